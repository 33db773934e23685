/*
 * Constants for the admin menu entries. One set of entries takes every value from 0 to 23 with no
 * gaps. Entries whose names are the prefix of others, such as MOVIMENTACAO, OFICINA and
 * AGENDAMENTOS, take 99 to 105, so they never collide with that range. @IntDef with SOURCE
 * retention lets lint check annotated ints against the list.
 */
package com.galvara.appsister.lib.commons;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ItensMenuAdmin.SELECAO_TERMINAL, ItensMenuAdmin.AREA_PUBLICA,
        ItensMenuAdmin.TEMPO_PRECAD_EXP, ItensMenuAdmin.TEMPO_PRECAD_IMP, ItensMenuAdmin.OFICINA_HRS,
        ItensMenuAdmin.OFICINA_QTD, ItensMenuAdmin.VISTORIA_ESTRUTURA_AVARIADO, ItensMenuAdmin.VISTORIA_ESTRUTURA_OK,
        ItensMenuAdmin.MOVIMENTACAO_SAIDA, ItensMenuAdmin.MOVIMENTACAO_ENTRADA, ItensMenuAdmin.OCUPACAO_TERMINL, ItensMenuAdmin.VISTORIA_ESTRUTURA,
        ItensMenuAdmin.TEMPO_PRECAD, ItensMenuAdmin.OFICINA,ItensMenuAdmin.INVENTARIO_MAQUINARIO,ItensMenuAdmin.INVENTARIO_MAQUINARIO_PTI_AVARIADO
        ,ItensMenuAdmin.INVENTARIO_MAQUINARIO_PTI_OK,ItensMenuAdmin.INVENTARIO_MAQUINARIO_SEM_PTI,ItensMenuAdmin.MOVIMENTACAO,ItensMenuAdmin.INVENTARIO_ESTRUTURA
        ,ItensMenuAdmin.INVENTARIO_ESTRUTURA_AE,ItensMenuAdmin.INVENTARIO_ESTRUTURA_AR,ItensMenuAdmin.INVENTARIO_ESTRUTURA_GERAL,ItensMenuAdmin.INVENTARIO_ESTRUTURA_OK
        ,ItensMenuAdmin.INVENTARIO_ESTRUTURA_RE,ItensMenuAdmin.INVENTARIO_ESTRUTURA_WS
        ,ItensMenuAdmin.AGENDAMENTO_EXPORTACAO, ItensMenuAdmin.AGENDAMENTO_IMPORTACAO, ItensMenuAdmin.LOGOUT, ItensMenuAdmin.SOBRE, ItensMenuAdmin.AGENDAMENTOS,
        ItensMenuAdmin.SELECAO_TERMINAL
})
@Retention(RetentionPolicy.SOURCE)
public @interface ItensMenuAdmin
{


    // SELECAO_TERMINAL is 23 here, not 0 as in the other menu constant sets; here 0 is
    // AREA_PUBLICA.
    int SELECAO_TERMINAL                        = 23;
    int AREA_PUBLICA                            = 0;
    int OCUPACAO_TERMINL                        = 1;
    // Values from 99 upward sit apart from the 0 to 23 range. Each is the common prefix of the
    // entries after it, for example MOVIMENTACAO before MOVIMENTACAO_ENTRADA (2) and
    // MOVIMENTACAO_SAIDA (3).
    int MOVIMENTACAO                            = 99;
    int MOVIMENTACAO_ENTRADA                    = 2;
    int MOVIMENTACAO_SAIDA                      = 3;
    int VISTORIA_ESTRUTURA                      = 100;
    int VISTORIA_ESTRUTURA_OK                   = 4;
    int VISTORIA_ESTRUTURA_AVARIADO             = 5;
    int OFICINA                                 = 101;
    int OFICINA_QTD                             = 6;
    int OFICINA_HRS                             = 7;
    int TEMPO_PRECAD                            = 102;
    int TEMPO_PRECAD_IMP                        = 8;
    int TEMPO_PRECAD_EXP                        = 9;
    int INVENTARIO_ESTRUTURA                    = 103;
    int INVENTARIO_ESTRUTURA_GERAL              = 10;
    int INVENTARIO_ESTRUTURA_OK                 = 11;
    int INVENTARIO_ESTRUTURA_AR                 = 12;
    int INVENTARIO_ESTRUTURA_AE                 = 13;
    int INVENTARIO_ESTRUTURA_RE                 = 14;
    int INVENTARIO_ESTRUTURA_WS                 = 15;
    int INVENTARIO_MAQUINARIO                   = 104;
    int INVENTARIO_MAQUINARIO_SEM_PTI           = 16;
    int INVENTARIO_MAQUINARIO_PTI_OK            = 17;
    int INVENTARIO_MAQUINARIO_PTI_AVARIADO      = 18;
    // AGENDAMENTOS (105) is followed by 21 and 22, while LOGOUT and SOBRE take 19 and 20, so
    // numeric order differs from declaration order here.
    int AGENDAMENTOS                            = 105;
    int AGENDAMENTO_IMPORTACAO                  = 21;
    int AGENDAMENTO_EXPORTACAO                  = 22;
    int LOGOUT                                  = 19;
    int SOBRE                                   = 20;
}

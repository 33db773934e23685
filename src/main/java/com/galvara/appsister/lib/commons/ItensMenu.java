/*
 * Constants for seven menu entries, numbered 0 to 6 without gaps; @IntDef with SOURCE retention
 * lets lint check annotated ints against them, and the annotation is dropped from compiled
 * classes.
 */
package com.galvara.appsister.lib.commons;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ItensMenu.SELECAO_TERMINAL, ItensMenu.CONSULTA_BOOKING,
        ItensMenu.TRACKING_CONTAINER, ItensMenu.AGENDAMENTO_IMPORTACAO, ItensMenu.AGENDAMENTO_EXPORTACAO,
        ItensMenu.AREA_RESTRITA, ItensMenu.SOBRE
})
@Retention(RetentionPolicy.SOURCE)
public @interface ItensMenu
{
    int SELECAO_TERMINAL                = 0;
    int CONSULTA_BOOKING                = 1;
    int TRACKING_CONTAINER              = 2;
    int AGENDAMENTO_IMPORTACAO          = 3;
    int AGENDAMENTO_EXPORTACAO          = 4;
    int AREA_RESTRITA                   = 5;
    int SOBRE                           = 6;
}

package com.galvara.appsister.lib.menus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lista os itens criados para o menu de ocicna.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ItensMenuOficina {
    /**
     * These are compile-time constants that callers inline; SOURCE retention keeps uses of the
     * annotation out of class files.
     */
    int SELECAO_TERMINAL = 0;
    int CONSULTA_CONTAINER = 1;
    int ENTRADA_SAIDA = 2;
    int STATUS_MAQUINARIO = 3;
    int LOGOUT = 4;
    int SOBRE = 5;
}

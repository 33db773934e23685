/*
 * Constants for eight menu entries, numbered 0 to 7 without gaps, with SOBRE at 6 before LOGOUT at
 * 7; @IntDef with SOURCE retention lets lint check annotated ints against them, and the annotation
 * is dropped from compiled classes.
 */
package com.galvara.appsister.lib.commons;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ItensMenuPatio.SELECAO_TERMINAL, ItensMenuPatio.CONSULTA_CONTAINER,
        ItensMenuPatio.REMOVER, ItensMenuPatio.CARREGAR, ItensMenuPatio.EMBARQUE,
        ItensMenuPatio.DESCARGA, ItensMenuPatio.SOBRE, ItensMenuPatio.LOGOUT
})
@Retention(RetentionPolicy.SOURCE)
public @interface ItensMenuPatio
{
    int SELECAO_TERMINAL                = 0;
    int CONSULTA_CONTAINER              = 1;
    int REMOVER                         = 2;
    int CARREGAR                        = 3;
    int EMBARQUE                        = 4;
    int DESCARGA                        = 5;
    int SOBRE                           = 6;
    int LOGOUT                          = 7;
}

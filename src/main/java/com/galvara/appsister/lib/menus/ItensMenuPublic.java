package com.galvara.appsister.lib.menus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lista os itens criados para o menu público.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ItensMenuPublic {
    /**
     * These values are list indexes in HelperMenuPublic.SelItemMenu, so they must stay 0 to 3 in
     * this order.
     */
    int SELECAO_TERMINAL = 0;
    int CONSULTA_CONTAINER = 1;
    int AREA_RESTRITA = 2;
    int SOBRE = 3;
}

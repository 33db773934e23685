/*
 * Source-retained annotation that only holds the int mode constants BASE_SEPARADA and
 * BASE_UNIFICADA.
 */
package com.galvara.appsister.lib.commons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppMode {
    int BASE_SEPARADA = 1;
    int BASE_UNIFICADA = 2;
}

/*
 * Integer codes for two languages; @IntDef lets lint flag annotated int values outside them.
 */
package com.galvara.appsister.lib.commons;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({Idiomas.PT_BR, Idiomas.ENG})
@Retention(RetentionPolicy.SOURCE)
public @interface Idiomas
{
    int PT_BR               = 1;
    int ENG                 = 2;
}

/*
 * Supplies parallel arrays of type filter keys and display names, paired by index.
 */
package com.galvara.appsister.lib.commons;

import android.content.Context;

public class TiposContainer {


    public static String[] getKeys(){
        String[] values = new String[] { "", "S", "R" };

        return values;
    }

    public static String[] getNames(Context context){

        String[] values = new String[] { "Todos", "Dry", "Reefer" };

        return values;
    }

}

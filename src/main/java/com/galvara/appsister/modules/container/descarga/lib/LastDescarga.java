/*
 * Holds four static string maps shared across the whole process; each stays null until other code
 * assigns it.
 */
package com.galvara.appsister.modules.container.descarga.lib;

import java.util.HashMap;

public class LastDescarga {

    public static HashMap<String,String> armador = null;
    public static HashMap<String,String> schedule = null;
    public static HashMap<String,String> deposito = null;
    public static HashMap<String,String> transportadora = null;

}

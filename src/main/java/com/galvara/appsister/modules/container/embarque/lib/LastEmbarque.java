/*
 * Holds four process-wide static string maps, each of which stays null until some other code
 * assigns it.
 */
package com.galvara.appsister.modules.container.embarque.lib;

import java.util.HashMap;

public class LastEmbarque {

    static public HashMap<String,String> armador = null;
    static public HashMap<String,String> schedule = null;
    static public HashMap<String,String> deposito = null;
    static public HashMap<String,String> transportadora = null;
}

/*
 * Keeps one static, process-wide list of Deposito entries that callers append to, read and reset.
 */
package com.galvara.appsister.modules.deposito.lib;

import java.util.ArrayList;

public class Depositos {

    public static ArrayList<Deposito> list = new ArrayList<Deposito>();

    public static ArrayList<Deposito> List(){
        return list;
    }

    public static void Add(Deposito t){
        list.add(t);
    }

    public static ArrayList<Deposito> Get(){
        return list;
    }

    /**
     * Replaces the list object instead of emptying it, so a reference fetched earlier keeps the
     * old entries.
     */
    public static void clear(){
        list = new ArrayList<Deposito>();
    }
}

/*
 * Serializable holder that stores and returns one list of string-to-string row maps, the row shape
 * both list adapters render.
 */
package com.galvara.appsister.lib.commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ObjList implements Serializable {
    private ArrayList<HashMap<String, String>> itens;

    public ArrayList<HashMap<String, String>> getItens() {
        return itens;
    }

    public void setItens(ArrayList<HashMap<String, String>> itens) {
        this.itens = itens;
    }

}

/*
 * Wraps a single list of rows, one string map each, as a serializable object; itens is null until
 * setItens runs.
 */
package com.galvara.appsister.modules.estimativa.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ObjListServicos implements Serializable {
    private ArrayList<HashMap<String,String>> itens;

    public ArrayList<HashMap<String, String>> getItens() {
        return itens;
    }

    public void setItens(ArrayList<HashMap<String, String>> itens) {
        this.itens = itens;
    }
}

/*
 * Serializable holder for a list of row maps and for row lists grouped under string keys. Its
 * getters and setters store and return the given references, and both fields are null until set.
 */
package com.galvara.appsister.modules.container.carregar.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ListLiberacao implements Serializable {

    private ArrayList<HashMap<String,String>> liberacao;
    private HashMap<String, ArrayList<HashMap<String,String>>> containers;

    public ArrayList<HashMap<String, String>> getLiberacao() {
        return liberacao;
    }

    public void setLiberacao(ArrayList<HashMap<String, String>> liberacao) {
        this.liberacao = liberacao;
    }

    public HashMap<String, ArrayList<HashMap<String, String>>> getContainers() {
        return containers;
    }

    public void setContainers(HashMap<String, ArrayList<HashMap<String, String>>> containers) {
        this.containers = containers;
    }

}

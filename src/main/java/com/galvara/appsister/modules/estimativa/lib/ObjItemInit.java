/*
 * Carries the two row lists that RestOpItemInit reads from its reply, one map per row. Both start
 * as empty lists, so a section skipped for a false SUCCESS flag reads back empty rather than null,
 * unless a setter passes null.
 */
package com.galvara.appsister.modules.estimativa.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ObjItemInit implements Serializable {
    private ArrayList<HashMap<String,String>> responsaveis = new ArrayList<>();
    private ArrayList<HashMap<String,String>> oficinas = new ArrayList<>();

    public ArrayList<HashMap<String, String>> getResponsaveis() {
        return responsaveis;
    }

    public void setResponsaveis(ArrayList<HashMap<String, String>> responsaveis) {
        this.responsaveis = responsaveis;
    }

    public ArrayList<HashMap<String, String>> getOficinas() {
        return oficinas;
    }

    public void setOficinas(ArrayList<HashMap<String, String>> oficinas) {
        this.oficinas = oficinas;
    }
}

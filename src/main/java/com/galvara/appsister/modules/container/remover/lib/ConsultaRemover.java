/*
 * Serializable holder for one removal query result: the container's fields, an optional
 * instruction, and a list of history rows, with each row as a string-to-string map. RestOpConsulta
 * fills it, and RemoverActivity passes it to RemoverResultActivity as an intent extra. Any part
 * that is never set stays null.
 */
package com.galvara.appsister.modules.container.remover.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ConsultaRemover implements Serializable {
    /**
     * Set only when the response's CONTAINER node reports SUCCESS as true.
     */
    private HashMap<String, String> container;
    private HashMap<String, String> instrucao;
    private ArrayList<HashMap<String, String>> historico;

    public HashMap<String, String> getContainer() {
        return container;
    }

    public void setContainer(HashMap<String, String> container) {
        this.container = container;
    }

    public ArrayList<HashMap<String, String>> getHistorico() {
        return historico;
    }

    public void setHistorico(ArrayList<HashMap<String, String>> historico) {
        this.historico = historico;
    }

    public HashMap<String, String> getInstrucao() {
        return instrucao;
    }

    public void setInstrucao(HashMap<String, String> instrucao) {
        this.instrucao = instrucao;
    }
}

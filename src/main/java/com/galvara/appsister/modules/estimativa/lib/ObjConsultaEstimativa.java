/*
 * Holds the parsed reply of an estimate query as plain string maps, filled section by section by
 * RestOpConsultaOk and handed back through SetReturnDados. Single-record sections are one map
 * each, multi-row sections a list of maps, and opt echoes the option of the request that produced
 * them. Every field stays null until its setter runs. RestOpConsultaOk sets a section only when
 * the reply carries it with a true SUCCESS flag, so null means the section was absent or
 * unsuccessful.
 */
package com.galvara.appsister.modules.estimativa.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ObjConsultaEstimativa implements Serializable {
    private String opt;

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    /**
     * One map per single-record section, keyed by the reply's own field names.
     */
    private HashMap<String,String> container;
    private HashMap<String,String> estimativa;
    private HashMap<String,String> instrucao;
    private HashMap<String,String> material;
    private HashMap<String,String> totais;
    /**
     * Rows taken from each section's RESULTS array, one map per row.
     */
    private ArrayList<HashMap<String, String>> cargas;
    private ArrayList<HashMap<String, String>> itens;
    private ArrayList<HashMap<String, String>> fotos;

    public HashMap<String, String> getContainer() {
        return container;
    }

    public void setContainer(HashMap<String, String> container) {
        this.container = container;
    }

    public HashMap<String, String> getEstimativa() {
        return estimativa;
    }

    public void setEstimativa(HashMap<String, String> estimativa) {
        this.estimativa = estimativa;
    }

    public HashMap<String, String> getInstrucao() {
        return instrucao;
    }

    public void setInstrucao(HashMap<String, String> instrucao) {
        this.instrucao = instrucao;
    }

    public HashMap<String, String> getMaterial() {
        return material;
    }

    public void setMaterial(HashMap<String, String> material) {
        this.material = material;
    }

    public ArrayList<HashMap<String, String>> getCargas() {
        return cargas;
    }

    public void setCargas(ArrayList<HashMap<String, String>> cargas) {
        this.cargas = cargas;
    }

    public ArrayList<HashMap<String, String>> getItens() {
        return itens;
    }

    public void setItens(ArrayList<HashMap<String, String>> itens) {
        this.itens = itens;
    }

    public ArrayList<HashMap<String, String>> getFotos() {
        return fotos;
    }

    public void setFotos(ArrayList<HashMap<String, String>> fotos) {
        this.fotos = fotos;
    }

    public HashMap<String, String> getTotais() {
        return totais;
    }

    public void setTotais(HashMap<String, String> totais) {
        this.totais = totais;
    }
}

/*
 * Groups the parts of one lookup result as raw string maps. Single records are
 * HashMap<String,String>, and repeated records are an ArrayList of such maps. Each setter keeps
 * the very map or list it is given and each getter hands that same object back, so a caller that
 * changes a returned collection changes the data held here. All fields start null and stay so
 * until set, and this class neither defines nor checks the keys inside any map.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serialization covers the held values because HashMap, ArrayList and String all implement
 * Serializable.
 */
public class ConsultaContainerColetor implements Serializable {


    private HashMap<String,String> container;
    private HashMap<String,String> estimativa;
    private HashMap<String,String> totais;
    /**
     * Holds one map per item. An empty list and a null field are distinct states here, and readers
     * must handle both.
     */
    private ArrayList<HashMap<String,String>> estimativa_itens;
    private HashMap<String,String> maquinario_dados;
    private ArrayList<HashMap<String,String>> maquinario_servicos;
    private ArrayList<HashMap<String,String>> maquinario_avarias;
    private HashMap<String,String> instrucao;
    private ArrayList<HashMap<String,String>> fotos;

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

    public HashMap<String, String> getTotais() {
        return totais;
    }

    public void setTotais(HashMap<String, String> totais) {
        this.totais = totais;
    }

    public ArrayList<HashMap<String, String>> getEstimativa_itens() {
        return estimativa_itens;
    }

    public void setEstimativa_itens(ArrayList<HashMap<String, String>> estimativa_itens) {
        this.estimativa_itens = estimativa_itens;
    }

    public HashMap<String, String> getMaquinario_dados() {
        return maquinario_dados;
    }

    public void setMaquinario_dados(HashMap<String, String> maquinario_dados) {
        this.maquinario_dados = maquinario_dados;
    }

    public ArrayList<HashMap<String, String>> getMaquinario_servicos() {
        return maquinario_servicos;
    }

    public void setMaquinario_servicos(ArrayList<HashMap<String, String>> maquinario_servicos) {
        this.maquinario_servicos = maquinario_servicos;
    }

    public ArrayList<HashMap<String, String>> getMaquinario_avarias() {
        return maquinario_avarias;
    }

    public void setMaquinario_avarias(ArrayList<HashMap<String, String>> maquinario_avarias) {
        this.maquinario_avarias = maquinario_avarias;
    }

    public HashMap<String, String> getInstrucao() {
        return instrucao;
    }

    public void setInstrucao(HashMap<String, String> instrucao) {
        this.instrucao = instrucao;
    }

    public ArrayList<HashMap<String, String>> getFotos() {
        return fotos;
    }

    /**
     * Accepts null, which replaces any list stored before.
     */
    public void setFotos(ArrayList<HashMap<String, String>> fotos) {
        this.fotos = fotos;
    }
}

package com.galvara.appsister.modules.container.descarga.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The discharge query for one container: the container, its schedule and pre-registration, and the
 * schedule's containers still to discharge and already discharged. Every part stays null until the
 * reply fills it.
 */
public class ConsultaContainer implements Serializable {

    private String numero;
    private HashMap<String, String> container;
    private HashMap<String, String> schedule;
    private HashMap<String, String> precadastro;
    private ArrayList<HashMap<String, String>> aDescarregar;
    private ArrayList<HashMap<String, String>> descarregados;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public HashMap<String, String> getContainer() {
        return container;
    }

    public void setContainer(HashMap<String, String> container) {
        this.container = container;
    }

    public HashMap<String, String> getSchedule() {
        return schedule;
    }

    public void setSchedule(HashMap<String, String> schedule) {
        this.schedule = schedule;
    }

    public HashMap<String, String> getPrecadastro() {
        return precadastro;
    }

    public void setPrecadastro(HashMap<String, String> precadastro) {
        this.precadastro = precadastro;
    }

    public ArrayList<HashMap<String, String>> getaDescarregar() {
        return aDescarregar;
    }

    public void setaDescarregar(ArrayList<HashMap<String, String>> aDescarregar) {
        this.aDescarregar = aDescarregar;
    }

    public ArrayList<HashMap<String, String>> getDescarregados() {
        return descarregados;
    }

    public void setDescarregados(ArrayList<HashMap<String, String>> descarregados) {
        this.descarregados = descarregados;
    }
}

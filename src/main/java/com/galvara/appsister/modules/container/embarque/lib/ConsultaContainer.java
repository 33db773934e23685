package com.galvara.appsister.modules.container.embarque.lib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The loading query for one container: the container, its schedule, and the schedule's containers
 * still to load and already loaded (AEMBARCAR and EMBARCADOS). Every part stays null until the
 * reply fills it.
 */
public class ConsultaContainer implements Serializable {

    private String numero;
    private HashMap<String, String> container;
    private HashMap<String, String> schedule;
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

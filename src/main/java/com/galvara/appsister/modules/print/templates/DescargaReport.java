/*
 * Builds the printed lines of a container-intake interchange report from one flat string map. The
 * configured firm name, a depot address block, a header with the interchange number, date and
 * optional issuer, a body of container, vessel, transport and driver fields, and an optional
 * remark are each collected in their own list. Each list is handed to the inherited Report setters
 * in that order. The constructor must run first so that this.print exists for the divider lines.
 */
package com.galvara.appsister.modules.print.templates;

import android.app.Activity;

import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.print.lib.Print;
import com.galvara.appsister.modules.print.lib.Report;

import java.util.ArrayList;
import java.util.HashMap;

public class DescargaReport extends Report {

    /**
     * Fills the inherited print helper, context and title that Build and the base class read.
     */
    public DescargaReport(Activity context, String title){

        this.print = new Print();
        this.context = context;
        this.title = title;
    }

    public void Build(HashMap<String, String> data){

        SetDepotName(Program.CONFIG.getValue("CONF_FIRMA"));

        ArrayList<HashMap<String, String>> ddd = new ArrayList<HashMap<String, String>>();
        ArrayList<String> endereco = new ArrayList<String>();
        if (data.containsKey("DEPOT_END")) {
            endereco.add(data.get("DEPOT_END").trim());
        }
        // One address line joins city, state and postal code with " - ", so "A", "B" and "C" print
        // as "A - B - C". It is added when any one of the three keys is present.
        if (data.containsKey("DEPOT_CID") || data.containsKey("DEPOT_ESTADO") || data.containsKey("DEPOT_CEP")) {
            endereco.add(data.get("DEPOT_CID").trim() + " - " + data.get("DEPOT_ESTADO").trim() + " - " + data.get("DEPOT_CEP").trim());
        }
        if (data.containsKey("DEPOT_TEL")) {
            endereco.add(data.get("DEPOT_TEL").trim());
        }
        SetEndereco(endereco);

        ArrayList<String> cabecalho = new ArrayList<String>();
        cabecalho.add("INTERCAMBIO DE CONTAINER");
        cabecalho.add("E.I.R. N. " + data.get("CRUN_INTER_IN"));
        cabecalho.add("DATA = " + data.get("DATA_IN"));

        // The divider and issuer name are added only when a user map exists and holds USUA_NOME;
        // otherwise the header has three lines.
        if (Program.USER != null && Program.USER.containsKey("USUA_NOME")) {
            cabecalho.add(this.print.Linha());
            cabecalho.add("EMISSOR: " + Program.USER.get("USUA_NOME").trim());
        }
        SetHeader(cabecalho);


        ArrayList<String> corpo = new ArrayList<String>();
        // Java string concatenation turns a key missing from data into the text "null" rather than
        // failing.
        corpo.add("CONTAINER = " + data.get("CONTAINER"));
        corpo.add("TIPO = " + data.get("ISO"));
        corpo.add("     = " + data.get("CNTR_TYPE_NOME"));
        corpo.add("TARA = " + data.get("CNTR_TARA"));
        corpo.add("ARMADOR = " + data.get("ARM_NOME"));
        corpo.add("NAVIO = " + data.get("NAV_NOME"));
        corpo.add("VG    = " + data.get("VIAGEM_IN"));
        corpo.add("PORTO = " + data.get("PORT_IN_NOME"));
        corpo.add("TERMINAL  = " + data.get("TERM_IN_NOME"));
        corpo.add(" ");
        corpo.add("TRANSP.   = " + data.get("TRANSP_IN"));
        corpo.add("MOTORISTA = " + data.get("MOTOR_IN_NOME"));
        corpo.add("CPF       = " + data.get("MOTOR_IN_CPF"));
        corpo.add("PLACA     = " + data.get("PLACA_IN"));

        SetContent(corpo);

        // Only a non-empty OBS_IN produces a remark; an empty string leaves the observation unset.
        String observacao = data.get("OBS_IN");
        if ( !observacao.equals("") ){
            SetObservacao("OBSERVACAO = " + observacao);
        }

    }

}

/*
 * Builds the printed lines of a container release interchange report from a flat string map of
 * outbound fields. The steps match the other interchange templates: depot address, a header always
 * closed by a divider, a body led by the upper-cased activity name, then an optional remark. Seal
 * labels and the seal fields shown depend on ACTVY_ID_OUT. Each list goes to the inherited Report
 * setters in turn.
 */
package com.galvara.appsister.modules.print.templates;

import android.app.Activity;

import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.print.lib.Print;
import com.galvara.appsister.modules.print.lib.Report;

import java.util.ArrayList;
import java.util.HashMap;

public class LiberacaoReport extends Report {

    public LiberacaoReport(Activity context, String title){

        this.print = new Print();
        this.context = context;
        this.title = title;
    }

    public void Build(HashMap<String, String> data){

        SetDepotName(Program.CONFIG.getValue("CONF_FIRMA"));

        ArrayList<String> endereco = new ArrayList<String>();
        if ( data.containsKey("DEPOT_END") ){
            endereco.add( data.get("DEPOT_END").trim() );
        }
        if( data.containsKey("DEPOT_CID") || data.containsKey("DEPOT_ESTADO") || data.containsKey("DEPOT_CEP") ){
            // Joins city, state and postal code with " - " whenever any of the three keys is
            // present.
            endereco.add( data.get("DEPOT_CID").trim() + " - " +  data.get("DEPOT_ESTADO").trim() + " - " + data.get("DEPOT_CEP").trim() );
        }
        if ( data.containsKey("DEPOT_TEL") ) {
            endereco.add(data.get("DEPOT_TEL").trim());
        }
        SetEndereco(endereco);

        ArrayList<String> cabecalho = new ArrayList<String>();
        cabecalho.add("INTERCAMBIO DE CONTAINER");
        cabecalho.add("E.I.R. N. " + data.get("CRUN_INTER_OUT"));
        cabecalho.add("DATA = " + data.get("DATA_OUT"));
        // This header has no issuer line, so it always ends with a divider.
        cabecalho.add( this.print.Linha() );
        SetHeader(cabecalho);


        ArrayList<String> corpo = new ArrayList<String>();
        // The activity name is upper-cased and used as the first, unlabelled body line.
        corpo.add( "" + data.get("ACTVY_NOME").toUpperCase() );
        corpo.add("CONTAINER = " + data.get("CRUN_NUMERO"));
        corpo.add("TIPO      = " + data.get("TYPE_CODE"));
        corpo.add("          = " + data.get("TYPE_DESC"));
        corpo.add("TARA      = " + data.get("CNTR_TARA"));
        corpo.add("PESO      = " + data.get("CRUN_PESO"));
        corpo.add("ARMADOR   = " + data.get("ARM_NOME"));
        corpo.add("EXPORTADOR= " + data.get("CLIENTE_NOME"));
        corpo.add("NAVIO     = " + data.get("NAV_NOME"));
        corpo.add("VG        = " + data.get("VIAGEM_OUT"));
        corpo.add("PORTO     = " + data.get("PORT_NOME"));
        // An empty TERM_CODE drops the terminal line.
        if ( ! data.get("TERM_CODE").equals("") ){
            corpo.add("TERMINAL  = " + data.get("TERM_CODE"));
        }

        corpo.add("RESERVA   = " + data.get("BKG_NUMERO"));

        // For ACTVY_ID_OUT "19" or "25" the seals print as export seals 1 to 3 from LACRE_EXPORT,
        // LACRE_PORTA and LACRE_LONA. Any other value prints LACRE_EXPORT, LACRE_PORTA and
        // LACRE_MAQUINA under the ARM, TERM and MAQ labels.
        if( data.get("ACTVY_ID_OUT").equals("19") || data.get("ACTVY_ID_OUT").equals("25") ) {
            // The first seal line always prints, even when empty; the other two appear only when
            // non-empty.
            corpo.add("LACRE EXP 1 = " + data.get("LACRE_EXPORT"));
            if (!data.get("LACRE_PORTA").equals("")) {
                corpo.add("LACRE EXP 2= " + data.get("LACRE_PORTA"));
            }
            if (!data.get("LACRE_LONA").equals("")) {
                corpo.add("LACRE EXP 3 = " + data.get("LACRE_LONA"));
            }
        } else {
            corpo.add("LACRE ARM = " + data.get("LACRE_EXPORT"));
            if (!data.get("LACRE_PORTA").equals("")) {
                corpo.add("LACRE TERM= " + data.get("LACRE_PORTA"));
            }
            if (!data.get("LACRE_MAQUINA").equals("")) {
                corpo.add("LACRE MAQ = " + data.get("LACRE_MAQUINA"));
            }
        }

        corpo.add(" ");
        corpo.add("TRANSP.   = " + data.get("TRANSP_NOME"));
        corpo.add("MOTORISTA = " + data.get("MOTOR_OUT"));
        corpo.add("CPF       = " + data.get("MOTO_CPF"));
        corpo.add("PLACA     = " + data.get("PLACA_OUT"));

        SetContent(corpo);


        // OBS_OUT may be missing, so both null and empty skip the remark.
        String observacao = data.get("OBS_OUT");
        if ( observacao != null ) {
            if (!observacao.equals("")) {
                SetObservacao("OBSERVACAO = " + observacao);
            }
        }

    }

}

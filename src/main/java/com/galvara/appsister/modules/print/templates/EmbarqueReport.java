/*
 * Builds the printed lines of a container-departure interchange report from a flat string map,
 * using the outbound keys. As in the other templates, a depot address block, header, body and
 * optional remark are each gathered in a list and passed to the inherited Report setters in that
 * order. The body changes with the activity id: the vessel fields appear only for one value.
 * this.print must be set by the constructor before Build, because the header uses its divider.
 */
package com.galvara.appsister.modules.print.templates;

import android.app.Activity;

import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.print.lib.Print;
import com.galvara.appsister.modules.print.lib.Report;

import java.util.ArrayList;
import java.util.HashMap;

public class EmbarqueReport extends Report {

    public EmbarqueReport(Activity context, String title){

        this.print = new Print();
        this.context = context;
        this.title = title;
    }

    public void Build(HashMap<String, String> data){

        SetDepotName( Program.CONFIG.getValue("CONF_FIRMA") );

        ArrayList<String> endereco = new ArrayList<String>();
        if ( data.containsKey("DEPOT_END") ){
            endereco.add( data.get("DEPOT_END").trim() );
        }
        if( data.containsKey("DEPOT_CID") || data.containsKey("DEPOT_ESTADO") || data.containsKey("DEPOT_CEP") ){
            endereco.add( data.get("DEPOT_CID").trim() + " - " +  data.get("DEPOT_ESTADO").trim() + " - " + data.get("DEPOT_CEP").trim() );
        }
        if ( data.containsKey("DEPOT_TEL") ) {
            endereco.add(data.get("DEPOT_TEL").trim());
        }
        SetEndereco(endereco);

        ArrayList<String> cabecalho = new ArrayList<String>();
        cabecalho.add("INTERCAMBIO DE CONTAINER");
        // The interchange number and date come from the *_OUT keys, so a map built for intake
        // prints "null" here.
        cabecalho.add("E.I.R. N. " + data.get("CRUN_INTER_OUT"));
        cabecalho.add("DATA = " + data.get("DATA_OUT"));

        // The issuer block is optional; with no user map or no USUA_NOME, the header ends at the
        // date line.
        if (Program.USER != null && Program.USER.containsKey("USUA_NOME")) {
            cabecalho.add( this.print.Linha() );
            cabecalho.add("EMISSOR: " + Program.USER.get("USUA_NOME").trim());
        }
        SetHeader(cabecalho);


        ArrayList<String> corpo = new ArrayList<String>();
        corpo.add("CONTAINER = " + data.get("CRUN_NUMERO"));
        corpo.add("TIPO      = " + data.get("TYPE_CODE"));
        corpo.add("          = " + data.get("TYPE_DESC"));
        corpo.add("TARA      = " + data.get("CNTR_TARA"));
        corpo.add("ARMADOR   = " + data.get("ARM_NOME"));
        corpo.add("TERMINAL  = " + data.get("TERM_NOME"));

        // Navio, voyage and port lines appear only when ACTVY_ID_OUT equals "12"; for any other
        // value the body goes from terminal straight to booking, so it is three lines shorter.
        if( data.get("ACTVY_ID_OUT").equals("12") ) {
            corpo.add("NAVIO     = " + data.get("NAV_NOME"));
            corpo.add("VG        = " + data.get("VIAGEM_OUT"));
            corpo.add("PORTO     = " + data.get("PORT_NOME"));
        }

        corpo.add("RESERVA   = " + data.get("BKG_NUMERO"));
        corpo.add("LACRE     = " + data.get("LACRE_PORTA"));

        // A single-space line separates the container block from the transport block.
        corpo.add(" ");
        corpo.add("TRANSP.   = " + data.get("TRANSP_NOME"));
        corpo.add("MOTORISTA = " + data.get("MOTOR_OUT"));
        corpo.add("CPF       = " + data.get("MOTO_CPF"));
        corpo.add("PLACA     = " + data.get("PLACA_OUT"));

        SetContent(corpo);


        // OBS_OUT may be missing from the map, so both null and empty skip the remark.
        String observacao = data.get("OBS_OUT");
        if ( observacao != null ) {
            if (!observacao.equals("")) {
                SetObservacao("OBSERVACAO = " + observacao);
            }
        }

    }

}

/*
 * Builds a repair-estimate printout from three JSON strings held in the map: container data, the
 * estimate record and an item list under RESULTS. The depot name comes from PATIO and CODPATIO
 * when present, else from the configured firm name, and no address block is set. The header
 * carries the estimate number, and the body lists the container details followed by one block per
 * item. All work runs in one try, so the first parse error or missing JSON key ends the build
 * where it stands, and the exception is only printed.
 */
package com.galvara.appsister.modules.print.templates;

import android.app.Activity;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.print.lib.Print;
import com.galvara.appsister.modules.print.lib.Report;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EstimativaReport extends Report {

    public EstimativaReport(Activity context, String title){

        this.print = new Print();
        this.context = context;
        this.title = title;
    }

    public void Build(HashMap<String, String> data){

        try {

            // Each value must be a JSON object string; a missing key gives a null argument and
            // lands in the catch below.
            JSONObject container = new JSONObject(data.get("CONTAINER"));
            JSONObject estimativa = new JSONObject(data.get("ESTIMATIVA"));
            JSONObject _itens = new JSONObject(data.get("ITENS"));
            ArrayList<HashMap<String, String>>  itens = Helper.BuildListFromJson(_itens.getJSONArray("RESULTS") );

            // When PATIO is present, CODPATIO is read too, and both replace the configured firm
            // name.
            if( !data.containsKey("PATIO") ) {
                SetDepotName(Program.CONFIG.getValue("CONF_FIRMA"));
            } else {
                SetDepotName(data.get("PATIO").trim());
                SetDepotCode(data.get("CODPATIO").trim());
            }

            ArrayList<HashMap<String, String>> ddd = new ArrayList<HashMap<String, String>>();


            ArrayList<String> cabecalho = new ArrayList<String>();
            cabecalho.add("ESTIMATIVA DE REPAROS");
            cabecalho.add("N. " + estimativa.getString("ESMT_CODIGO") );
            SetHeader(cabecalho);


            ArrayList<String> corpo = new ArrayList<String>();
            corpo.add("DT ENTR = " + container.getString("DTENTRADA"));
            corpo.add("DT VIST = " + estimativa.getString("ESMT_DT_ORIGINAL"));
            corpo.add("VISTORIADO POR = " + estimativa.getString("FUNC_CODE"));

            // JSONObject.get returns an Object, which concatenation prints through its toString.
            corpo.add("ARMADOR = " + container.get("ARMADOR") );
            corpo.add("CONTAINER = " + container.getString("CONTAINER"));

            corpo.add("TIPO = " + container.get("ISO") );
            corpo.add("TARA = " + container.get("CNTR_TARA") );
            corpo.add("MGW  = " + container.get("MGW") );

            corpo.add("CLASSIFICACAO = " + container.get("CODCARGA"));
            // The cargo name is printed unlabelled, on the line below its classification code.
            corpo.add(container.get("NOMECARGA").toString());

            corpo.add(this.print.Linha());

            // Three-space indent that sets an item's remark apart from its other lines.
            String before = "   ";
            for ( HashMap<String, String> o : itens ) {
                // Items whose SERV equals "MCOXX" are left out completely, with no divider.
                if ( ! o.get("SERV").equals("MCOXX") ) {
                    String tmp = ""; String code = o.get("ITEM");
                    for (int i = 0; i < 3 - code.length(); i++) {
                        tmp += " ";
                    }
                    // An item with ITEM "1", SERV "X", LOCAL "L" and QTD_HH "2" prints "1 - X | L
                    // | QTD HR: 2".
                    corpo.add( o.get("ITEM") + " - " + o.get("SERV") + " | " + o.get("LOCAL") + " | QTD HR: "  + o.get("QTD_HH") );
                    corpo.add( o.get("SERV_NOME") );
                    corpo.add("RE: " + o.get("RESP") + " | TAM: " + o.get("COMP") + " x " + o.get("LARG") );
                    corpo.add("QTD: " + o.get("QTD") );

                    // The remark line is added only when ITES_OBSERVACAO is non-empty, so each
                    // item takes four or five lines plus a divider.
                    if (!o.get("ITES_OBSERVACAO").equals("")) {
                        corpo.add( before + o.get("ITES_OBSERVACAO") );
                    }
                    corpo.add(this.print.Linha());
                }
            }

            SetContent(corpo);

            // getString throws when OBSERVACAO is absent, which skips this remark through the
            // catch.
            String observacao = container.getString("OBSERVACAO");
            if ( ! observacao.equals("") ) {
                SetObservacao("OBSERVACAO = " + observacao);
            }

        } catch (Exception e) {
            // Build still returns normally here, and any sections set before the failure stay set.
            e.printStackTrace();
        }

    }

}

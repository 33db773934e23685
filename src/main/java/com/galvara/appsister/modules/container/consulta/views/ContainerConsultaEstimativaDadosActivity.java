/*
 * Data tab of the estimate view: it shows the inspector, revision date, hour totals, revision and
 * notes, and can print the estimate. The container, estimate and totals maps arrive through the
 * setters as static fields before onStart. Printing is a two-step exchange. The button sends a
 * Print request to vistoria.asmx tagged with opt "print". SetReturnDados then takes a reply map
 * whose OPT is "print", stores it in impressao and passes it to EstimativaReport. The button is
 * shown only when the configuration flag CONF_SHOW_BLUETOOTH equals "T".
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.container.consulta.lib.EstimativaDados;
import com.galvara.appsister.modules.print.templates.EstimativaReport;

import java.io.Serializable;
import java.util.HashMap;

public class ContainerConsultaEstimativaDadosActivity extends AsyncFragment {

    private static HashMap<String, String> container;
    private static HashMap<String, String> estimativa;
    private static HashMap<String, String> totais;
    /**
     * Holds the last print reply; SetReturnDados sets it just before Print reads it.
     */
    private HashMap<String, String> impressao;

    /**
     * Each setter writes a static field, so the values are shared across instances and must be set
     * before onStart.
     */
    public void SetCotnainer(HashMap<String, String> c){
        ContainerConsultaEstimativaDadosActivity.container = c;
    }
    public void SetEstimativa(HashMap<String, String> c){
        ContainerConsultaEstimativaDadosActivity.estimativa = c;
    }
    public void SetTotais(HashMap<String, String> c){
        ContainerConsultaEstimativaDadosActivity.totais = c;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_estimativa_dados, null);
    }

    @Override
    public void onStart() {
        System.out.println("ESTIMATIVA: ");
        System.out.println(estimativa);
        // Fields are filled only when the estimate map exists and SUCCESS is "true", and in that
        // case totais must be set as well; otherwise the layout's default text stays, and an empty
        // USUA_NOME displays "Sistema".
        if(estimativa != null && estimativa.get("SUCCESS").equals("true")) {
            ((EpTextView) getActivity().findViewById(R.id.detailVistoriador)).setText(estimativa.get("USUA_NOME").equals("") ? "Sistema" : estimativa.get("USUA_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REV"));
            ((EpTextView) getActivity().findViewById(R.id.detailQtdHoras)).setText(totais.get("SOMA_QTD_HH"));
            ((EpTextView) getActivity().findViewById(R.id.detailTotalHoras)).setText(totais.get("SOMA_HH"));
            ((EpTextView) getActivity().findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
            ((EpTextView) getActivity().findViewById(R.id.detailObs)).setText(estimativa.get("ESMT_OBSERVACAO"));
        }
        Configuracao c = null;
        c = Program.CONFIG;
        // The print button works only when a configuration is loaded and the flag is exactly "T";
        // a missing key or any other value hides the button.
        if(c!=null && c.getValues().containsKey("CONF_SHOW_BLUETOOTH") && c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
            ((EpButton) getActivity().findViewById(R.id.btnPrint)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Helper.CheckConection(getActivity())) {
                        RestOpObject rest = new RestOpObject(ContainerConsultaEstimativaDadosActivity.this);
                        rest.FILE = "vistoria.asmx";
                        rest.OPERATION_NAME = "Print";
                        // Needs the container map's CONTAINER value and sends depot "0";
                        // setOpt("print") tags the request so the reply can be recognised in
                        // SetReturnDados.
                        rest.addParam("container", container.get("CONTAINER"));
                        rest.addParam("depot", "0");
                        rest.setOpt("print");
                        rest.execute();
                    } else {
                        Intent i = new Intent(getActivity(), NoInternetActivity.class);
                        // Without a connection, NoInternetActivity gets the search screen as
                        // destination and the host's "item" extra, defaulting to 0.
                        i.putExtra("destino", ContainerConsultaActivity.class);
                        i.putExtra("item", getActivity().getIntent().getIntExtra("item", 0));
                        startActivity(i);
                    }
                }
            });
        }else{
            ((EpButton) getActivity().findViewById(R.id.btnPrint)).setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if(object instanceof EstimativaDados){
            EstimativaDados dados = ((EstimativaDados) object);

        }else if(object != null) {
            // Only a map whose OPT is "print" triggers printing, and the OPT key must be present
            // because toString is called on its value.
            if (object instanceof HashMap) {
                if (((String) ((HashMap) object).get("OPT")).toString().equals("print")) {
                    impressao = (HashMap<String, String>) object;
                    Print();
                }
            }
        }
    }


    private void Print(){

        // The report is built with an empty second argument, both signature lines turned off, and
        // is then printed from the stored reply.
        EstimativaReport report = new EstimativaReport(getActivity(), "");
        report.SetSignDepot(false);
        report.SetSignMoto(false);
        report.Print(impressao);
    }
}

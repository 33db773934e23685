/*
 * Lists the repair items of an estimate for a container, totals their values and can print the
 * estimate. The estimate, container and item list are static fields filled through the setters
 * before the fragment starts. onStart either wires or hides the print button depending on the
 * CONF_SHOW_BLUETOOTH setting, then LoadData fills the list and CalculateTotal writes the sum.
 * Printing is a round trip: the button sends a vistoria.asmx Print request tagged "print", and
 * SetReturnDados hands a successful reply to EstimativaReport. Tapping a row opens that item's
 * description screen.
 */
package com.galvara.appsister.modules.entrada_saida_oficina.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaEstimativaDescricaoActivity;
import com.galvara.appsister.modules.print.templates.EstimativaReport;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class EntradaSaidaOficinaConsultaResultReparosActivity extends AsyncFragment {

    /**
     * LoadData reads its ITES_RESPONSAVEL flag when colouring items with status C.
     */
    public static HashMap<String, String> estimativa;
    public static HashMap<String, String> container;
    /**
     * SetList writes this static field through this, so all instances share one list;
     * CalculateTotal iterates it without a null check, so it must be set before onStart.
     */
    public static ArrayList<HashMap<String, String>> list;

    /**
     * Reset at the start of each CalculateTotal, so repeated onStart calls do not accumulate.
     */
    private Double total = 0.00d;

    public void SetEstimativa(HashMap<String, String> obj){
        estimativa = obj;
    }

    public void SetContainer(HashMap<String, String> cntr){
        container = cntr;
    }

    public void SetList(ArrayList<HashMap<String, String>> list){
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_entrada_saida_oficina_consulta_result_reparos, null);
    }

    @Override
    public void onStart(){

        Configuracao c = Program.CONFIG;
        // Printing is offered only when a config exists and its flag equals exactly "T"; in every
        // other case the button is hidden.
        if(c != null && c.getValues().containsKey("CONF_SHOW_BLUETOOTH") && c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T") ) {

            EpButton b = (EpButton) getActivity().findViewById(R.id.btnPrint);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection it opens NoInternetActivity, passing this module's query
                    // activity as destination and the current "item" extra, which is 0 when
                    // absent.
                    if (Helper.CheckConection(getActivity())) {
                        RestOpObject rest = new RestOpObject(EntradaSaidaOficinaConsultaResultReparosActivity.this);
                        rest.FILE = "vistoria.asmx";
                        rest.OPERATION_NAME = "Print";
                        rest.addParam("container", container.get("CONTAINER"));
                        rest.addParam("depot", "0");
                        // SetReturnDados looks for this "print" tag before printing.
                        rest.setOpt("print");

                        rest.execute();
                    } else {
                        Intent i = new Intent(getActivity(), NoInternetActivity.class);
                        i.putExtra("destino", EntradaSaidaOficinaConsultaActivity.class);
                        i.putExtra("item", getActivity().getIntent().getIntExtra("item", 0));
                        startActivity(i);
                    }
                }
            });
        }else{
            EpButton b = (EpButton) getActivity().findViewById(R.id.btnPrint);
            b.setVisibility(View.GONE);
        }

        LoadData();
        CalculateTotal();

        super.onStart();
    }

    private void LoadData(){

        // Only users whose USUA_MASTER is "-1" see the total panel and, further down, the per-item
        // value on the second line.
        if( Program.USER.get("USUA_MASTER").equals("-1") ) {
            ((LinearLayout) getActivity().findViewById(R.id.wrapperTotalEstimativa)).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout) getActivity().findViewById(R.id.wrapperTotalEstimativa)).setVisibility(View.GONE);
        }


        // With a null or empty list no adapter is bound.
        if(list != null && list.size() > 0) {
            for (HashMap<String, String> o : list) {
                // Status is compared case-insensitively: X rows get one background, while C rows
                // get another only when the estimate's ITES_RESPONSAVEL is "N"; other rows keep
                // their existing BGCOLOR.
                if (o.get("STATUS").toUpperCase().equals("X")) {
                    o.put("BGCOLOR", "#f8e2bb");
                }else if (o.get("STATUS").toUpperCase().equals("C") && estimativa.containsKey("ITES_RESPONSAVEL") && estimativa.get("ITES_RESPONSAVEL").equals("N") ) {
                    o.put("BGCOLOR", "#ffe24e");
                }
            }

            // values1 and labels1 pair up by position: SERV and LOCAL show without labels, COMP is
            // labelled C, LARG is labelled L and QTD is labelled QTD.
            ArrayList<String> values1 = new ArrayList<String>();
            values1.add("SERV");
            values1.add("LOCAL");
            values1.add("COMP");
            values1.add("LARG");
            values1.add("QTD");

            ArrayList<String> labels1 = new ArrayList<String>();
            labels1.add("");
            labels1.add("");
            labels1.add("C");
            labels1.add("L");
            labels1.add("QTD");


            ArrayList<String> values2 = new ArrayList<String>();


            if( Program.USER.get("USUA_MASTER").equals("-1") ) {
                values2.add("ITES_VLR_TOT_GERAL");
            }

            // The second line is joined with " | ", so a master user sees "value | service name"
            // and others see only the name.
            values2.add("SERV_NOME");

            ListView listView = (ListView) getView().findViewById(R.id.wrapItensReparo);
            ListItemAdapter adapter = new ListItemAdapter(getContext(), list);
            adapter.setShowIconRight(true);
            adapter.setItemIconLeft("ITEM");
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setCompostFirstLine(values1);
            adapter.setCompostFirstLineLabels(labels1);

            adapter.setCompostSecondLine(values2);
            adapter.setSeparatorCompostSecondLine(" | ");

            listView.setAdapter(adapter);

            // Position i indexes the same static list the adapter was built from.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent act = new Intent(getContext(), ContainerConsultaEstimativaDescricaoActivity.class);
                    act.putExtra("item", list.get(i));
                    getContext().startActivity(act);
                }
            });
        }
    }

    @Override
    public void SetReturnDados(Serializable object){
        if(object instanceof HashMap){
            HashMap<String, String> result = (HashMap<String, String>)object;

            if(Boolean.parseBoolean(result.get("SUCCESS").toString())){
                // Only successful replies tagged "print" are printed; every other reply is
                // ignored.
                if(result.get("OPT").equals("print")) {
                    Print(result);
                }
            }
        }
    }

    /**
     * Builds the report with both signature blocks turned off and prints the server reply.
     */
    private void Print(HashMap<String,String> impressao){
        EstimativaReport report = new EstimativaReport(getActivity(), "");
        report.SetSignDepot(false);
        report.SetSignMoto(false);
        report.Print(impressao);
    }

    /**
     * Sums ITES_VLR_TOT_GERAL over items whose status is not X, turning a decimal comma into a
     * point before parsing; for example, non-X items "10,50" and "4,50" plus an X item "100,00"
     * give 15.0.
     */
    private void CalculateTotal(){

        total = 0.00d;
        for(HashMap<String,String> item : list){

            if(!item.get("STATUS").toUpperCase().equals("X")) {

                String val = item.get("ITES_VLR_TOT_GERAL").replace(",", ".");
                total = total + Double.parseDouble(val);
            }
        }

        // The group and decimal separators come from the default locale, so 15.0 shows as "R$
        // 15,00" under a Brazilian locale.
        DecimalFormat Dformat = new DecimalFormat("#,##0.00");

        EpTextView text = (EpTextView)getActivity().findViewById(R.id.detailTotalEstimaiva);
        text.setText("R$ "+Dformat.format(total));
    }
}

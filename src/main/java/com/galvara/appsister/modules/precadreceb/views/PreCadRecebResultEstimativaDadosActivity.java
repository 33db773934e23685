/*
 * Fills a detail screen from three maps (estimate, totals and container) that the setters store in
 * static fields, so they must be set before onStart runs, because onStart reads the container map
 * on every path. onStart writes the estimate fields, shows or hides the criterion and grade rows,
 * and enables the print button only when the configuration allows it. A print click sends a
 * "Print" request tagged "print". SetReturnDados catches the map that carries that tag, keeps it
 * in impressao, and hands it to EstimativaReport through Print.
 */
package com.galvara.appsister.modules.precadreceb.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class PreCadRecebResultEstimativaDadosActivity extends AsyncFragment {
    /**
     * These are static, so every instance shares them and the last setter call wins.
     */
    private static HashMap<String, String> totais, container, estimativa;

    public void SetCotnainer(HashMap<String, String> cntr){
        container = cntr;
    }

    public void SetEstimativa(HashMap<String, String> est){
        estimativa = est;
    }
    public void SetTotais(HashMap<String, String> total) {
        totais = total;
    }

    private HashMap<String, String> impressao;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_pre_cad_receb_result_estimativa_dados, null);
    }

    @Override
    public void onStart() {
        // Estimate fields fill only when an estimate map exists and its SUCCESS is the string
        // "true". An empty FUNC_CODE shows as "Sistema".
        if (estimativa != null && estimativa.get("SUCCESS").equals("true")) {
            ((EpTextView)getActivity().findViewById(R.id.detailVistoriador)).setText( (estimativa.get("FUNC_CODE").equals("") ? "Sistema" : estimativa.get("FUNC_CODE")) );
            ((EpTextView)getActivity().findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REVISAO"));
            ((EpTextView)getActivity().findViewById(R.id.detailQtdHoras)).setText(totais.get("SOMA_QTD_HH"));
            ((EpTextView)getActivity().findViewById(R.id.detailTotalHoras)).setText(totais.get("SOMA_HH"));


            ((EpTextView)getActivity().findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
            ((EpTextView)getActivity().findViewById(R.id.detailObs)).setText(estimativa.get("ESMT_OBSERVACAO"));
            ((EpTextView)getActivity().findViewById(R.id.detailCarga)).setText(container.get("CARGA"));
        }

        // The criterion row shows only for a non-blank value; for example "  " trims to "" and
        // hides wrapOffCrit.
        if (container.containsKey("OFFCNTR_CRITERIO") && container.get("OFFCNTR_CRITERIO") != null && !container.get("OFFCNTR_CRITERIO").toString().trim().equals("")) {
            ((EpTextView)getActivity().findViewById(R.id.detailOffCrit)).setText(container.get("OFFCNTR_CRITERIO"));
            ((LinearLayout)getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.GONE);
        }

        // The grade row hides when GRADE_CODE is absent or empty. Otherwise it shows the code,
        // with " - " and GRADE_NAME appended when a name exists, upper-cased; for example "a1" and
        // "novo" give "A1 - NOVO".
        if (!container.containsKey("GRADE_CODE") || container.get("GRADE_CODE").toString().equals("")){
            ((LinearLayout)getActivity().findViewById(R.id.wrapGrade)).setVisibility(View.GONE);
        }else {
            String gradeCode = container.get("GRADE_CODE");
            if (container.containsKey("GRADE_NOME") && !container.get("GRADE_NOME").toString().equals("")) {
                gradeCode += " - " + container.get("GRADE_NOME");
            }

            ((EpTextView) getActivity().findViewById(R.id.detailGrade)).setText(gradeCode.toUpperCase());
        }

        // An ARM_CODE of "msc" in any letter case swaps the grade label to "ePTI". Other values
        // keep the layout's label text.
        if(container.get("ARM_CODE").toUpperCase().equals("MSC")){
            ((EpTextView) getActivity().findViewById(R.id.labelGrade)).setText("ePTI");
        }

        Configuracao c = Program.CONFIG;
        // The button is hidden when Program.CONFIG is null, lacks CONF_SHOW_BLUETOOTH, or holds
        // anything other than exactly "T".
        if (c == null || !c.getValues().containsKey("CONF_SHOW_BLUETOOTH") || !c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")){
            ((EpButton)getActivity().findViewById(R.id.btnPrint)).setVisibility(View.GONE);
        }else {
            ((EpButton) getActivity().findViewById(R.id.btnPrint)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The print request goes out only when online. Its reply is matched in
                    // SetReturnDados by the "print" tag that setOpt gives it.
                    if (Helper.CheckConection(getActivity())) {
                        RestOpObject rest = new RestOpObject(PreCadRecebResultEstimativaDadosActivity.this);
                        rest.FILE = "vistoria.asmx";
                        rest.OPERATION_NAME = "Print";
                        rest.addParam("container", container.get("CONTAINER"));
                        rest.addParam("depot", "0");
                        rest.setOpt("print");
                        rest.execute();
                    } else {
                        // Without a connection the user is sent to NoInternetActivity, carrying
                        // the class to return to and its item.
                        Intent i = new Intent(getActivity(), NoInternetActivity.class);
                        i.putExtra("destino", PreCadRecebTabActivity.class);
                        // If the hosting intent has no "item" extra, 0 is passed on.
                        i.putExtra("item", getActivity().getIntent().getIntExtra("item", 0));
                        PreCadRecebResultEstimativaDadosActivity.this.startActivity(i);
                    }
                }
            });
        }

        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object instanceof  EstimativaDados){
            EstimativaDados dados = (EstimativaDados) object;
        }else if (object != null && object instanceof  HashMap && ((HashMap<String, String>) object).get("OPT").toString().equals("print")){
            impressao = (HashMap<String, String>) object;
            Print();
        }
    }

        /**
         * Prints the stored reply with both SetSignDepot and SetSignMoto turned off.
         */
        private void Print(){
            EstimativaReport report = new EstimativaReport(getActivity(), "");
            report.SetSignDepot(false);
            report.SetSignMoto(false);
            report.Print(impressao);
        }
}

/*
 * Closing tab of the inspection result: it shows container and estimate data and offers buttons to
 * cancel or conclude the inspection. All its data lives in public static fields that the host
 * activity assigns before the fragment starts. onStart saves the host activity into a static field
 * and then fills the views. PreecnheCampos, a static method, reuses that saved activity to refresh
 * the estimate fields from outside the fragment. Cancelling sends a CancelDm REST request, and
 * SetReturnDados turns the reply into an alert and, for two reply codes, a delayed jump to the
 * inspection search. Concluding opens the finish screen only when the items tab holds at least one
 * item.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class VistoriaResultDmDadosActivity extends AsyncFragment {
    /**
     * Static fields are shared by every instance and keep the values from the last assignment.
     * They must be set before onStart, because FillData reads container without a null check.
     */
    public static HashMap<String, String> container;
    public static HashMap<String, String> estimativa;
    public static HashMap<String, String> instrucao;
    public static HashMap<String, String> totais;
    public static HashMap<String, String> material;
    public static EpTextView fieldQtdHoras;
    public static EpTextView fieldTotalHoras;
    /**
     * Captured in onStart. PreecnheCampos is static and depends on this having been set by a
     * started fragment.
     */
    private static Activity activity;
    public static ArrayList<HashMap<String, String>> cargas;
    public static int item = 0;
    public static String opt ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_vistoria_result_dm_dados, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must be assigned before FillData, which uses activity for its first two lookups.
        activity = getActivity();
        /**
         *
         * Preenchendo os campos
         *
         * */
        FillData();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null) {
            if (object instanceof HashMap) {
                HashMap<String, String> result = (HashMap<String, String>) object;

                // The reply map must contain "SUCCESS". A value of "true" shows a success alert,
                // waits 2000 ms, opens the inspection search and finishes the host activity.
                if(result.get("SUCCESS").equals("true"))
                {
                    PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!");
                    int delay = 2000; // delay for 2 sec.
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached during the two-second delay. With no
                            // activity left there is nothing to start from, so the jump is
                            // skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent i = new Intent(getActivity(), VistoriaConsultaActivity.class);

                            i.putExtra("item", item);
                            startActivity(i);
                            getActivity().finish();
                        }
                    }, delay);
                }
                else if(result.get("SUCCESS").equals("-1"))
                {
                    int delay = 2000; // delay for 2 sec.
                    PopUp.Alert(getActivity(), "Atenção", result.get("ERROR").toString());
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(getActivity(), VistoriaConsultaActivity.class);

                            i.putExtra("item",item);
                            startActivity(i);
                        }
                    }, delay);
                }
                else
                {
                    PopUp.Alert(getActivity(), "Atenção", result.get("ERROR"));
                }
            }
        }
    }

    /** Atualiza os campos da vistoria com os dados da estimativa e dos totais */
    public static void PreecnheCampos(){
        HashMap<String, String> estimativa = VistoriaResultDmDadosActivity.estimativa;
        // Updates only when an estimate exists and its SUCCESS entry is "true". totais must also
        // be set, because its entries are read without a null check.
        if(estimativa != null && estimativa.get("SUCCESS").equals("true")) {
            ((EpTextView) activity.findViewById(R.id.detailVistoriador)).setText(VistoriaResultDmDadosActivity.estimativa.get("FUNC_CODE"));
            ((EpTextView) activity.findViewById(R.id.detailDtVistoria)).setText(VistoriaResultDmDadosActivity.estimativa.get("ESMT_DT_REVISAO"));
            ((EpTextView) activity.findViewById(R.id.detailQtdHoras)).setText(totais.get("SOMA_QTD_HH").equals("") ? "0,00" : totais.get("SOMA_QTD_HH"));
            ((EpTextView) activity.findViewById(R.id.detailTotalHoras)).setText(!totais.get("SOMA_HH").equals("") ? totais.get("SOMA_HH") : "0,00");
            ((EpTextView) activity.findViewById(R.id.detailRevisao)).setText(VistoriaResultDmDadosActivity.estimativa.get("ESMT_REVISAO"));
        }
    }

    private void FillData(){
        fieldQtdHoras =(EpTextView) activity.findViewById(R.id.detailQtdHoras);
        fieldTotalHoras =(EpTextView) activity.findViewById(R.id.detailTotalHoras);

        // Only a USUA_MASTER value of "-1" shows the franchise block with FRANQUIA. Every other
        // value hides the block and clears the text.
        if(Program.USER.get("USUA_MASTER").equals("-1")){
            ((LinearLayout)getActivity().findViewById(R.id.wrapperVistoria)).setVisibility(View.VISIBLE);
            ((EpTextView)getActivity().findViewById(R.id.detailVlFranquia)).setText(container.get("FRANQUIA"));
        } else {
            ((LinearLayout)getActivity().findViewById(R.id.wrapperVistoria)).setVisibility(View.GONE);
            ((EpTextView)getActivity().findViewById(R.id.detailVlFranquia)).setText("");
        }

        String fab = "";
        // Only a value of exactly 10 characters is shown: substring(3) drops its first three
        // characters and keeps the last seven. Any other length leaves the field empty.
        if(container.get("DTFABRICACAO").length() == 10){
            fab = container.get("DTFABRICACAO").substring(3, container.get("DTFABRICACAO").length());
        }
        ((EpTextView)getActivity().findViewById(R.id.detailContainer)).setText(container.get("CONTAINER") );
        ((EpTextView)getActivity().findViewById(R.id.detailTipo)).setText(container.get("ISO") );
        ((EpTextView)getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARM_CODE") );
        ((EpTextView)getActivity().findViewById(R.id.detailDtFabricacao)).setText(fab);
        ((EpTextView)getActivity().findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA") );
        // MGW is shown only when it is neither empty nor "0". Otherwise the view keeps whatever
        // text the layout gives it.
        if(!container.get("MGW").toString().equals("") && !container.get("MGW").toString().equals("0")){
            ((EpTextView)getActivity().findViewById(R.id.detailMgw)).setText(container.get("MGW"));
        }

        // The criterion row appears only when the key exists and holds a non-blank value after
        // trimming.
        if(container.containsKey("OFFCNTR_CRITERIO")
            && container.get("OFFCNTR_CRITERIO") != null
            && !container.get("OFFCNTR_CRITERIO").toString().trim().equals("")){
            ((EpTextView)getActivity().findViewById(R.id.detailOffCrit)).setText(container.get("OFFCNTR_CRITERIO") );
            ((LinearLayout)getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout)getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.GONE);
        }

        ((EpTextView)getActivity().findViewById(R.id.detailDtEntrada)).setText(container.get("DTENTRADA") );
        // With a code and a name the field reads "code - name"; for example "A" and "Box" become
        // "A - Box". With no code the whole grade row is hidden.
        if(container.containsKey("GRADE_CODE") && !container.get("GRADE_CODE").toString().equals("")){
            String desc = container.get("GRADE_CODE");

            if(container.containsKey("GRADE_NOME") && !container.get("GRADE_NOME").toString().equals("")) {
                desc += " - "+container.get("GRADE_NOME");
            }

            ((EpTextView)getActivity().findViewById(R.id.detailGrade)).setText(desc);
        } else {
            ((LinearLayout)getActivity().findViewById(R.id.wrapGrade)).setVisibility(View.GONE);
        }

        // Same fill rules as PreecnheCampos, except the SUCCESS flag is not checked here. Both
        // maps must be present.
        if(estimativa != null && totais != null) {
            ((EpTextView) getActivity().findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REVISAO"));
            ((EpTextView) getActivity().findViewById(R.id.detailQtdHoras)).setText(totais.get("SOMA_QTD_HH").equals("") ? "0,00" : totais.get("SOMA_QTD_HH"));
            ((EpTextView) getActivity().findViewById(R.id.detailTotalHoras)).setText(!totais.get("SOMA_HH").equals("") ? totais.get("SOMA_HH") : "0,00");
            ((EpTextView) getActivity().findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
            ((EpTextView) getActivity().findViewById(R.id.detailVistoriador)).setText(estimativa.get("FUNC_CODE"));
        }

        /**
         *
         * Botões
         *
         * */
        ((EpButton)getActivity().findViewById(R.id.btnCancelVistoria)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling needs explicit confirmation. Only the dialog's callback calls
                        // Cancelar.
                        PopUp.Confirm(getActivity(), "Atenção", "Deseja Cancelar a Vistoria?\nOs itens e as fotos serão excluídos.", new Callable<Void>() {
                            @Override
                            public Void call() {
                                Cancelar();
                                return null;
                            }
                        });
                    }
                });

        ((EpButton)getActivity().findViewById(R.id.btnConcluirVistoria)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the static item list of the items tab. Concluding is blocked until at
                // least one item exists.
                if(VistoriaResultDmItensActivity.itens.size() > 0) {
                    Intent i = new Intent(getActivity(), VistoriaResultDmFinalizarActivity.class);

                    // The HashMaps and the ArrayList go into the intent as Serializable extras, so
                    // the finish screen gets them through the intent.
                    i.putExtra("container", container);
                    i.putExtra("estimativa", estimativa);
                    i.putExtra("cargas", cargas);
                    i.putExtra("item", item);
                    i.putExtra("opt", opt);

                    startActivity(i);
                } else {
                    PopUp.Alert(getActivity(), "Atenção", "Para Concluir Adicione pelo menos 1 Item");
                }

            }
        });
    }

    /**
     * Calls CancelDm with opt "close". esmt_id is sent empty when there is no estimativa. Without
     * a connection, NoInternetActivity opens with the inspection search as the destino extra.
     */
    private void Cancelar(){
        // Without a connection, no request is sent.
        if (Helper.CheckConection(getActivity())) {

            // The request is built with this fragment and configured through its FILE and
            // OPERATION_NAME fields before execute.
            RestOpObject rest = new RestOpObject(this);
            rest.FILE = "vistoria.asmx";
            rest.OPERATION_NAME = "CancelDm";

            rest.setOpt("close");
            // An inspection without an estimate still sends esmt_id as an empty string instead of
            // skipping it.
            rest.addParam("esmt_id", estimativa != null ? estimativa.get("ESMT_ID") : "");
            // Both branches yield the stored value, so PRECAD_ID and CRUN_ID are sent as they are.
            // Both keys must exist in container, or the equals call throws NullPointerException.
            rest.addParam("precad_id", container.get("PRECAD_ID").equals("") ? "" : container.get("PRECAD_ID"));
            rest.addParam("crun_id", !container.get("CRUN_ID").equals("") ? container.get("CRUN_ID") : "");
            rest.addParam("cntr", container.get("CONTAINER"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));

            rest.execute();

        } else {
            // The offline screen receives the search activity class as destino, plus item for the
            // permission entry.
            Intent i = new Intent(getActivity(), NoInternetActivity.class);
            i.putExtra("destino", VistoriaConsultaActivity.class);
            i.putExtra("item", item);
            startActivity(i);
        }
    }
}

/*
 * Shows one container's details and lets the user choose a new machinery status and seal numbers,
 * then sends them to the server. SetContainer must run before onStart, which reads the static
 * container map, binds views, and calls LoadData to fill the labels and request the status list.
 * SetReturnDados receives both replies: a ListLiberacao fills the static stats list and the
 * spinner, and a HashMap is the save result. Spinner positions are offset by one from stats
 * because position 0 holds the prompt, and validate and salvaStatus both rely on that.
 */
package com.galvara.appsister.modules.status_maquinario.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpList;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.carregar.lib.ListLiberacao;
import com.galvara.appsister.modules.status_maquinario.llib.RestOpStatusMaquinario;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class StatusMaquinarioConsultaResultStatusActivity extends AsyncFragment {

    Spinner stat;
    EpEditText lacre_maquinario;
    EpEditText lacre_ventilacao;
    /**
     * Static, so one container map is shared by every instance of this fragment; it is set only
     * through SetContainer.
     */
    private static HashMap<String, String> container;
    private static ArrayList<HashMap<String, String>> stats;
    /**
     * Passed back as the "item" extra when the consult screen is reopened after a successful save.
     */
    public int item;
    Button btn;

    public void SetContainer(HashMap<String, String> cntr){
        container = cntr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_status_maquinario_consulta_result_status, null);
        return v;
    }

    @Override
    public void onStart(){

        // Views are looked up on the host activity rather than on the view returned by
        // onCreateView, so these IDs are resolved in the activity's whole view tree.
        stat = (Spinner) getActivity().findViewById(R.id.spnStatusMaquinario);

        lacre_maquinario = (EpEditText) getActivity().findViewById(R.id.detailLacreMaquinario);
        lacre_ventilacao = (EpEditText) getActivity().findViewById(R.id.detailLacreVentilacao);

        // The grade row shows only when ARMADOR uppercases to MSC and GRADE_CODE is present and
        // non-empty; e.g. GRADE_CODE "a1" with GRADE_NOME "x" displays "A1 - X", while any other
        // armador hides the whole wrapGrade row.
        if(container.get("ARMADOR").toUpperCase().equals("MSC") && container.containsKey("GRADE_CODE") && !container.get("GRADE_CODE").toString().equals("")){

            String desc = container.get("GRADE_CODE");

            if(container.containsKey("GRADE_NOME") && !container.get("GRADE_NOME").toString().equals(""))
                desc += " - " + container.get("GRADE_NOME");

            ((EpTextView) getActivity().findViewById(R.id.detailGrade)).setText(desc.toUpperCase());
        }else{
            LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.wrapGrade);
            ll.setVisibility(View.GONE);
        }

        btn = (EpButton) getActivity().findViewById(R.id.btnSalvar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvaStatus();
            }
        });

        LoadData();

        super.onStart();
    }

    private void CarregaStatus(){
        // With a null or empty list no adapter is set, so the spinner keeps whatever it had.
        if(stats != null && stats.size() > 0){

            // One extra slot is kept for the prompt: three statuses give an array of four, with
            // the prompt at index 0 and the STAT_NOME values at 1 to 3.
            String[] arraySpinner = new String[stats.size() + 1];

            arraySpinner[0] = getString(R.string.text_selecione);
            int i = 1;

            for(HashMap<String, String> s : stats){
                arraySpinner[i] = s.get("STAT_NOME");
                i++;
            }

            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout._spinner_item, arraySpinner);

            stat.setAdapter(adapter);
        }
    }

    private void salvaStatus(){
        if(validate()) {
            RestOpStatusMaquinario rest = new RestOpStatusMaquinario(this);

            rest.FILE = "container.asmx";
            rest.OPERATION_NAME = "UpdateStatusOficina";

            rest.addParam("crun_id", container.get("CRUN_ID"));
            // Subtracting one maps the spinner position back to stats: position 2 sends the
            // STAT_CODE of stats.get(1). validate has already rejected position 0.
            rest.addParam("status", stats.get(stat.getSelectedItemPosition() - 1).get("STAT_CODE"));
            rest.addParam("lacre_vent", lacre_ventilacao.getText().toString());
            rest.addParam("lacre_maq", lacre_maquinario.getText().toString());
            rest.addParam("user", Program.USER.get("USUA_LOGIN"));

            rest.execute();
        }
    }

    /**
     * Fails while the prompt or nothing is selected, or no status list is loaded. The seal fields
     * are not checked and may be sent empty.
     */
    private boolean validate(){

        boolean success = true;

        if(stat.getSelectedItemPosition() <= 0 || stats == null){
            success = false;
            PopUp.Alert(getActivity(), "Atenção", "É Necessário Selecionar o Novo Status Maquinário!");
            return success;
        }

        return success;
    }

    private void LoadData(){

        ((EpTextView)getActivity().findViewById(R.id.detailContainer2)).setText(container.get("CONTAINER"));
        ((EpTextView)getActivity().findViewById(R.id.detailTipo2)).setText(container.get("ISO"));
        ((EpTextView)getActivity().findViewById(R.id.detailStatMaq2)).setText(container.get("STATUS_REEFER"));

        // This is the status list request; its reply arrives in SetReturnDados.
        RestOpList rest = new RestOpList(this);
        rest.FILE = "status.asmx";
        rest.OPERATION_NAME = "List";
        rest.addParam("tipo", "M");
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {

        if(object instanceof ListLiberacao){
            ListLiberacao result = (ListLiberacao)object;

            stats = result.getLiberacao();

            CarregaStatus();

        }else if(object != null && object instanceof HashMap) {

            HashMap<String, String> result = (HashMap<String, String>)object;

            // SUCCESS is compared as the string "true"; any other value shows the ERROR text and
            // leaves the screen open.
            if(result.get("SUCCESS").equals("true")){

                PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                    @Override
                    public Void call(){

                        // Runs as the success alert's callback: it opens the consult screen with
                        // item and finishes the host activity.
                        Intent i = new Intent(getActivity(), StatusMaquinarioConsultaActivity.class);
                        i.putExtra("item", item);

                        startActivity(i);
                        getActivity().finish();

                        return null;
                    }
                });

            }else{
                PopUp.Alert(getActivity(), "Atenção", result.get("ERROR"));
            }
        }
    }
}

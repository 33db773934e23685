/*
 * Runs the container step of loading. The user picks a container from a spinner or types one, and
 * the input is checked before a consult request is sent. The returned details are shown, and the
 * user can then save the load with seals through a second request. Input arrives through setters
 * called before the fragment starts, and most of it sits in static fields shared by every
 * instance, including the consult result and the run id the save sends. Both requests report back
 * through SetReturnDados, which tells them apart by the type of object received, and a consult
 * result also hands the container to the photo tab through static fields.
 */
package com.galvara.appsister.modules.container.carregar.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.carregar.lib.RestOpCarregar;
import com.galvara.appsister.modules.container.carregar.lib.RestOpConsulta;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainer;
import com.galvara.appsister.modules.fotos.views.FotoResultFotosActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class CarregarResultCntrActivity extends AsyncFragment {
    /**
     * Last consult result, static and class-wide. It decides whether the machinery seal is
     * required and which container is saved, so the save listener needs a consult to have filled
     * it first.
     */
    private static HashMap<String, String> result;
    private static HashMap<String, String> values;
    private EpEditText text;
    /**
     * Taken from CRUN_ID of each consult result and sent as crun_id when saving.
     */
    private static String crun_id;
    private static String precad_id;
    private static String bkg_id;
    private static ArrayList<HashMap<String, String>> containers;
    private static String container;
    private Spinner spnContainers;
    /**
     * Container names in spinner order without the placeholder, so spinner position p maps to
     * index p - 1.
     */
    private static ArrayList<String> listCntrs;
    private int item;

    public void setValues(HashMap<String, String> values) {
        // values is static, so this assignment replaces the map for every instance of the class.
        this.values = values;
    }

    /**
     * Passed on when CarregarActivity is relaunched after a save.
     */
    public void setItem(int item) { this.item = item; }

    public void setResult(HashMap<String, String> result) {
        this.result = result;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    /**
     * The candidate list is class-wide, so the next onStart of any instance sees the list set
     * last.
     */
    public static void setContainers(ArrayList<HashMap<String, String>> containers) {
        CarregarResultCntrActivity.containers = containers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; its views are looked up later through the activity, once this
        // view is attached.
        return inflater.inflate(R.layout.activity_carregar_result_cntr, null);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onStart() {
        // Views are found in onStart, when the fragment layout is already in the activity's
        // hierarchy.
        spnContainers = (Spinner) getActivity().findViewById(R.id.spnContainers);
        // Recreated on every start, so a restart does not append the same containers to the
        // position list a second time.
        listCntrs = new ArrayList<>();

        // PRECAD_ID and BKG_ID from the selected result go into every consult request; PLACA is
        // read later when saving.
        precad_id = values.get("PRECAD_ID");
        bkg_id = values.get("BKG_ID");
        text = ((EpEditText) getActivity().findViewById(R.id.txtSearch));

        final EpEditText lterminal = ((EpEditText) getActivity().findViewById(R.id.txtLacreTerminal));
        final EpEditText lmaquinario = ((EpEditText) getActivity().findViewById(R.id.txtLacreMaquinario));

       // With a candidate list, the spinner replaces the typed field. Otherwise the typed field is
       // shown and prefilled with the container string when one was passed.
       if (containers != null && containers.size() > 0) {
           LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.wrapTxtContainer);
           ll.setVisibility(View.GONE);
           spnContainers.setVisibility(View.VISIBLE);
           FillContainers();
       }else {
           ((Spinner) getActivity().findViewById(R.id.spnContainers)).setVisibility(View.GONE);
           ((LinearLayout) getActivity().findViewById(R.id.wrapTxtContainer)).setVisibility(View.VISIBLE);
           if(container != null){
               ((EpEditText) getActivity().findViewById(R.id.txtSearch)).setText(container);
           }
       }


        // Refills the details when a result with a non-empty INSTRUCAO is already held, as on a
        // later start of the fragment. In this path the save button can be shown but is never
        // hidden.
        if(result != null && result.containsKey("INSTRUCAO") &&
          !result.get("INSTRUCAO").equals("")) {

            ((EpTextView) getActivity().findViewById(R.id.detailCntr)).setText(result.get("CONTAINER"));
            ((EpTextView) getActivity().findViewById(R.id.detailCntrTipo)).setText(result.get("ISO"));
            ((EpTextView) getActivity().findViewById(R.id.detailCntrTara)).setText(result.get("CNTR_TARA"));
            ((EpTextView) getActivity().findViewById(R.id.detailCntrMgw)).setText(result.get("MGW"));
            ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(result.get("ARM_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailEntrada)).setText(result.get("DTENTRADA"));
            ((EpTextView) getActivity().findViewById(R.id.detailQtdDias)).setText(result.get("NDIAS"));
            ((EpTextView) getActivity().findViewById(R.id.detailStatEst)).setText(result.get("STATUS") + " - " + result.get("STAT_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailStatMaq)).setText(result.get("STATUS_REEFER"));
            ((EpTextView) getActivity().findViewById(R.id.detailTpCarga)).setText(result.get("CODNOME"));
            // Only TYPE_TIPO "R" shows the machinery seal field.
            if(result.get("TYPE_TIPO").equals("R")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapLacreMaq)).setVisibility(View.VISIBLE);
            }else{
                ((LinearLayout) getActivity().findViewById(R.id.wrapLacreMaq)).setVisibility(View.GONE);
            }

            if (result.get("SUCCESS").equals("true")) {
                ((EpButton) getActivity().findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
            }
        }

        ((EpButton)getActivity().findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Hides the soft keyboard opened from the search field before the search runs.
                    InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(text.getWindowToken(), 0);

                    String value = text.getText().toString();
                    Search(value);
            }
        });

        ((EpButton)getActivity().findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For TYPE_TIPO "R" the machinery seal must be filled; for other types an empty
                // seal is sent as it is.
                if(result.get("TYPE_TIPO").equals("R") && lmaquinario.getText().toString().equals("")){
                    PopUp.Alert(getActivity(), "Atenção", "É Necessário Preencher o Lacre do Maquinário!");
                }else {
                    RestOpCarregar rest = new RestOpCarregar(CarregarResultCntrActivity.this);

                    // The save goes to the CarregarContainer operation. Both seals are
                    // upper-cased, and the login comes from the signed-in user's USUA_LOGIN.
                    rest.FILE = "precadastro.asmx";
                    rest.OPERATION_NAME = "CarregarContainer";

                    rest.addParam("container", result.get("CONTAINER"));
                    rest.addParam("precad_id", precad_id);
                    rest.addParam("crun_id", crun_id);
                    rest.addParam("lacre_terminal", lterminal.getText().toString().toUpperCase());
                    rest.addParam("lacre_maquinario", lmaquinario.getText().toString().toUpperCase());
                    rest.addParam("placa", values.get("PLACA"));
                    rest.addParam("login", Program.USER.get("USUA_LOGIN"));

                    // The response comes back through SetReturnDados.
                    rest.execute();
                }
            }
        });

        super.onStart();
    }

    private void Search(String value) {
        // Validate runs on every value, even an empty or short one, but its answer is used only
        // for input of exactly 11 characters.
        HashMap<String, Object> valid= Container.GetInstance().Validate(value);

        // Checks run in this order: empty, then trimmed length under 7, then an 11-character value
        // failing Validate. A 9-character value passes the length check and skips Validate, so it
        // goes straight to the consult. A 5-character value stops at the length alert.
        if (value.equals("")) {
            PopUp.Alert(getActivity(),"ATENÇÃO", "Por favor, Informe o Container!");
            text.requestFocus();
        }else if(!value.equals("") && !(value.trim().length()>=7)){
            PopUp.Alert(getActivity(),"ATENÇÃO","Por favor, Verificar o Número do Container!");
            text.requestFocus();
        }else if(value.length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())){
            PopUp.Alert(getActivity(), "ATENÇÃO", valid.get("ERROR").toString());
            text.requestFocus();
        }else{

            // Consult request to ConsultaContainer with the pre-registration and booking ids and
            // the user's depot; its result arrives in SetReturnDados.
            RestOpConsulta rest = new RestOpConsulta(CarregarResultCntrActivity.this);

            rest.FILE = "precadastro.asmx";
            rest.OPERATION_NAME = "ConsultaContainer";
            rest.addParam("container", value);
            System.out.println("==> "+value);
            rest.addParam("precad_id", precad_id);
            System.out.println("==> "+precad_id);
            rest.addParam("bkg_id", bkg_id);
            System.out.println("==> "+bkg_id);
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            System.out.println("==> "+Program.USER.get("DEPOT_ID"));

            rest.execute();
        }

    }

    private void FillContainers() {

        // One slot for the placeholder plus one per container, so 3 containers give an array of 4.
        int size = 1;

        if(containers != null && containers.size() > 0){
            size +=containers.size();
        }

        String [] arrayItem = new String[size];
        arrayItem[0] = " ----- Selecione ----- ";
        int i = 0;
        // containers is non-null here because onStart calls this method only when the list has
        // entries.
        for (HashMap<String,String> cntr : containers) {
            listCntrs.add(cntr.get("CONTAINER").toString());
            arrayItem[i + 1] = cntr.get("CONTAINER").toString();
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout._spinner_item, arrayItem);
        spnContainers.setAdapter(adapter);

        spnContainers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder and starts nothing. Any other selection searches
                // at once: with three containers, position 2 searches listCntrs.get(1), the second
                // container.
                if (position > 0) {
                    String value = listCntrs.get(position - 1);

                    Search(value);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // A HashMap is a consult result and a ConsultaContainer marks a finished operation.
        // Anything else, including null, hides the save button and clears the details and the
        // photo context.
        if(object != null && object instanceof HashMap){

            result = (HashMap<String, String>) object;

            // The instruction pops up only when it is present and the instruction type is not
            // EMBARQUE DESIGNADO.
            if(result.containsKey("INSTRUCAO") &&
               !result.get("INSTRUCAO").equals("") &&
               !result.get("TYPE_INS_NOME").equals("EMBARQUE DESIGNADO")) {
                PopUp.Alert(getActivity(), "Instrução", result.get("CONTAINER") + "\n\n" +result.get("INSTRUCAO"));
            }

            // Kept for the save request, which sends this run id.
            crun_id = result.get("CRUN_ID");

            ((EpTextView) getActivity().findViewById(R.id.detailCntr)).setText(result.get("CONTAINER"));
            ((EpTextView) getActivity().findViewById(R.id.detailCntrTipo)).setText(result.get("ISO"));
            ((EpTextView) getActivity().findViewById(R.id.detailCntrTara)).setText(result.get("CNTR_TARA"));
            ((EpTextView) getActivity().findViewById(R.id.detailCntrMgw)).setText(result.get("MGW"));
            ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(result.get("ARM_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailEntrada)).setText(result.get("DTENTRADA"));
            ((EpTextView) getActivity().findViewById(R.id.detailQtdDias)).setText(result.get("NDIAS"));
            ((EpTextView) getActivity().findViewById(R.id.detailStatEst)).setText(result.get("STATUS") + " - " + result.get("STAT_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailStatMaq)).setText(result.get("STATUS_REEFER"));
            ((EpTextView) getActivity().findViewById(R.id.detailTpCarga)).setText(result.get("CODNOME"));
            if(result.get("TYPE_TIPO").equals("R")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapLacreMaq)).setVisibility(View.VISIBLE);
            }else{
                ((LinearLayout) getActivity().findViewById(R.id.wrapLacreMaq)).setVisibility(View.GONE);
            }

            ((EpEditText) getActivity().findViewById(R.id.txtLacreTerminal)).setText(result.get("LACRE_PORTA"));

            // Save is offered only when SUCCESS is the string "true"; any other value hides the
            // button.
            if (result.get("SUCCESS").equals("true")) {
                ((EpButton) getActivity().findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
            } else {
                ((EpButton) getActivity().findViewById(R.id.btnSave)).setVisibility(View.GONE);
            }

            // Photo context: CONTAINER and CRUN_ID are copied, and PRECAD_ID takes the result's
            // PRECAD_ID_IN value.
            HashMap<String, String> temp = new HashMap<>();

            temp.put("CONTAINER", result.get("CONTAINER"));
            temp.put("CRUN_ID", result.get("CRUN_ID"));
            temp.put("PRECAD_ID", result.get("PRECAD_ID_IN"));

            // These are static fields of the photo fragment, so the Fotos tab reloads for this
            // container without a direct reference to it.
            FotoResultFotosActivity.container = temp;
            FotoResultFotosActivity.LoadData();


        }else if(object != null && object instanceof ConsultaContainer) {
            // Closing the alert starts CarregarActivity with the same item.
            PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>(){
                public Void call() {

                    Intent i = new Intent(getActivity(), CarregarActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                    getActivity().finish();

                    return null;
                }
            });
        }else
        {
            ((EpButton) getActivity().findViewById(R.id.btnSave)).setVisibility(View.GONE);

            ((EpTextView) getActivity().findViewById(R.id.detailCntr)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailCntrTipo)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailCntrTara)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailCntrMgw)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailEntrada)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailQtdDias)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailStatEst)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailStatMaq)).setText("");
            ((EpTextView) getActivity().findViewById(R.id.detailTpCarga)).setText("");

            // Clearing the photo context and reloading empties the Fotos tab along with the
            // details.
            FotoResultFotosActivity.container = null;
            FotoResultFotosActivity.LoadData();

        }
    }


}

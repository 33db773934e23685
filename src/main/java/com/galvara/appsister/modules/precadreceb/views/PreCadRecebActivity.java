package com.galvara.appsister.modules.precadreceb.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.lib.RestOpConsultaContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PreCadRecebActivity extends AsyncFragment{
    private Spinner armador;
    private EpEditText container;

    /**
     * Static: the last loaded rows are shared by every instance, and FillGrid and OpenItem both
     * index into them.
     */
    private static ArrayList<HashMap<String,String>> list = null;
    private static ArrayList<HashMap<String,String>> armadores = new ArrayList<HashMap<String,String>>();
    private static int item;
    private static ListItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.activity_pre_cad_receb, null);
    }

    public void setItem(int item){
        this.item = item;
    }

    @Override
    public void onStart() {
        super.onStart();

        container = (EpEditText) getActivity().findViewById(R.id.txtContainer);
        armador = (Spinner) getActivity().findViewById(R.id.spArmador);

        EpButton btn = (EpButton) getActivity().findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before searching.
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(container.getWindowToken(), 0);

                String pArm = "";
                if(armador.getSelectedItemPosition() > 0 && armador.getSelectedItemPosition() <= armadores.size()){
                    pArm = armadores.get(armador.getSelectedItemPosition() - 1).get("ARM_ID");
                }

                String cntr = container.getText().toString();

                ListGrid(cntr,pArm);
            }
        });

        // Cleared before the first ListGrid so that SetReturnDados sees size 0 and fills this
        // view's spinner; with rows left in the static list from an earlier instance, the new
        // spinner would never get an adapter.
        armadores = new ArrayList<HashMap<String,String>>();

        BindButton();
        ListGrid("","");
    }

    private void BindButton(){


    }

    private void FillArmadores(){
        System.out.println(" ===> FILLARMADORES");

        String[] arrArmadores = new String[armadores.size() + 1];
        arrArmadores[0] = "Todos";

        int i = 1;
        for (HashMap<String, String> item1 : armadores) {
            arrArmadores[i] = item1.get("ARM_CODE");
            i++;
        }

        // Local variable; the static adapter field is not touched here.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout._spinner_item, arrArmadores);
        armador.setAdapter(adapter);
    }

    /**
     * armador is an ARM_ID, or empty for all carriers; cntr is the typed container text, which may
     * be empty.
     */
    private void ListGrid(String cntr, String armador){
        RestOpObject rest = new RestOpObject(this);
        rest.setOpt("grid");
        rest.FILE = "precadreceb.asmx";
        rest.OPERATION_NAME = "ListColetor";

        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("container", cntr);
        rest.addParam("armador", armador);
        rest.addParam("chave", "CHAVE_PLACEHOLDER");

        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // A ConsultaContainerColetor answer comes from OpenItem's request. It is forwarded whole
        // as the "result" extra, with item and opt "precadastro".
        if(object != null && object instanceof ConsultaContainerColetor){
            Intent act = new Intent( getActivity(), PreCadRecebResultActivity.class);
            act.putExtra("item", item);
            act.putExtra("opt", "precadastro");
            act.putExtra("result", object);
            startActivity(act);
        } else if(object instanceof HashMap) {
            try{
                HashMap<String, String> o = (HashMap<String, String>) object;

                if(o.get("OPT").equals("grid")){
                    JSONObject temp = new JSONObject(o);
                    HashMap<String, String> result = Helper.BuildObjectFromJson(temp);

                    // The carrier list is parsed only while it is empty. If ARMADOR does not
                    // report success, the list stays empty and the next grid answer tries again.
                    if (armadores.size() == 0){
                        JSONObject armJson = new JSONObject(result.get("ARMADOR"));
                        if (armJson.get("SUCCESS").toString().equals("true")) {
                            PreCadRecebActivity.armadores = Helper.BuildListFromJson(armJson.get("RESULTS").toString());
                            FillArmadores();
                        }
                    }

                    JSONObject precadJson = new JSONObject(result.get("PRECADASTRO"));
                    // When SUCCESS is not "true", the grid keeps its previous rows.
                    if (precadJson.get("SUCCESS").toString().equals("true")) {
                        list = Helper.BuildListFromJson(precadJson.get("RESULTS").toString());
                        FillGrid();
                    }
                }
            } catch (Exception e) {
                PopUp.Alert(getActivity(), "Atenção", e.getMessage());
            }
        }
    }

    /**
     * Loads the record of the row at position i by its PRECAD_ID. The ConsultaContainerColetor
     * branch of SetReturnDados handles the answer and opens the result screen.
     */
    private void OpenItem(int i){
        System.out.println("===> INI CARREGANDO");

        HashMap<String,String> o = list.get(i);

        RestOpConsultaContainer rest = new RestOpConsultaContainer(this);
        rest.setOpt("open");
        rest.FILE = "precadreceb.asmx";
        rest.OPERATION_NAME = "LoadById";


        rest.addParam("id", o.get("PRECAD_ID"));
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("chave", "CHAVE_PLACEHOLDER");


        rest.execute();

        System.out.println("===> FIM CARREGANDO");
    }

    private void FillGrid(){
        ListView listView = (ListView) getActivity().findViewById(R.id.wrapResults);

        for (HashMap<String, String> o : list) {
            // A row's SIT_COLOR becomes its background only when it is present and non-empty;
            // other rows keep the adapter's default.
            if(o.get("SIT_COLOR") !=  null && !o.get("SIT_COLOR").equals("")){
                o.put("BGCOLOR", o.get("SIT_COLOR"));
            }
        }

        ArrayList<String> line1 = new ArrayList<String>();
        line1.add("ARM_CODE");
        line1.add("TIPO");
        line1.add("CARG_CODE");
        line1.add("TEMPO");

        ArrayList<String> line2 = new ArrayList<String>();
        line2.add("CONTAINER");

        adapter = new ListItemAdapter(getActivity(), list);
        adapter.setShowIconLeft(false);
        adapter.setShowIconRight(true);
        adapter.setDrawableIconRight(R.drawable.arrow_cinza);
        adapter.setShowIconLeft(true);
        // The left icon shows each row's PLACA. The first line shows carrier, type, cargo and
        // time, and the second shows the container number.
        adapter.setItemIconLeft("PLACA");
        adapter.setCompostFirstLine(line1);
        adapter.setSeparatorCompostSecondLine(" - ");
        adapter.setCompostSecondLine(line2);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println(" ===> CLICOU");
                OpenItem(i);
            }
        });
    }
}

package com.galvara.appsister.modules.precadastro.views;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings({"ALL", "unchecked"})
public class PrecadastroNoTerminalActivity extends AsyncFragment {

    // Static, so it is shared by every instance. setItem writes it before the fragment is shown,
    // and it is forwarded as the "item" extra when a record is opened.
    private static int                                 item;
    // Rows from the last successful grid reply. It is null until then, and both FillGrid and
    // OpenItem index into it by list position.
    private static ArrayList<HashMap<String, String>>  list                = null;
    private static ArrayList<HashMap<String, String>>  armadores           = new ArrayList<HashMap<String, String>>();
    private EpEditText container;
    private Spinner armador;
    private ListItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The fields are looked up later in onStart through the host
        // activity.
        View view = inflater.inflate(R.layout.activity_precadastro_no_terminal, null);
        return  view;
    }

    //region Misc
    public void setItem(int item) {
        this.item = item;
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Looked up through the activity rather than the fragment's own view, so this only works
        // once the fragment view is attached. That is why it happens in onStart.
        container =  (EpEditText) getActivity().findViewById(R.id.txtContainer);
        armador   =  (Spinner) getActivity().findViewById(R.id.spArmador);
        // Emptied on each start, and the spinner is reset to match. It is refilled when a "grid"
        // response carries ARMADOR.
        armadores = new ArrayList<>();
        FillArmadores();
        BindButton();
        // The first query is sent with an empty booking and an empty shipowner.
        ListGrid("","");
    }

    //region AsyncFragment
    private void BindButton() {
        EpButton btnSearch = (EpButton) getActivity().findViewById(R.id.btnPreLibNoTerminalSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // esconde o teclado
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(container.getWindowToken(), 0);

                String cntrNo = "";

                // o item 0 do spinner e "Todos"
                String pArm = "";
                if(armador.getSelectedItemPosition() > 0){
                    int indx = armador.getSelectedItemPosition();
                    HashMap<String, String> o = armadores.get(indx-1);
                    pArm = o.get("ARM_ID");
                }

                // refaz a consulta com os filtros informados
                cntrNo = container.getText().toString();
                ListGrid(cntrNo,pArm);
            }
        });
    }

    private void FillArmadores() {
        System.out.println(" ===> FILLARMADORES");
        int indx = 1;
        String[] arrArmadores = new String[armadores.size() + 1];
        arrArmadores[0] = "Todos";
        for (HashMap<String, String> item: armadores) {
            arrArmadores[indx] = item.get("ARM_CODE");
            indx = indx + 1;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout._spinner_item, arrArmadores);
        armador.setAdapter(adapter);
    }

    // The armador parameter is the ARM_ID string and shadows the Spinner field of the same name.
    // setOpt("grid") is the value SetReturnDados checks to route the reply.
    private void ListGrid(String cntr, String armador) {
        RestOpObject rest = new RestOpObject(this);
        rest.setOpt("grid");
        rest.FILE = "precadastro.asmx";
        rest.OPERATION_NAME = "ListNoTerminal";
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("booking", cntr);
        rest.addParam("armador", armador);
        rest.addParam("chave", "00000000000000");
        rest.execute();
    }
    //endregion

    //region AsyncActivity
    @Override
    public void SetReturnDados(Serializable object) {

        if(object != null && object instanceof ConsultaContainerColetor ){
            Intent act = new Intent(getActivity(), PrecadastroNoTerminalActivity.class);
            act.putExtra("item", item);
            act.putExtra("opt", "precadastro");
            act.putExtra("result", object);
            startActivity(act);
        }else if(object instanceof HashMap<?,?>){
            System.out.println("====> object" );
            System.out.println(object);
            try{

                HashMap<String, String> o = (HashMap<String, String>) object;
                System.out.println("==========> O: ");
                System.out.println(o);
                // tratando o retorno conforme a operacao solicitada
                if ( o.get("OPT").equals("grid")){
                    // The reply is expected to hold ARMADOR and PRECADASTRO as JSON strings, each
                    // with a SUCCESS flag and a RESULTS list.
                    JSONObject temp = new JSONObject(o);
                    HashMap<String, String> result =  Helper.BuildObjectFromJson(temp);

                    // ARMADOR is optional. When it is absent or not successful, the spinner keeps
                    // its current entries.
                    if(result.containsKey("ARMADOR")){
                        JSONObject armJson = new JSONObject(result.get("ARMADOR"));
                        if(armJson.get("SUCCESS").toString().equals("true")){
                            armadores = Helper.BuildListFromJson(armJson.get("RESULTS").toString());
                            FillArmadores();
                        }
                    }

                    // PRECADASTRO is always read. If SUCCESS is not "true", list and the ListView
                    // keep their previous rows.
                    JSONObject precadJson = new JSONObject(result.get("PRECADASTRO"));
                    if(precadJson.get("SUCCESS").toString().equals("true")){
                        list = Helper.BuildListFromJson(precadJson.get("RESULTS").toString());
                        FillGrid();
                    }
                }else if(o.get("OPT").equals("open")){
                    // The reply map itself becomes the "result" extra. PrecadastroResultActivity
                    // reads it back as a HashMap.
                    Intent act = new Intent(getActivity(), PrecadastroResultActivity.class);
                    act.putExtra("item", item);
                    act.putExtra("opt", "precadastro");
                    act.putExtra("result", object);
                    startActivity(act);
                }
            }catch(Exception e){
                // Any failure in either branch, including a missing key inside FillGrid, is
                // reported in an alert with the exception message.
                PopUp.Alert(getActivity(), "Atenção", e.getMessage());
            }
        }
    }
    //endregion

    private void OpenItem(int i) {
        System.out.println("===> INI CARREGANDO");
        HashMap<String, String> o  = list.get(i);

        // chama rest
        RestOpObject rest = new RestOpObject(this);
        rest.setOpt("open");
        rest.FILE = "precadastro.asmx";
        rest.OPERATION_NAME = "LoadById";
        rest.addParam("id", o.get("PRECAD_ID"));
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("chave", "00000000000000");
        rest.execute();

        System.out.println("===> FIM CARREGANDO");
    }

    // Runs inside the try in SetReturnDados, so a row missing PRECAD_CNTR throws and is shown in
    // the alert. Rows with a non-empty PRECAD_CNTR get a BGCOLOR entry before the adapter sees
    // them.
    private void FillGrid() {
        ListView listView = (ListView) getActivity().findViewById(R.id.wrapResultsNoTerminal);
        for (HashMap<String, String> o : list){
            if(!o.get("PRECAD_CNTR").equals("")){
                o.put("BGCOLOR","#C7ECC9");
            }
        }

        // The first line is composed from these four keys in this order. The second line uses
        // TRANSPORTADORA, with " - " as its separator.
        ArrayList<String> line1 = new ArrayList<String>();
        line1.add("ARM_CODE");
        line1.add("TIPO");
        line1.add("CARG_CODE");
        line1.add("TEMPO");

        ArrayList<String> line2 = new ArrayList<String>();
        line2.add("TRANSPORTADORA");

        adapter = new ListItemAdapter(getActivity(), list);
        adapter.setShowIconLeft(false);
        adapter.setShowIconRight(true);
        adapter.setDrawableIconRight(R.drawable.arrow_cinza);
        // This later call overrides the false set just above, so the left icon shows PLACA.
        adapter.setShowIconLeft(true);
        adapter.setItemIconLeft("PLACA");
        adapter.setCompostFirstLine(line1);
        adapter.setSeparatorCompostSecondLine(" - ");
        adapter.setCompostSecondLine(line2);
        listView.setAdapter(adapter);
        // Every tap issues a new LoadById request for that row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println(" ===> CLICOU");
                OpenItem(i);
            }
        });
    }
}

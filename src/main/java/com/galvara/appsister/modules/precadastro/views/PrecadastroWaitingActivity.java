/*
 * Shows the depot's pre-registrations waiting for entry and lets the user request entry for one of
 * them. onStart asks the ListEntrada operation for the grid and binds the search button to repeat
 * that request. Answers come back through SetReturnDados, which branches on the OPT tag set on
 * each request. A "grid" answer replaces the static list and redraws the list view. Tapping a row
 * asks for confirmation and then sends SolicitarEntrada tagged "change", and its answer triggers a
 * fresh grid request.
 */
package com.galvara.appsister.modules.precadastro.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class PrecadastroWaitingActivity extends AsyncFragment {
    /**
     * Static, so the last loaded rows are shared by every instance of this fragment; FillGrid
     * colours them and _ChangeTask indexes into them by list-view position.
     */
    private static ArrayList<HashMap<String,String>> list = null;
    private ListView listView;
    /**
     * Static: setItem on any instance changes the value seen by all instances.
     */
    private static int item;
    private static ListItemAdapter adapter;
    private EpButton btn;
    /**
     * Position of the row last tapped, stored by _ChangeTask.
     */
    private int pDel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_precadastro_waiting, null);
    }

    @Override
    public void onStart() {
        // Loads with no booking or carrier filter; because it runs in onStart, coming back to the
        // fragment reloads the grid.
        ListGrid("","");

        // The button is found through the host activity's view tree, not through this fragment's
        // own view.
        btn = (EpButton) getActivity().findViewById(R.id.btnPreLibWaintingSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("===> CLICOU");
                // Search sends empty filters, so it refreshes the full, unfiltered list.
                ListGrid("","");
            }
        });

        super.onStart();
    }

    /**
     * cntr is sent as "booking" and armador as "armador"; the depot comes from the logged-in user
     * and a new key is built per call. The "grid" tag routes the answer to the list branch of
     * SetReturnDados.
     */
    private void ListGrid(String cntr, String armador){
        RestOpObject rest = new RestOpObject(this);
        rest.setOpt("grid");
        rest.FILE = "precadastro.asmx";
        rest.OPERATION_NAME = "ListEntrada";

        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("booking", cntr);
        rest.addParam("armador", armador);
        rest.addParam("chave", Token.BuildKey());

        rest.execute();
    }

    /**
     * Writes the static item field, so the value applies to every instance.
     */
    public void setItem(int item){
        this.item = item;
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if(object instanceof HashMap) {
            try{
                HashMap<String, String> o = ( HashMap<String, String>) object;
                if(o.get("OPT").equals("grid")){
                    JSONObject temp = new JSONObject(o);
                    HashMap<String, String> result = Helper.BuildObjectFromJson(temp);
                    // The answer map is turned into JSON and flattened again; its PRECADASTRO
                    // entry is itself a JSON string with SUCCESS and RESULTS.
                    JSONObject precadJson = new JSONObject(result.get("PRECADASTRO"));

                    System.out.println("===> result");
                    System.out.println(precadJson.get("SUCCESS"));
                    System.out.println(precadJson.get("RESULTS"));

                    // SUCCESS is compared as text, so a boolean true and the string "true" both
                    // pass; any other value leaves the grid showing its previous rows.
                    if (precadJson.get("SUCCESS").toString().equals("true")) {
                        PrecadastroWaitingActivity.list = Helper.BuildListFromJson(precadJson.get("RESULTS").toString());
                        FillGrid();
                    }
                }
                else if(o.get("OPT").equals("change")) {
                    // The content of the "change" answer is not inspected; any reply triggers an
                    // unfiltered reload of the grid.
                    ListGrid("","");
                }
                else {
                    System.out.println("===> OPT: " + o.get("OPT"));
                }
            } catch (Exception e) {
                PopUp.Alert(getActivity(), "Atenção", e.getMessage());
            }
        }
    }

    private void FillGrid(){
        listView = (ListView) getActivity().findViewById(R.id.wrapPrecadWaitingResults);


        for (HashMap<String, String> o : list) {
            // Rows with PRE_STATUS "AS" get one background and "SE" another; any other status gets
            // no BGCOLOR and keeps the adapter's default. A row with no PRE_STATUS throws here.
            if (o.get("PRE_STATUS").equals("AS")) {
                o.put("BGCOLOR", "#f8e2bb");
            } else if (o.get("PRE_STATUS").equals("SE")) {
                o.put("BGCOLOR", "#efffef");
            }
        }

        // The first line joins carrier code, type, cargo code and time for each row; the second
        // shows the driver, with the plate as the left icon.
        ArrayList<String> line1 = new ArrayList<String>();
        line1.add("ARM_CODE");
        line1.add("TIPO");
        line1.add("CARG_CODE");
        line1.add("TEMPO");

        ArrayList<String> line2 = new ArrayList<String>();
        line2.add("PRECAD_MOTOR");

        adapter = new ListItemAdapter(getActivity(), list);
        adapter.setShowIconRight(true);
        adapter.setDrawableIconRight(R.drawable.arrow_cinza);
        adapter.setShowIconLeft(true);
        adapter.setItemIconLeft("PLACA");
        adapter.setCompostFirstLine(line1);
        adapter.setSeparatorCompostSecondLine(" - ");
        adapter.setCompostSecondLine(line2);
        adapter.setCallback(new Callable<Void>() {
            @Override
            public Void call() {

                return null;
            }
        });
        listView.setAdapter(adapter);

        // The position indexes the static list directly, which is the same list object the adapter
        // was built on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                _ChangeTask(i);
            }
        });
    }

    /**
     * Only builds the prompt; the entry request is sent just when the user confirms, through the
     * callback passed to PopUp.Confirm. The prompt shows the row's plate and driver.
     */
    private void _ChangeTask(final int pos) {
        this.pDel = pos;
        final HashMap<String,String> o = list.get(pos);
        String msg;

        o.get("PRE_STATUS").equals("AS");
        msg = "Deseja SOLICITAR a ENTRADA de:" + "\n\n> " + o.get("PLACA") + "\n> " + o.get("PRECAD_MOTOR") + "?";

        PopUp.Confirm(getActivity(), "Atenção", msg, new Callable<Void>() {
            @Override
            public Void call() {
                _Change(o);
                return null;
            }
        });
    }

    /**
     * The request sends the row's PRECAD_ID, the user's depot and login, and a fresh key, tagged
     * "change" so its answer reloads the grid.
     */
    private void _Change(HashMap<String, String> o){
        // With no connection nothing is sent. NoInternetActivity opens with PrecadastroActivity
        // as its destination.
        if(Helper.CheckConection(getActivity())) {
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("change");
            rest.FILE = "precadastro.asmx";
            rest.OPERATION_NAME = "SolicitarEntrada";


            System.out.println("===> PRECAD_ID: " + o.get("PRECAD_ID"));

            rest.addParam("id", o.get("PRECAD_ID"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.addParam("user", Program.USER.get("USUA_LOGIN"));
            rest.addParam("chave", Token.BuildKey());
            rest.execute();
        } else {
            Intent i = new Intent(getActivity(), NoInternetActivity.class);
            i.putExtra("destino", PrecadastroActivity.class);
            // Passes on the host activity's "item" extra, defaulting to 0 when absent.
            i.putExtra("item", getActivity().getIntent().getIntExtra("item", 0));
            startActivity(i);
        }
    }
}

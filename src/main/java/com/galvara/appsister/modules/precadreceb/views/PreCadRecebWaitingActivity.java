/*
 * Requests the waiting entries of the user's depot from ListEntrada and shows them in a ListView.
 * Tapping a row asks for confirmation, then sends SolicitarEntrada for that row. Both requests are
 * tagged through setOpt ("grid" or "change"), and SetReturnDados dispatches their replies on OPT.
 * A grid reply carries a PRECADASTRO JSON string whose RESULTS become the static list that
 * FillGrid colors and binds. _ChangeTask saves the tapped position in pDel so the change reply can
 * find its row.
 */
package com.galvara.appsister.modules.precadreceb.views;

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

/**
 * Lists the pre-registrations awaiting entry for the user's depot and lets the user request entry
 * for one of them. The list and adapter are static and shared across instances.
 */
public class PreCadRecebWaitingActivity extends AsyncFragment {
    private EpButton btn;
    private ListView listView;
    /**
     * Replaced only by a successful grid reply. Row positions in the view index straight into it.
     */
    private static ArrayList<HashMap<String, String>> list = null;
    private static ListItemAdapter adapter;
    private static int item;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_pre_cad_receb_waiting, null);
    }

    @Override
    public void onStart() {
        // The list is requested on every start and on every refresh press, each time with empty
        // cntr and armador filters.
        ListGrid("", "");
        btn = (EpButton) getActivity().findViewById(R.id.btnAtzPrecad);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("===> CLICOU");
                ListGrid("", "");
            }
        });
        super.onStart();
    }

    private void ListGrid(String cntr, String armador) {
        RestOpObject rest = new RestOpObject(this);
        rest.setOpt("grid");
        rest.FILE = "precadreceb.asmx";
        rest.OPERATION_NAME = "ListEntrada";
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("container", cntr);
        rest.addParam("armador", armador);
        // Every request also carries a chave built by Token.BuildKey.
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    public void setItem(int i){
        item = i;
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object instanceof HashMap) {
            try {
                HashMap<String, String> o = (HashMap<String, String>) object;
                System.out.println(" ===> "+o.get("OPT"));
                // A reply without OPT, like any other exception in this block, ends in an
                // "Atenção" alert that shows the exception message.
                if (o.get("OPT").equals("grid")) {
                    // The reply map is turned into JSON and flattened back through
                    // Helper.BuildObjectFromJson. Its PRECADASTRO value is itself a JSON string,
                    // so it is parsed again.
                    JSONObject temp = new JSONObject(o);

                    HashMap<String, String> result = Helper.BuildObjectFromJson(temp);
                    JSONObject precadJson = new JSONObject(result.get("PRECADASTRO"));
                    System.out.println("===> result");
                    System.out.println(precadJson);
                    // Only SUCCESS "true" replaces the list and redraws it; any other value leaves
                    // the previous grid in place.
                    if (precadJson.get("SUCCESS").toString().equals("true")) {
                        list = Helper.BuildListFromJson(precadJson.get("RESULTS").toString());
                        FillGrid();
                    }
                } else if (o.get("OPT").equals("change")) {
                    // pDel is the position stored by the last _ChangeTask, so the row is looked up
                    // in the list as it was when tapped.
                    HashMap<String, String> itemSend = list.get(pDel);
                } else {
                    System.out.println("===> OPT: "+o.get("OPT"));
                }

            } catch (Exception e) {
                PopUp.Alert(getActivity(), "Atenção", e.getMessage());
            }
        }
    }

    private void FillGrid() {
        listView = (ListView) getActivity().findViewById(R.id.wrapPrecadWaitingResults);

        // The color is written into the shared row maps: "AS" gets #f8e2bb, "SE" gets #efffef, and
        // any other STAT_CODE gets no BGCOLOR.
        for (HashMap<String, String> o : list) {
            if(o.get("STAT_CODE").equals("AS"))
                o.put("BGCOLOR", "#f8e2bb");
            else if (o.get("STAT_CODE").equals("SE"))
                o.put("BGCOLOR" , "#efffef");
        }

        // The first line joins ARM_CODE, TIPO, CARG_CODE and TEMPO. The second holds PRECAD_MOTOR
        // with " - " as its separator, and the left icon uses PLACA.
        ArrayList<String> line1 = new ArrayList<>();
        line1.add("ARM_CODE");
        line1.add("TIPO");
        line1.add("CARG_CODE");
        line1.add("TEMPO");

        ArrayList<String> line2 = new ArrayList<>();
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
        // The adapter wraps the same list, so the tapped index i selects the matching row map.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                _ChangeTask(i);
            }
        });
    }

    /**
     * The last tapped position, kept after the confirmation for the change reply.
     */
    private int pDel;
    private void _ChangeTask(final int pos) {
        this.pDel = pos;
        final HashMap<String, String> o = list.get(this.pDel);

        boolean solicitarEntrada = o.get("STAT_CODE").equals("AS");
        // The message names the row's PLACA and PRECAD_MOTOR. _Change runs only from the confirm
        // callback, so declining sends nothing.
        String recla = "Deseja SOLICITAR a ENTRADA de:\n\n> "+o.get("PLACA")+"\n> "+o.get("PRECAD_MOTOR")+"?";

        PopUp.Confirm(getActivity(), "Atenção", recla, new Callable<Void>() {
            @Override
            public Void call() {
                _Change(o);
                return null;
            }
        });
    }

    /**
     * Sends the row's PRECAD_ID with the user's DEPOT_ID and USUA_LOGIN. When offline, it opens
     * NoInternetActivity with the tab activity as "destino".
     */
    private void _Change(HashMap<String, String> o){
        if (Helper.CheckConection(getActivity())) {
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("change");
            rest.FILE = "precadreceb.asmx";
            rest.OPERATION_NAME = "SolicitarEntrada";
            rest.addParam("id", o.get("PRECAD_ID"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.addParam("user", Program.USER.get("USUA_LOGIN"));
            rest.addParam("chave", Token.BuildKey());
            rest.execute();
        } else {
            Intent i = new Intent(getActivity(), NoInternetActivity.class);
            i.putExtra("destino", PreCadRecebTabActivity.class);
            this.startActivity(i);
        }

    }

}

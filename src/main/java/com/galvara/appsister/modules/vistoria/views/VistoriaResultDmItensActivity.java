/*
 * Lists the damage items of an estimate and lets the user add, open, delete and close it. onStart
 * wires the buttons and calls LoadItens, and the async reply arrives in SetReturnDados, whose
 * ObjList branch stores the rows in the static itens and builds the list in FillItens. Row taps
 * and the add buttons go through OpenItem, and the result that screen returns in onActivityResult
 * triggers a fresh LoadItens. Deletes and the final close are sent as RestOpObject calls tagged
 * with setOpt, and SetReturnDados tells their HashMap replies apart by the OPT entry. The static
 * container and estimativa maps are read by these requests, so they must be set before the
 * fragment starts.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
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
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class VistoriaResultDmItensActivity extends AsyncFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_vistoria_result_dm_itens, null);
    }

    /**
     * item, opt, container and estimativa are static, so every instance shares them and they keep
     * the last values assigned; item is forwarded with each screen opened from here, and opt only
     * decides where a completed close returns.
     */
    public static int item;
    public static String opt;
    public static HashMap<String,String> container;
    public static HashMap<String,String> estimativa;
    /**
     * Position of the row whose delete reply is awaited; -1 means none. DeleteItem sets it and the
     * delete success branch reads it, so the list must keep its order between the two.
     */
    private int pDel = -1;

    public static LinearLayout wrapButtons;
    private ListItemAdapter adapter;
    public static EpButton btnEnviarEstimativa;
    public static EpButton btnNovo;

    private int cliqued = -1;

    /**
     * Rows from the last EstimativaDmListItens reply, one map per item; the adapter is built over
     * this same list, and row positions index into it.
     */
    public static ArrayList<HashMap<String,String>> itens;

    @Override
    public void SetReturnDados(Serializable object) {
        // Replies are told apart by type: a HashMap is matched on its OPT entry, which the
        // requests here set to close or delete, and an ObjList comes from LoadItens.
        if (object != null && object instanceof HashMap){
            HashMap<String,String> result = (HashMap<String, String>) object;
            if (result.get("OPT").equals("close")){
                PopUp.Alert(getActivity(),"Atenção","Vistoria Concluída!");
                Handler handle = new Handler();
                // After four seconds the next screen opens, and the host activity is finished so
                // that back does not return to the closed inspection.
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached within the delay; without this check the
                        // Intent and finish calls would get a null activity.
                        if (getActivity() == null) return;
                        Intent i;
                        // An opt equal to gate returns to the pre-gate import screen; any other
                        // value, null included, returns to the inspection search.
                        if (VistoriaResultDmItensActivity.opt != null && VistoriaResultDmItensActivity.opt.equals("gate")){
                            i = new Intent(getActivity(),PreGateImportacaoActivity.class);
                        }else {
                            i = new Intent(getActivity(),VistoriaConsultaActivity.class);
                        }
                        i.putExtra("item",VistoriaResultDmItensActivity.item);
                        startActivity(i);
                        getActivity().finish();
                    }
                },4000);
            }else if (result.get("OPT").equals("delete") ){
                // A SUCCESS of -1 shows the ERROR text and, two seconds later, opens the
                // inspection search; the host activity is not finished on this path.
                if (result.get("SUCCESS").equals("-1")){
                    PopUp.Alert(getActivity(),"Atenção",result.get("ERROR").toString());
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            Intent i = new Intent(getActivity(),VistoriaConsultaActivity.class);
                            i.putExtra("item",VistoriaResultDmItensActivity.item);
                            startActivity(i);
                        }
                    }, 2000);
                }else if(result.get("SUCCESS").equals("true")) {
                    // Removes the row at the position saved in DeleteItem. A SUCCESS that is
                    // neither -1 nor true does nothing, and pDel keeps its value.
                    this.adapter.remove(itens.get(this.pDel));
                    this.adapter.notifyDataSetChanged();
                    // Once the last row is gone the close button is hidden again, as in onStart.
                    if (itens.size() == 0) btnEnviarEstimativa.setVisibility(View.INVISIBLE);
                    this.pDel = -1;
                }
            }
        }else if (object != null && object instanceof ObjList) {
            ObjList result = (ObjList) object;
            // The reply replaces itens outright; an empty list leaves the screen as onStart left
            // it, because FillItens does nothing then.
            itens = result.getItens();
            FillItens();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches OpenItem. resultCode is ignored, so any returned Intent triggers
        // a reload. The returned totals go to totais, from which the Finalizar tab fills its
        // fields each time it is built.
        if (requestCode == 0 && data != null){
            VistoriaResultDmDadosActivity.totais.put("SOMA_QTD_HH", data.getStringExtra("SOMA_QTD_HH"));
            VistoriaResultDmDadosActivity.totais.put("SOMA_HH", data.getStringExtra("SOMA_HH"));
            this.LoadItens();
        }
    }

    @Override
    public void onStart() {
        // Because itens is emptied here, the check below always hides btnFinalizar. FillItens
        // shows it when a non-empty list arrives. The rows shown are emptied with it, so none is
        // left that itens no longer holds.
        itens = new ArrayList<>();
        if (adapter != null) adapter.clear();
        // The buttons belong to the host activity's layout, not to this fragment's view, so they
        // are looked up through getActivity() on every start.
        this.wrapButtons = (LinearLayout) getActivity().findViewById(R.id.wrapButtons);
        btnNovo = (EpButton) getActivity().findViewById(R.id.btnNovo);

        btnEnviarEstimativa = (EpButton) getActivity().findViewById(R.id.btnFinalizar);
        btnEnviarEstimativa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviarEstimativa();
            }
        });

        btnNovo = (EpButton) getActivity().findViewById(R.id.btnNovo);
        btnNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(" ====> CLICKED");
                OpenItem(-1);
            }
        });

        // Both the floating add button and btnNovo call OpenItem with -1, the value that asks for
        // a new item.
        FloatingActionButton btnAdd = (FloatingActionButton) getActivity().findViewById(R.id.btnAddItem);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println(" ====> CLICKED");
                OpenItem(-1);
            }
        });

        if (itens.size() > 0) {
            getActivity().findViewById(R.id.btnFinalizar).setVisibility(View.VISIBLE);
        }else{
            getActivity().findViewById(R.id.btnFinalizar).setVisibility(View.INVISIBLE);
        }

        // Every start asks the server for the list again.
        this.LoadItens();

        super.onStart();
    }

    private void EnviarEstimativa() {
        // Nothing is sent until the user confirms; the reply comes back to SetReturnDados with OPT
        // close.
        PopUp.Confirm(getActivity(),"Atenção","Deseja  Realmente Salvar a Estimativa?", new Callable<Void>() {
            @Override
            public Void call() {
                RestOpObject rest = new RestOpObject(VistoriaResultDmItensActivity.this);
                rest.FILE = "estimativa.asmx";
                rest.OPERATION_NAME = "EstimativaDmClose";
                rest.setOpt("close");
                rest.addParam("crun_id",container.get("CRUN_ID"));
                rest.addParam("precad_id",container.get("PRECAD_ID"));
                rest.addParam("arm_id",container.get("ARM_ID"));
                rest.addParam("esmt_id",estimativa.get("ESMT_ID"));
                rest.addParam("cntr_type",container.get("TYPE_TIPO"));
                rest.addParam("cntr",container.get("CONTAINER"));
                rest.addParam("login",Program.USER.get("USUA_LOGIN"));
                rest.execute();
                return null;
            }
        });
    }

    private void LoadItens() {
        if (estimativa != null) {
            RestOpObjList rest = new RestOpObjList(this);
            rest.FILE = "estimativa.asmx";
            rest.OPERATION_NAME = "EstimativaDmListItens";
            rest.addParam("esmt_id",estimativa.get("ESMT_ID"));
            // tipo is 2 when the container has no CRUN_ID (empty or 0) and 1 otherwise; for
            // example CRUN_ID 0 sends tipo 2 and CRUN_ID 57 sends tipo 1.
            rest.addParam("tipo", (container.get("CRUN_ID").equals("") || container.get("CRUN_ID").equals("0"))?"2":"1");
            rest.execute();
        }
    }

    private void FillItens() {
        if (itens != null && itens.size() > 0) {
            for (HashMap<String, String> o : itens) {
                // Rows whose STATUS is X, in either case, are given a BGCOLOR entry with a
                // highlight colour.
                if (o.get("STATUS").toUpperCase().equals("X")) {
                    o.put("BGCOLOR", "#f8e2bb");
                }
            }
            VistoriaResultDmItensActivity.this.btnEnviarEstimativa.setVisibility(View.VISIBLE);

            // The first line shows SERV, LOCAL, COMP, LARG and QTD, and labels1 pairs each by
            // index with an empty, empty, C, L and QTD label.
            ArrayList<String> values1 = new ArrayList<>();
            values1.add("SERV");
            values1.add("LOCAL");
            values1.add("COMP");
            values1.add("LARG");
            values1.add("QTD");

            ArrayList<String> labels1 = new ArrayList<>();
            labels1.add("");
            labels1.add("");
            labels1.add("C");
            labels1.add("L");
            labels1.add("QTD");

            ArrayList<String> values2 = new ArrayList<>();
            // The total value field is added only for users whose USUA_MASTER is -1, and it then
            // comes before SERV_NOME on the second line.
            if (Program.USER.get("USUA_MASTER").equals("-1")) {
                values2.add("ITES_VLR_TOT_GERAL");
            }
            values2.add("SERV_NOME");

            ListView listView = (ListView) getView().findViewById(R.id.wrapItensResults);
            // A new adapter is built on each fill and replaces the previous one, together with its
            // click and delete callbacks.
            adapter = new ListItemAdapter(getContext(), VistoriaResultDmItensActivity.itens);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.delete_cinza);
            adapter.setItemIconLeft("ITEM");
            // The right icon on each row is the delete control, and its callback leaves the tapped
            // position to be read from ListItemAdapter.pos in DeleteItem.
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call() {
                    VistoriaResultDmItensActivity.this.DeleteItem();
                    return null;
                }
            });
            adapter.setCompostFirstLine(values1);
            adapter.setCompostFirstLineLabels(labels1);
            adapter.setCompostSecondLine(values2);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OpenItem(position);
                }
            });
        }
    }

    private void DeleteItem() {
        // The position is taken from the adapter's static pos, which is set when the delete icon
        // is tapped, and is kept in pDel until the reply arrives.
        pDel = ListItemAdapter.pos;
        final HashMap<String,String> o = itens.get(pDel);
        PopUp.Confirm(this.getActivity(), "Atenção", "Deseja Deletar o Item " + o.get("ITEM") + " - " + o.get("SERV") + "?", new Callable<Void>() {
            @Override
            public Void call() {
                // The row map is captured before confirmation, so the request names the row the
                // user confirmed even if pos changes meanwhile.
                DelItem(o);
                return null;
            }
        });
    }

    /**
     * With no connection, NoInternetActivity is opened with the inspection search as its
     * destination, and pDel stays set.
     */
    private void DelItem(HashMap<String,String> o) {
        if (Helper.CheckConection(this.getActivity())) {
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("delete");
            rest.FILE = "estimativa.asmx";
            rest.OPERATION_NAME = "EstimativaDmItemDelete";
            rest.addParam("crun_id",container.get("CRUN_ID"));
            rest.addParam("precad_id",container.get("PRECAD_ID"));
            // ites_id and esmt_id come from the row itself, and the remaining values come from the
            // shared container and the logged-in user.
            rest.addParam("ites_id",o.get("ITES_ID"));
            rest.addParam("esmt_id",o.get("ESMT_ID"));
            rest.addParam("container",container.get("CONTAINER"));
            rest.addParam("login",Program.USER.get("USUA_LOGIN"));
            rest.execute();
        }else{
            Intent i = new Intent(this.getActivity(),NoInternetActivity.class);
            i.putExtra("destino",VistoriaConsultaActivity.class);
            i.putExtra("item",item);
            startActivity(i);
        }
    }

    private void OpenItem(int i) {
        // Request code 0 is the one onActivityResult matches. With i at -1 no item extra is added,
        // which is how a new item is requested, and the static item travels as pos.
        Intent act = new Intent(VistoriaResultDmItensActivity.this.getContext(), VistoriaResultDmItemActivity.class);
        act.putExtra("pos", item);
        act.putExtra("container", container);
        act.putExtra("estimativa", estimativa);
        if (i > -1) act.putExtra("item", itens.get(i));
        startActivityForResult(act, 0);
    }
}

/*
 * Lists the containers already attached to a schedule and tracks them against the booked counts.
 * The static schedule must be assigned before onStart, which parses QTD20 and QTD40 from it,
 * resets the counters, wires the add button and requests ListContainer. The ObjList reply rebuilds
 * the adapter and recounts the rows. The add button opens SegregacaoEmbarqueContainerActivity, and
 * the list reloads when that popup returns. A row's delete icon asks for confirmation, then calls
 * DelContainer, and a "delete" reply removes the row and decrements one counter; ShowTotais hides
 * the add button once both balances reach zero.
 */
package com.galvara.appsister.modules.segregecao.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class SegregacaoEmbarqueContainersActivity extends AsyncFragment {
    /**
     * Must be set by the host before onStart. It provides SCHE_ID for the service calls, and QTD20
     * and QTD40, which must parse as integers.
     */
    public static HashMap<String,String> schedule;
    private static Activity activity ;
    private static int item;
    public static ArrayList<HashMap<String, String>> itens;
    private ListItemAdapter adapter;
    /**
     * bkg20 and bkg40 are the booked quantities, and qtd20 and qtd40 count the listed rows.
     * TYPE_TAM "20" counts toward qtd20 and every other value toward qtd40.
     */
    public static int bkg20 = 0 , bkg40 = 0 , qtd20 = 0 , qtd40 = 0 ;
    /**
     * Index of the row awaiting a delete reply; it is set in DeleteItem, read in SetReturnDados
     * and put back to -1 after removal.
     */
    private int pDel = -1;
    private int cliqued = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_segregacao_embarque_containers, null);
    }

    @Override
    public void onStart(){
        super.onStart();
        activity = getActivity();
        // The host's "item" extra is passed to the popup as "pos" and to the no-connection screen
        // as "item".
        item = activity.getIntent().getIntExtra("item", 0);
        bkg20 = Integer.parseInt(schedule.get("QTD20"));
        bkg40 = Integer.parseInt(schedule.get("QTD40"));
        qtd20 = 0;
        qtd40 = 0;
        itens = new ArrayList<HashMap<String, String>>();
        FloatingActionButton add = (FloatingActionButton) getActivity().findViewById(R.id.btnAddItem);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenItem(-1);
            }
        });
        // Called on every onStart, so returning to the fragment always fetches the list again.
        LoadItens();
    }

    private void LoadItens() {
        if (schedule != null) {
            RestOpObjList rest = new RestOpObjList(this);
            rest.FILE = "segregacao_embarque.asmx";
            rest.OPERATION_NAME = "ListContainer";
            rest.addParam("sche_id", schedule.get("SCHE_ID"));
            rest.addParam("chave", "123456789");
            rest.execute();
        }
    }

    private void FillItens() {
        // A null list returns early, leaving the counters, adapter and add button as they were.
        if(itens != null) {
            qtd20 = 0;
            qtd40 = 0;
            for (HashMap<String, String> item : itens) {
                // For rows sized 20, 40 and 20, the loop ends with qtd20 = 2 and qtd40 = 1.
                if(item.get("TYPE_TAM").toUpperCase().equals("20")) {
                    qtd20++;
                } else {
                    qtd40++;
                }
            }
            ArrayList<String> values1 = new ArrayList<String>();
            values1.add("CRUN_NUMERO");
            values1.add("TYPE_CODE");
            ArrayList<String> values2 = new ArrayList<String>();
            values2.add("ARM_CODE");
            values2.add("CNTR_TARA");
            values2.add("CNTR_PAYLOAD");
            // The labels match values2 by index: ARM_CODE has no label, CNTR_TARA shows as TARA
            // and CNTR_PAYLOAD as MGW.
            ArrayList<String> labels2 = new ArrayList<String>();
            labels2.add("");
            labels2.add("TARA");
            labels2.add("MGW");
            ListView listView = (ListView)getView().findViewById(R.id.wrapItensResults);
            adapter = new ListItemAdapter(getContext(), itens);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.delete_cinza);
            adapter.setShowIconLeft(false);
            // Runs when a row's right-hand delete icon is tapped; DeleteItem reads the row index
            // the adapter stored in ListItemAdapter.pos.
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call() {
                    DeleteItem();
                    return null;
                }
            });
            adapter.setCompostFirstLine(values1);
            adapter.setCompostSecondLine(values2);
            adapter.setCompostSecondLineLabels(labels2);
            adapter.setSeparatorCompostSecondLine(" | ");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                }
            });
            ShowTotais();
        }
    }

    /**
     * Position -1 opens an empty popup for adding; a row index also sends that row as the "item"
     * extra.
     */
    private void OpenItem(int position) {
        Intent act = new Intent(getContext(), SegregacaoEmbarqueContainerActivity.class);
        act.putExtra("pos", item);
        act.putExtra("schedule",schedule);
        if(position > -1) {
            act.putExtra("item", itens.get(position));
        }
        // Request code 0 is the value that onActivityResult checks before reloading.
        startActivityForResult(act, 0);
    }

    private void DeleteItem() {
        // The index is stored before confirmation so the delete reply can find the row; the list
        // must not be reloaded while that reply is pending.
        final int position = pDel = ListItemAdapter.pos;
        HashMap<String,String> o = itens.get(position);
        final HashMap<String,String> obj = o;
        PopUp.Confirm(getActivity(), "Atenção",
                "Deseja Remover o Container " + o.get("CRUN_NUMERO") + " da Relação?",
                new Callable<Void>() {
                    @Override
                    public Void call() {
                        // DelItem runs only from the confirmation callback, so cancelling the
                        // dialog sends nothing.
                        DelItem(obj);
                        return null;
                    }
                });
    }

    private void DelItem(HashMap<String,String> o) {
        if(Helper.CheckConection(getActivity())) {
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("delete");
            rest.FILE = "segregacao_embarque.asmx";
            rest.OPERATION_NAME = "DelContainer";
            rest.addParam("id", o.get("SCNT_EXP_ID"));
            rest.addParam("crun_id", o.get("CRUN_ID"));
            rest.addParam("bkg_id", o.get("BKG_ID"));
            rest.addParam("container", o.get("CRUN_NUMERO"));
            rest.addParam("login",Program.USER.get("USUA_LOGIN"));
            rest.addParam("chave", "<CHAVE>");
            rest.execute();
        } else {
            // Se não existe conexão então vamos para tela correspondente
            Intent i = new Intent(getActivity(), NoInternetActivity.class);
            i.putExtra("destino", SegregacaoEmbarqueActivity.class);
            i.putExtra("item", item);
            startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == 0) {
            if (intent != null) {
                // Any non-null result intent triggers a reload, including the popup's cancel from
                // Fechar.
                LoadItens();
            }
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if(object != null && object instanceof ObjList) {
            ObjList result = (ObjList)object;
            itens = result.getItens();
            FillItens();
        } else if(object != null && object instanceof HashMap) {
            HashMap<String,String> result = (HashMap<String,String>)object;
            if (result.get("OPT").equals("delete")) {
                if(Boolean.parseBoolean(result.get("SUCCESS"))) {
                    HashMap<String, String> o = itens.get(pDel);
                    // With 2 booked size-20 rows and 2 listed, deleting one size-20 row leaves
                    // qtd20 = 1 and a size-20 balance of 1, so ShowTotais shows the add button
                    // again.
                    if (o.get("TYPE_TAM").toUpperCase().equals("20")) {
                        qtd20--;
                    } else {
                        qtd40--;
                    }
                    adapter.remove(o);
                    adapter.notifyDataSetChanged();
                    pDel = -1;
                    ShowTotais();
                } else {
                    PopUp.Alert(getActivity(),"Atenção",result.get("ERROR").toString());
                }
            }
        }
    }

    private void ShowTotais() {
        // The button hides only when both balances are exactly zero; a count above its booking
        // gives a negative balance and keeps the button visible.
        int saldo20 = bkg20 - qtd20;
        int saldo40 = bkg40 - qtd40;
        if(saldo20 == 0 && saldo40 == 0) {
            ((FloatingActionButton)getActivity().findViewById(R.id.btnAddItem)).setVisibility(View.GONE);
        } else {
            ((FloatingActionButton)getActivity().findViewById(R.id.btnAddItem)).setVisibility(View.VISIBLE);
        }
    }
}

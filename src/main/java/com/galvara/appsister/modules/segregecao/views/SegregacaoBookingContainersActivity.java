/*
 * Shows the containers already linked to a booking in a list tab, lets the user remove one and
 * opens a form to add or edit one. onStart reads the booked 20 and 40 foot quantities from the
 * static booking map, which the host screen must set before the fragment starts. It then asks the
 * server for the linked containers. Every server reply comes back through SetReturnDados: a list
 * reply rebuilds the adapter and the counts, and a delete reply removes one row and adjusts the
 * counts. Deletion has two steps that share pDel: DeleteItem records the row position and asks for
 * confirmation, DelItem sends the request, and the reply handler uses pDel to find the row.
 * ShowTotais hides the add button once both balances reach zero.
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
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class SegregacaoBookingContainersActivity extends AsyncFragment {
    /**
     * onStart parses its QTD20 and QTD40 values with Integer.parseInt, so a missing or non-numeric
     * value throws NumberFormatException before anything loads.
     */
    public static HashMap<String, String> booking;
    /**
     * bkg20 and bkg40 hold the booked quantities; qtd20 and qtd40 count the containers currently
     * listed for each size.
     */
    public static int bkg20 = 0;
    public static int bkg40 = 0;
    public static int qtd20 = 0;
    public static int qtd40 = 0;
    private ListItemAdapter adapter;
    private Activity activity;
    public static ArrayList<HashMap<String, String>> itens;
    /**
     * Position of the row waiting for a delete reply, or -1 when none is pending.
     */
    private int pDel = -1;
    private int cliqued = -1;
    /**
     * Menu item index from the launching intent, forwarded to the container form under the "pos"
     * extra.
     */
    private static int item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_segregacao_booking_containers, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        activity = this.getActivity();
        // Falls back to 0 when the intent carries no "item" extra.
        item = activity.getIntent().getIntExtra("item", 0);
        bkg20 = Integer.parseInt(booking.get("QTD20"));
        bkg40 = Integer.parseInt(booking.get("QTD40"));
        // Counts restart at zero so the totals only reflect the list about to be loaded.
        qtd20 = 0;
        qtd40 = 0;

        itens = new ArrayList<>();
        FloatingActionButton btn = (FloatingActionButton) this.getActivity().findViewById(R.id.btnAddItem);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenItem(-1);
            }
        });

        LoadItens();
    }

    /**
     * The request runs asynchronously and its ObjList reply arrives in SetReturnDados. It sends
     * the booking id, the logged user's depot and a fresh key from Token.
     */
    private void LoadItens() {
        if (booking != null) {
            RestOpObjList rest = new RestOpObjList(this);
            rest.FILE = "segregacao_booking.asmx";
            rest.OPERATION_NAME = "ListContainer";
            rest.addParam("bkg_id", booking.get("BKG_ID"));
            rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
            rest.addParam("chave", Token.BuildKey());
            rest.execute();
        }
    }

    /**
     * Does nothing on a null result, so the previous adapter and totals stay on screen.
     */
    private void FillItens() {
        if (itens != null) {
            qtd20 = 0;
            qtd40 = 0;
            for (HashMap<String, String> row : itens) {
                // The highlight colour is stored in the row itself under BGCOLOR, and only when
                // the booking type is "0" and the container status is not "OK".
                if (!row.get("CRUN_STATUS").equals("OK") && booking.get("BKG_TIPO").equals("0")) {
                    row.put("BGCOLOR", "#fff9d2");
                }
                // Any TYPE_TAM other than "20" counts as 40 foot. For example, rows of sizes 20,
                // 40 and 45 give qtd20 = 1 and qtd40 = 2.
                if (row.get("TYPE_TAM").toUpperCase().equals("20"))
                    qtd20++;
                else
                    qtd40++;
            }

            // The first line joins container number, armador code and type code. The second line
            // shows tare and payload, labelled TARA and MGW and separated by " | ".
            ArrayList<String> values1 = new ArrayList<String>();
            values1.add("CRUN_NUMERO");
            values1.add("ARM_CODE");
            values1.add("TYPE_CODE");

            ArrayList<String> values2 = new ArrayList<String>();
            values2.add("CNTR_TARA");
            values2.add("CNTR_PAYLOAD");

            ArrayList<String> labels2 = new ArrayList<>();
            labels2.add("TARA");
            labels2.add("MGW");

            ListView listView = (ListView) getView().findViewById(R.id.wrapItensResults);
            // A new adapter replaces the old one on every load; the delete branch of
            // SetReturnDados removes rows through this field.
            adapter = new ListItemAdapter(this.getContext(), itens);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.delete_cinza);
            adapter.setShowIconLeft(true);
            adapter.setItemIconLeft("CRUN_STATUS");
            // The callback runs DeleteItem, which finds the affected row through the static
            // ListItemAdapter.pos.
            adapter.setCallback(
                    new Callable<Void>() {
                        public Void call() {
                            DeleteItem();
                            return null;
                        }
                    }
            );

            adapter.setCompostFirstLine(values1);
            adapter.setCompostSecondLine(values2);
            adapter.setCompostSecondLineLabels(labels2);
            adapter.setSeparatorCompostSecondLine(" | ");
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });

            ShowTotais();
        }
    }

    private void DeleteItem() {
        int position = ListItemAdapter.pos;
        // Saved before the confirmation because the delete reply arrives later and only this
        // position links it back to the row.
        pDel = position;
        final HashMap<String, String> row = itens.get(position);

        PopUp.Confirm(this.getActivity(), "Atenção", "Deseja Remover o Container " + row.get("CRUN_NUMERO") + " da Relação?", new Callable<Void>() {
            @Override
            public Void call() {
                DelItem(row);
                return null;
            }
        });
    }

    private void DelItem(HashMap<String, String> row) {
        // Without a connection the user is sent to the offline screen, which receives the booking
        // search as its destination.
        if (Helper.CheckConection(this.getActivity())) {
            // The "delete" option tags this request; SetReturnDados acts on a HashMap reply only
            // when its OPT value is "delete".
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("delete");
            rest.FILE = "segregacao_booking.asmx";
            rest.OPERATION_NAME = "DelContainer";
            rest.addParam("id", row.get("CRBKG_ID"));
            rest.addParam("container", row.get("CRUN_NUMERO"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            rest.addParam("chave", Token.BuildKey());
            rest.execute();
        } else {
            Intent it = new Intent(this.getActivity(), NoInternetActivity.class);
            it.putExtra("destino", SegregacaoBookingActivity.class);
            it.putExtra("item", this.getActivity().getIntent().getIntExtra("item", 0));
            startActivity(it);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Two reply shapes arrive here: an ObjList from the list request and a HashMap from the
        // delete request.
        if (object != null && object instanceof ObjList) {
            ObjList result = (ObjList) object;

            itens = result.getItens();
            FillItens();
        } else if (object != null && object instanceof HashMap) {
            HashMap<String, String> result = (HashMap<String, String>) object;

            if (result.get("OPT").equals("delete")) {
                if (Boolean.parseBoolean(result.get("SUCCESS"))) {
                    // The row is found by position, so the list must not change between the
                    // confirmation and the reply.
                    HashMap<String, String> row = itens.get(pDel);
                    // Uses the same 20-versus-other split as FillItens, so the decremented counts
                    // stay consistent with how they were built.
                    if (row.get("TYPE_TAM").toUpperCase().equals("20"))
                        qtd20--;
                    else
                        qtd40--;

                    // Updates the shown list in place instead of fetching it again from the
                    // server.
                    adapter.remove(row);
                    adapter.notifyDataSetChanged();
                    pDel = -1;
                    ShowTotais();
                } else {
                    // On failure the server's error text is shown, and pDel keeps its value.
                    PopUp.Alert(this.getActivity(), "Atenção", result.get("ERROR").toString());
                }
            }
        }
    }

    private void ShowTotais() {
        // Balance is booked minus listed. For example, bkg20 3, qtd20 3, bkg40 2 and qtd40 1 give
        // balances 0 and 1, so the button stays visible; only two zero balances hide it.
        int saldo20 = (bkg20 - qtd20);
        int saldo40 = (bkg40 - qtd40);
        if (saldo20 == 0 && saldo40 == 0)
            ((FloatingActionButton) this.getActivity().findViewById(R.id.btnAddItem)).setVisibility(View.GONE);
        else
            ((FloatingActionButton) this.getActivity().findViewById(R.id.btnAddItem)).setVisibility(View.VISIBLE);
    }

    private void OpenItem(int pos) {
        // A pos of -1 opens an empty form, and a position of 0 or more also passes that row as
        // "item". The "pos" extra carries the menu index, not the list position.
        Intent act = new Intent(this.getContext(), SegregacaoBookingContainerActivity.class);
        act.putExtra("pos", item);
        act.putExtra("booking", booking);
        if (pos > -1)
            act.putExtra("item", itens.get(pos));

        startActivityForResult(act, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // The list reloads only when the form returned an intent; resultCode is not checked.
            if (data != null) {
                LoadItens();
            }
        }
    }
}

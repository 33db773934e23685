/*
 * Shows two lists of row maps in two ListViews: tadescarregar in listADescarregar and
 * tdescarregados in listDescarregados. Each row shows TIPO and NOME above QTD.
 * DescargaNavioResultActivity stores the lists through TotaisADescarregar and TotaisDescarregados
 * before the fragment starts. onStart then calls DrawTotais, which builds one ListItemAdapter per
 * list. The adapters are static, so the static RefreshTotais can reload the visible rows from the
 * current lists. onDestroyView releases an adapter or the context only while it still belongs to
 * the view being destroyed.
 */
package com.galvara.appsister.modules.container.descarga_navio.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DescargaNavioResultTotaisActivity extends AsyncFragment {

    /**
     * Static, so lists stored through any instance are shared by every instance and outlive a
     * recreated view; the last setter call wins.
     */
    public static ArrayList<HashMap<String, String>> tadescarregar;
    public static ArrayList<HashMap<String, String>> tdescarregados;

    /**
     * Set in onStart; DrawTotais uses it only for the first adapter's non-empty case.
     */
    private static Context ctx;

    /**
     * Static so RefreshTotais can reach the adapter bound to listADescarregar; adapter2 does the
     * same for listDescarregados.
     */
    private static ListItemAdapter adapter1;
    private static ListItemAdapter adapter2;

    /**
     * Keeps the caller's list reference, so the caller's later changes are what DrawTotais and
     * RefreshTotais see.
     */
    public void TotaisADescarregar(ArrayList<HashMap<String, String>> itens){
        tadescarregar = itens;
    }

    public void TotaisDescarregados(ArrayList<HashMap<String, String>> itens){
        tdescarregados = itens;
    }

    @Override
    public void SetReturnDados(Serializable object) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Inflated with a null parent, so the layout root's XML layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.activity_descarga_result_totais, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            // An adapter is dropped only if it is still the one bound to this view's list, so
            // destroying an older instance doesn't discard an adapter a newer instance has already
            // drawn.
            if (((ListView) view.findViewById(R.id.listADescarregar)).getAdapter() == adapter1) adapter1 = null;
            if (((ListView) view.findViewById(R.id.listDescarregados)).getAdapter() == adapter2) adapter2 = null;
        }
        // Same ownership check for the shared context.
        if (ctx == getContext()) ctx = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {

        ctx = this.getContext();

        // Each restart rebuilds both adapters from the current static lists; getView is already
        // non-null at this point.
        DrawTotais();

        super.onStart();
    }

    private void DrawTotais() {

        // Keys read from each row map for the first line; the second line reads QTD.
        ArrayList<String> values = new ArrayList<String>();
        values.add("TIPO");
        values.add("NOME");

        ListView listView1 = (ListView) getView().findViewById(R.id.listADescarregar);

        // A null or empty list falls back to an adapter over a new empty list, so the ListView
        // always gets an adapter with the same row setup.
        if(tadescarregar != null && tadescarregar.size() > 0) {

            adapter1 = new ListItemAdapter(ctx, tadescarregar);
            adapter1.setShowIconLeft(false);
            adapter1.setShowIconRight(false);
            adapter1.setCompostFirstLine(values);
            adapter1.setSecondLine("QTD");

        }else{

            adapter1 = new ListItemAdapter(this.getContext(), new ArrayList<HashMap<String, String>>());
            adapter1.setShowIconLeft(false);
            adapter1.setShowIconRight(false);
            adapter1.setCompostFirstLine(values);
            adapter1.setSecondLine("QTD");
        }

        listView1.setAdapter(adapter1);

        ListView listView2 = (ListView) getView().findViewById(R.id.listDescarregados);

        // Same null-or-empty choice for the second list.
        if(tdescarregados != null && tdescarregados.size() > 0) {

            adapter2 = new ListItemAdapter(this.getContext(), tdescarregados);
            adapter2.setShowIconLeft(false);
            adapter2.setShowIconRight(false);
            adapter2.setCompostFirstLine(values);
            adapter2.setSecondLine("QTD");

        }else{

            adapter2 = new ListItemAdapter(this.getContext(), new ArrayList<HashMap<String, String>>());
            adapter2.setShowIconLeft(false);
            adapter2.setShowIconRight(false);
            adapter2.setCompostFirstLine(values);
            adapter2.setSecondLine("QTD");
        }

        listView2.setAdapter(adapter2);


    }

    public static void RefreshTotais(){

        // Each adapter is refreshed on its own, so one that is still present is reloaded even when
        // the other has been released.
        if (adapter1 != null) {
            adapter1.clear();
            adapter1.addAll(tadescarregar);
        }

        if (adapter2 != null) {
            adapter2.clear();
            adapter2.addAll(tdescarregados);
        }

    }

}

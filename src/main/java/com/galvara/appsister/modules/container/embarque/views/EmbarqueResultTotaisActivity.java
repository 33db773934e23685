/*
 * Shows two lists of totals in a fragment. Callers hand over the two row lists through
 * TotaisAEmbarcar and TotaisEmbarcados before the fragment starts, and onStart builds one
 * ListItemAdapter per list from them. The row lists and both adapters are static, so every
 * instance of this fragment shares them. RefreshTotais reloads the most recently stored lists into
 * the adapters built by the last DrawTotais call. Each row is a string map whose TIPO, NOME and
 * QTD keys are the keys handed to the adapter's lines.
 */
package com.galvara.appsister.modules.container.embarque.views;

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

public class EmbarqueResultTotaisActivity extends AsyncFragment {
	/**
	 * Static adapters, set only by DrawTotais, let the static RefreshTotais reach the lists
	 * without an instance, so RefreshTotais needs DrawTotais to have run first.
	 */
	private static ListItemAdapter adapter1;
	private static ListItemAdapter adapter2;
	public static ArrayList<HashMap<String, String>> taembarcar;
	public static ArrayList<HashMap<String, String>> tdescarregados;

    public EmbarqueResultTotaisActivity() {

    }

    /**
     * Only stores the reference; nothing is drawn until onStart, so this must be called before the
     * fragment starts for the rows to appear in the first list.
     */
    public void TotaisAEmbarcar(final ArrayList<HashMap<String, String>> itens) {
        taembarcar = itens;
    }

    public void TotaisEmbarcados(final ArrayList<HashMap<String, String>> itens) {
        tdescarregados = itens;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final View rootView = inflater.inflate(R.layout.activity_embarque_result_totais, null);
        return rootView;
    }

    @Override
    public void onStart() {
        // Drawing runs on every start, so each return to the fragment builds fresh adapters over
        // the current static lists.
        DrawTotais();
        super.onStart();
    }

    private void DrawTotais() {
        final ArrayList<String> values = new ArrayList<String>();
        values.add("TIPO");
        values.add("NOME");
        ListView list = (ListView) getView().findViewById(R.id.listAEmbarcar);
        // A null or empty list falls back to a new empty list, so an adapter is created in every
        // case and RefreshTotais can fill it later.
        if(taembarcar != null && taembarcar.size() > 0) {
            adapter1 = new ListItemAdapter(getContext(), taembarcar);
            adapter1.setShowIconLeft(false);
            adapter1.setShowIconRight(false);
            adapter1.setCompostFirstLine(values);
            adapter1.setSecondLine("QTD");
        }
        else {
            adapter1 = new ListItemAdapter(getContext(), new ArrayList<HashMap<String, String>>());
            adapter1.setShowIconLeft(false);
            adapter1.setShowIconRight(false);
            adapter1.setCompostFirstLine(values);
            adapter1.setSecondLine("QTD");
        }
        list.setAdapter(adapter1);

        list = (ListView) getView().findViewById(R.id.listEmbarcados);
        if(tdescarregados != null && tdescarregados.size() > 0) {
            adapter2 = new ListItemAdapter(getContext(), tdescarregados);
            adapter2.setShowIconLeft(false);
            adapter2.setShowIconRight(false);
            adapter2.setCompostFirstLine(values);
            adapter2.setSecondLine("QTD");
        }
        else {
            adapter2 = new ListItemAdapter(getContext(), new ArrayList<HashMap<String, String>>());
            adapter2.setShowIconLeft(false);
            adapter2.setShowIconRight(false);
            adapter2.setCompostFirstLine(values);
            adapter2.setSecondLine("QTD");
        }
        list.setAdapter(adapter2);
    }

    /**
     * Replaces the adapter contents with the current static lists, for example after new totals
     * were stored through the two setters; clear before addAll keeps rows from being appended
     * twice.
     */
    public static void RefreshTotais() {
        adapter1.clear();
        adapter1.addAll(taembarcar);
        adapter2.clear();
        adapter2.addAll(tdescarregados);
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

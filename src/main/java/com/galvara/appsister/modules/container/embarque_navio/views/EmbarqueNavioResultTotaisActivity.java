/*
 * Shows the two totals lists of the ship tabs. EmbarqueNavioResultActivity stores the lists
 * through TotaisAEmbarcar and TotaisEmbarcados, and onStart builds one ListItemAdapter per list,
 * passing TIPO and NOME as the first line and QTD as the second. The lists and adapters are static
 * and shared by all instances, and RefreshTotais reloads the stored lists into the adapters from
 * the last DrawTotais. A null or empty list yields an empty adapter.
 */
package com.galvara.appsister.modules.container.embarque_navio.views;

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

public class EmbarqueNavioResultTotaisActivity extends AsyncFragment {
	/**
	 * Set only in DrawTotais, so RefreshTotais needs a prior onStart to have created them.
	 */
	private static ListItemAdapter adapter1;
	private static ListItemAdapter adapter2;
	public static ArrayList<HashMap<String, String>> taembarcar;
	public static ArrayList<HashMap<String, String>> tdescarregados;

	public EmbarqueNavioResultTotaisActivity() {

	}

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
		DrawTotais();
		super.onStart();
	}

	private void DrawTotais() {
		final ArrayList<String> values = new ArrayList<String>();
		values.add("TIPO");
		values.add("NOME");
		// The lookup uses getView, so it stays inside this fragment's own layout.
		ListView list = (ListView) getView().findViewById(R.id.listAEmbarcar);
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

		// The same values list serves both adapters, so both lists share one first-line layout.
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
	 * clear followed by addAll replaces the rows rather than appending to them.
	 */
	public static void RefreshTotais() {
		adapter1.clear();
		adapter1.addAll(taembarcar);
		adapter2.clear();
		adapter2.addAll(tdescarregados);
	}

	@Override
	public void SetReturnDados(final Serializable object) {

	}
}

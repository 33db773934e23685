/*
 * Fills the container-details tab from static maps that the hosting result activity assigns before
 * the tab is shown. On every start it writes container fields into views found through the
 * activity, then resolves the cargo-type name and the damage code. Each value is set only when
 * present or valid, as the checks below require.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EstimativaDmResultContainerActivity extends AsyncFragment {
	/**
	 * These maps are static and shared by every instance. container must be non-null by onStart,
	 * because FillData reads it without a check.
	 */
	public static HashMap<String,String> container  = null;
	public static HashMap<String,String> estimativa = null;
	public static HashMap<String,String> material   = null;
	public static HashMap<String,String> instrucao  = null;
	public static HashMap<String,String> totais	    = null;
	public static ArrayList<HashMap<String,String>> cargas;
	private Spinner spnTpCarga;
	private Spinner spnAvaria;
	/**
	 * These are the only damage codes CarregaAvarias will display.
	 */
	private String[] avarias = {"DM1", "DM2", "DM3", "DM4", "DM5"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the pager attaches it.
		return inflater.inflate(R.layout.activity_estimativa_dm_result_container, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The views are refilled on each start, so they always reflect the current static maps.
		FillData();
	}

	private void FillData() {
		String dtFab = "";

		// Only a 10-character value is shortened: substring(3) drops the first three characters,
		// so "15/03/2010" becomes "03/2010". Any other length leaves the field empty.
		if(container.get("DTFABRICACAO").length() == 10) {
			dtFab = container.get("DTFABRICACAO").substring(3, container.get("DTFABRICACAO").length());
		}

		((EpTextView)getActivity().findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
		((EpTextView)getActivity().findViewById(R.id.detailTipo)).setText(container.get("ISO"));
		((EpTextView)getActivity().findViewById(R.id.detailDtFabricacao)).setText(dtFab);
		((EpTextView)getActivity().findViewById(R.id.detailDtEntrada)).setText(container.get("DTENTRADA"));
		((EpTextView)getActivity().findViewById(R.id.detailTpEntrada)).setText(container.get("ATIVIDADE"));
		((EpTextView)getActivity().findViewById(R.id.detailDepot)).setText(container.get("PATIO"));
		((EpTextView)getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARMADOR"));
		((EpTextView)getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARM_CODE"));
		((EpTextView)getActivity().findViewById(R.id.detailCliente)).setText(container.get("LESSOR_NOME"));
		((EpTextView)getActivity().findViewById(R.id.detailStatusCntr)).setText(container.get("STAT_NOME"));
		((EpTextView)getActivity().findViewById(R.id.detailStatusReefer)).setText(container.get("STATUS_REEFER"));
		((EpTextView)getActivity().findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));

		// The container map must hold "MGW". The view is set only when that value is neither empty
		// nor "0", otherwise it keeps its layout text.
		if(!container.get("MGW").toString().equals("") && !container.get("MGW").toString().equals("0")) {
			((EpTextView) getActivity().findViewById(R.id.detailMgw)).setText(container.get("MGW"));
		}

		// The observation comes from the estimate map, which may be absent, so it is set only when
		// the map exists.
		if(estimativa != null) {
			((EpTextView)getActivity().findViewById(R.id.detailObservacao)).setText(estimativa.get("ESMT_OBSERVACAO"));
		}

		//Carregar cargas
		CarregaTpsCarga();

		//Carrega Avarias
		CarregaAvarias();
	}

	/**
	 * Exibe o nome do tipo de carga correspondente ao CODCARGA do container
	 */
	private void CarregaTpsCarga () {
		int i = 0;
		int length = 1;

		// The array has one slot for the placeholder plus one per cargo type. For example, 3 cargo
		// types give length 4, with names at indices 1 to 3.
		if(cargas != null && cargas.size() > 0) {
			length += cargas.size();
		}

		String[] spnItems = new String[length];
		spnItems[0] = " ----- Selecione ----- ";

		String check = "";

		if(cargas != null) {
			for (HashMap<String, String> o : cargas) {
				spnItems[i+1] = o.get("CARG_NOME").toString();

				// Only the first cargo whose CARG_CODE equals the container's CODCARGA is kept,
				// because the empty-check blocks later matches. Every cargo entry and the
				// container need these keys.
				if(container.get("CODCARGA").toString().equals(o.get("CARG_CODE").toString()) && check == "") {
					check = o.get("CARG_NOME").toString();
				}

				i++;
			}
		}

		// The view is set only when a match was found, otherwise it keeps its current text.
		if(check != "") {
			((EpTextView)getActivity().findViewById(R.id.detailTipoCarga)).setText(check);
		}
	}

	/**
	 * Exibe o tipo de avaria do container, se for um dos tipos conhecidos
	 */
	private void CarregaAvarias() {
		int i = 0;
		String check = "";

		for (String o : avarias) {
			// TIPO_AVAR is shown only when it equals one of the known codes. For example, "DM3" is
			// shown and "DM6" is not.
			if(container.get("TIPO_AVAR").toString().equals(o) && check == "") {
				check = container.get("TIPO_AVAR");
			}

			i++;
		}

		if(check != "") {
			((EpTextView)getActivity().findViewById(R.id.detailAvaria)).setText(check);
		}
	}

	@Override
	public void SetReturnDados(Serializable object) {

	}
}

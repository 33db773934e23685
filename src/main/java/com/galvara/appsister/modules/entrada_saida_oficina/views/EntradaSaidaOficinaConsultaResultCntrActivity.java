/*
 * Fragment that shows the main fields of a container map on labelled text views. The map is
 * supplied with SetContainer before the fragment is shown and is kept in the saved state. It is
 * read back when the fragment is recreated without it, and onStart then copies it into the views.
 */
package com.galvara.appsister.modules.entrada_saida_oficina.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class EntradaSaidaOficinaConsultaResultCntrActivity extends AsyncFragment {

    private HashMap<String, String> container;

    public void SetContainer(HashMap<String, String> cntr){
        this.container = cntr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the map only when no SetContainer call supplied one, so a freshly set value
        // wins over the saved state.
        if (this.container == null && savedInstanceState != null) {
            this.container = (HashMap<String, String>) savedInstanceState.getSerializable("container");
        }
        View rootView = inflater.inflate(R.layout.activity_entrada_saida_oficina_consulta_result_cntr, null);
        return rootView;
    }

    @Override
    public void onStart() {
        // LoadData runs on every start, so the labels are refilled each time the fragment is
        // started. The views are looked up through the activity, which works only once this
        // fragment's layout is attached there.
        LoadData();
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("container", container);
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    /**
     * A key missing from the map leaves its label with null text. The type line joins two values,
     * so a missing one shows as the word null.
     */
    private void LoadData() {
        EpTextView e = getActivity().findViewById(R.id.detailContainer);
        e.setText(container.get("CONTAINER"));
        e = getActivity().findViewById(R.id.detailTipo);
        e.setText(container.get("ISO") + " " + container.get("CNTR_TYPE_NOME"));
        e = getActivity().findViewById(R.id.detailTara);
        e.setText(container.get("CNTR_TARA"));
        e = getActivity().findViewById(R.id.detailMgw);
        e.setText(container.get("MGW"));
        e = getActivity().findViewById(R.id.detailDtVistoria);
        e.setText(container.get("CRUN_DT_VISTORIA"));
        e = getActivity().findViewById(R.id.detailDtAutorizacao);
        e.setText(container.get("CRUN_AUTREP_EST"));
        e = getActivity().findViewById(R.id.detailArmador);
        e.setText(container.get("ARM_NOME"));
        e = getActivity().findViewById(R.id.detailTpCarga);
        e.setText(container.get("CODNOME"));
        e = getActivity().findViewById(R.id.detailStatEst);
        e.setText(container.get("STAT_NOME"));
    }

}

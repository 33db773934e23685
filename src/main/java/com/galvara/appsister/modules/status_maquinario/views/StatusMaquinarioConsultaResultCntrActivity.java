/*
 * Fragment that fills the container detail labels from a string map given through SetContainer
 * before it is shown. The map is static, so the last SetContainer call applies to every instance.
 * LoadData runs on each onStart and finds the labels through the host activity's views.
 */
package com.galvara.appsister.modules.status_maquinario.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class StatusMaquinarioConsultaResultCntrActivity extends AsyncFragment {
    /**
     * Must be set before onStart; with a null map LoadData throws on the first lookup.
     */
    private static HashMap<String,String> container;

    public void SetContainer(HashMap<String,String> cntr){
        container = cntr;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_status_maquinario_consulta_result_cntr, null);
    }

    @Override
    public void onStart() {
        // The labels are filled in onStart, after the view has been created, so
        // getActivity().findViewById can reach this fragment's inflated labels.
        LoadData();
        super.onStart();
    }

    private void LoadData() {
        ((EpTextView)getActivity().findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpTextView)getActivity().findViewById(R.id.detailTipo)).setText(container.get("ISO"));
        ((EpTextView)getActivity().findViewById(R.id.detailEntrada)).setText(container.get("DATA_IN"));
        ((EpTextView)getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME"));
        ((EpTextView)getActivity().findViewById(R.id.detailTpEntrada)).setText(container.get("ATIVIDADE"));
        ((EpTextView)getActivity().findViewById(R.id.detailStatMaq)).setText(container.get("STATUS_REEFER"));
        ((EpTextView)getActivity().findViewById(R.id.detailLacreMaq)).setText(container.get("LACRE_MAQUINA"));
        ((EpTextView)getActivity().findViewById(R.id.detailLacreVent)).setText(container.get("LACRE_VENT"));
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

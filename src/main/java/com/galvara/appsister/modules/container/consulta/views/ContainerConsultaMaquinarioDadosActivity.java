/*
 * Fragment that copies eight machinery fields (PTI date, maker, model, micro id, compressor
 * number, workshop, total HH and software version) from a static map into text views when it
 * starts.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class ContainerConsultaMaquinarioDadosActivity extends AsyncFragment {
    /**
     * Static, so the map set through SetContainer on any instance is read by all. The onCreateView
     * parameter of the same name hides it only inside that method.
     */
    private static HashMap<String, String> container;

    public void SetContainer(HashMap<String, String> m) {
        container = m;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_maquinario_dados, null);
    }

    /**
     * SetContainer must run before this, since every field is read from the map. The views are
     * found through the host activity, so the layout must already be attached.
     */
    @Override
    public void onStart() {
        ((EpTextView) getActivity().findViewById(R.id.detailDtPti)).setText(container.get("DTPTI"));
        ((EpTextView) getActivity().findViewById(R.id.detailFabricante)).setText(container.get("EMP_NOME"));
        ((EpTextView) getActivity().findViewById(R.id.detailModelo)).setText(container.get("CRUN_MODELO"));
        ((EpTextView) getActivity().findViewById(R.id.detailIdMicro)).setText(container.get("CRUN_ID_MICRO"));
        ((EpTextView) getActivity().findViewById(R.id.detailNumCompressor)).setText(container.get("CRUN_NS_COMPR"));
        ((EpTextView) getActivity().findViewById(R.id.detailMaqOficina)).setText(container.get("OFIC_NOME"));
        ((EpTextView) getActivity().findViewById(R.id.detailMaqTotalHH)).setText(container.get("CRUN_VLREPHH"));
        ((EpTextView) getActivity().findViewById(R.id.detailMaqVerSoft)).setText(container.get("SOFT_VERSAO"));
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Unlike the other views here, this callback writes the received object to standard
        // output.
        System.out.println(object);
    }
}

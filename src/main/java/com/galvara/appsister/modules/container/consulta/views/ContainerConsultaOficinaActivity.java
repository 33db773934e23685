/*
 * Fragment that shows a container's workshop entry and exit estimate dates, read from the
 * ConsultaContainer passed through SetContainer.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainer;

import java.io.Serializable;

public class ContainerConsultaOficinaActivity extends AsyncFragment {
    /**
     * Instance field, unlike the static fields of the other views. It holds only on the instance
     * SetContainer was called on.
     */
    private ConsultaContainer container;

    public void SetContainer(ConsultaContainer c) {
        container = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_oficina, null);
    }

    @Override
    public void onStart() {
        // SetContainer must have run on this instance before start, since LoadData reads from it.
        LoadData();
        super.onStart();
    }

    /**
     * Both fields are found through the host activity, so the layout must be attached.
     */
    private void LoadData() {
        ((EpTextView) getActivity().findViewById(R.id.detailDtEntrada)).setText(container.getCRUN_OFIC_EST_IN());
        ((EpTextView) getActivity().findViewById(R.id.detailDtSaida)).setText(container.getCrun_Ofic_Est_Out());
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

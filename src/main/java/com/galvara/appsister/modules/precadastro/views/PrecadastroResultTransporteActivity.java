/*
 * Fills the transport tab from the record map given by setValues. In onStart it writes the
 * carrier, driver, RG, plate, and entry time joined with TEMPO by " - " into views found through
 * the host activity. Nothing is written when values is null.
 */
package com.galvara.appsister.modules.precadastro.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class PrecadastroResultTransporteActivity extends AsyncFragment {

    private HashMap<String, String> values;
    /**
     * The same map the host activity keeps. It must be set before onStart runs.
     */
    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The views are reached through the activity in onStart.
        View view = inflater.inflate(R.layout.activity_precadastro_result_transporte, null);
        return  view;
    }

    @Override
    public void onStart() {

        // Missing keys do not throw here. In the date line, string concatenation prints them as
        // "null".
        if(values != null){
            ((EpTextView)  getActivity().findViewById(R.id.detailTransportadora)).setText(values.get("TRANSPORTADORA"));
            ((EpTextView)  getActivity().findViewById(R.id.detailMotorista)).setText(values.get("PRECAD_MOTOR"));
            ((EpTextView)  getActivity().findViewById(R.id.detailRg)).setText(values.get("PRECAD_RG"));
            ((EpTextView)  getActivity().findViewById(R.id.detailPlaca)).setText(values.get("PLACA"));
            ((EpTextView)  getActivity().findViewById(R.id.detailData)).setText(values.get("DTENTRADA") + " - " + values.get("TEMPO"));
        }

        // super runs after the views are filled.
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    private void loadData() {

    }
}

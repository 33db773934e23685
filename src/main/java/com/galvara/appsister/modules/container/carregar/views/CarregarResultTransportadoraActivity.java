/*
 * Shows the carrier, driver, ID document, plate and entry time for one record, taken from a map
 * passed through setValues before onStart; with no map the layout keeps its defaults.
 */
package com.galvara.appsister.modules.container.carregar.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class CarregarResultTransportadoraActivity  extends AsyncFragment {
    private HashMap<String, String> values;

    public void setValues(HashMap<String, String> values){
        this.values = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_carregar_result_transportadora, null);
    }

    @Override
    public void onStart() {
        // Views are found through the hosting activity, so the layout must be attached by now. The
        // date line joins DTENTRADA and TEMPO with " - ", and a missing key is concatenated as the
        // text "null".
        if(values != null) {
            ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText(values.get("TRANSPORTADORA"));
            ((EpTextView) getActivity().findViewById(R.id.detailMotorista)).setText(values.get("PRECAD_MOTOR"));
            ((EpTextView) getActivity().findViewById(R.id.detailRg)).setText(values.get("PRECAD_RG"));
            ((EpTextView) getActivity().findViewById(R.id.detailPlaca)).setText(values.get("PLACA"));
            ((EpTextView)getActivity().findViewById(R.id.detailData)).setText(values.get("DTENTRADA") + " - " + values.get("TEMPO"));
        }
        super.onStart();
    }

    /**
     * Results are ignored; nothing here starts a request.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }
}

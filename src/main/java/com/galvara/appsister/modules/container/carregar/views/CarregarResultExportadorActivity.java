/*
 * Fills the exporter detail screen from a string map handed in through setValues, which must be
 * called before onStart because the fields are written there and only when a map is present. Views
 * are looked up through the hosting activity, so this fragment's layout must already be attached
 * to it. Optional fields hide their whole wrapper row when blank; the rest are copied straight
 * into text views.
 */
package com.galvara.appsister.modules.container.carregar.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class CarregarResultExportadorActivity extends AsyncFragment {

    /**
     * Row data keyed by column name; keys that are trimmed or compared are dereferenced directly,
     * so they must be present in the map.
     */
    private HashMap<String, String> values;

    public void setValues(HashMap<String, String> values){
        this.values = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_carregar_result_exportador, null);
    }

    @Override
    public void onStart() {
        if(values != null){
            // Type "S" hides the temperature, ventilation and humidity row and any other value
            // shows it, making this the only row whose visibility is set both ways.
            if(values.get("TYPE_TIPO").equals("S")) {
                ((LinearLayout) getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(View.GONE);
            }else{
                ((LinearLayout) getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(View.VISIBLE);
            }

            ((EpTextView) getActivity().findViewById(R.id.detailArmador2)).setText(values.get("ARM_CODE"));
            // A whitespace-only value such as "  " trims to "" and hides the wrapper; the blank
            // branches only hide, they never restore visibility.
            if (values.get("EXPORTADOR").trim().equals("")) {
                ((LinearLayout) getActivity().findViewById(R.id.wrapperExportador)).setVisibility(View.GONE);
            } else
                ((EpTextView) getActivity().findViewById(R.id.detailExportador)).setText(values.get("EXPORTADOR"));

            ((EpTextView)getActivity().findViewById(R.id.detailBooking)).setText(values.get("NUM_BOOKING"));

            // Ship and voyage share one wrapper, so a blank ship name hides the voyage even when
            // VIAGEM has a value.
            if (values.get("NAVIO").trim().equals("")) {
                ((LinearLayout)getActivity().findViewById(R.id.wrapperNavioViagem)).setVisibility(View.GONE);
            }else {
                ((EpTextView) getActivity().findViewById(R.id.detailNavio)).setText(values.get("NAVIO"));
                ((EpTextView) getActivity().findViewById(R.id.detailViagem)).setText(values.get("VIAGEM"));
            }

            ((EpTextView)getActivity().findViewById(R.id.detailTipo)).setText(values.get("TIPO"));

            ((EpTextView)getActivity().findViewById(R.id.detailMgw)).setText(values.get("PRECAD_PAYLOAD"));
            ((EpTextView)getActivity().findViewById(R.id.detailCarga)).setText(values.get("CARGA"));

            // Classification, port and cargo follow the same rule: an empty trimmed value hides
            // the wrapper, anything else is shown as is.
            if (values.get("BKG_TESTADO").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperClassificacao)).setVisibility(View.GONE);
            else
                ((EpTextView)getActivity().findViewById(R.id.detailClassificacao)).setText(values.get("BKG_TESTADO"));

            ((EpTextView)getActivity().findViewById(R.id.detailTemperatura)).setText(values.get("BKG_TEMP"));
            ((EpTextView)getActivity().findViewById(R.id.detailVentilacao)).setText(values.get("BKG_VENT"));
            ((EpTextView)getActivity().findViewById(R.id.detailUmidade)).setText(values.get("BKG_UMID"));

            ((EpTextView)getActivity().findViewById(R.id.detailGenSet)).setText(values.get("PRECAD_GENSET").equals("S") ? "Sim" : "Não");
            ((EpTextView)getActivity().findViewById(R.id.detailProbe)).setText(values.get("PRECAD_PROBE").equals("S") ? "Sim" : "Não");
            // The generator-set and probe flags just above show "Sim" only for an exact "S"; "s",
            // "N" or "" all show "Não".
            if (values.get("PORTO").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperPorto)).setVisibility(View.GONE);
            else
                ((EpTextView)getActivity().findViewById(R.id.detailPorto)).setText(values.get("PORTO"));

            if (values.get("BKG_CARGA").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperMercadoria)).setVisibility(View.GONE);
            else
                ((EpTextView)getActivity().findViewById(R.id.detailMercadoria)).setText(values.get("BKG_CARGA"));

        }

        super.onStart();
    }

    /**
     * Asynchronous results are ignored; nothing in this fragment starts a request.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }
}

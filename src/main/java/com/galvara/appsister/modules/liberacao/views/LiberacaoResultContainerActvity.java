/*
 * Fills the detail fields of a release result layout from a string map once the fragment starts.
 * The caller must hand over the map through setValues before onStart runs; if it is still null,
 * every field keeps its layout default. Views are looked up through the host activity rather than
 * the fragment's own view, so the inflated layout must already be attached to that activity. Each
 * key that is trimmed or compared (TYPE_TIPO, EXPORTADOR, NAVIO, BKG_TESTADO, PORTO, BKG_CARGA,
 * PRECAD_GENSET, PRECAD_PROBE) must be present, because a missing key yields null and the call on
 * it throws.
 */
package com.galvara.appsister.modules.liberacao.views;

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

public class LiberacaoResultContainerActvity extends AsyncFragment {
    /**
     * Keys are column-style names such as ARM_CODE and NUM_BOOKING; values are shown as text
     * without any formatting.
     */
    private HashMap<String, String> values;

    public void setValues(HashMap<String, String> values){
        this.values = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout parameters from the XML are not applied by
        // the inflater.
        return inflater.inflate(R.layout.activity_liberacao_result_container, null);
    }

    @Override
    public void onStart(){

        if(values != null){

            // Only the exact value "S" hides the temperature, ventilation and humidity row; any
            // other value makes it visible again.
            if(values.get("TYPE_TIPO").equals("S"))
                ((LinearLayout)getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(View.GONE);
            else
                ((LinearLayout)getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(View.VISIBLE);

            ((EpTextView) getActivity().findViewById(R.id.detailArmador2)).setText(values.get("ARM_CODE"));

            // A value made only of spaces counts as blank and hides the whole exporter block; the
            // else branch sets the text but leaves visibility as the layout defines it.
            if(values.get("EXPORTADOR").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperExportador)).setVisibility(View.GONE);
            else
                ((EpTextView) getActivity().findViewById(R.id.detailExportador)).setText(values.get("EXPORTADOR"));

            ((EpTextView) getActivity().findViewById(R.id.detailBooking)).setText(values.get("NUM_BOOKING"));

            // Ship and voyage share one wrapper, so VIAGEM is only written when NAVIO is not
            // blank.
            if(values.get("NAVIO").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperNavioViagem)).setVisibility(View.GONE);
            else {
                ((EpTextView)getActivity().findViewById(R.id.detailNavio)).setText(values.get("NAVIO"));
                ((EpTextView)getActivity().findViewById(R.id.detailViagem)).setText(values.get("VIAGEM"));
            }

            ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(values.get("TIPO"));
            ((EpTextView) getActivity().findViewById(R.id.detailMgw)).setText(values.get("PRECAD_PAYLOAD"));
            ((EpTextView) getActivity().findViewById(R.id.detailCarga)).setText(values.get("CARGA"));

            // GenSet and probe below print "Sim" only for the exact value "S" and "Não" for
            // anything else, including an empty string.
            if(values.get("BKG_TESTADO").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperClassificacao)).setVisibility(View.GONE);
            else
                ((EpTextView) getActivity().findViewById(R.id.detailClassificacao)).setText(values.get("BKG_TESTADO"));

            ((EpTextView) getActivity().findViewById(R.id.detailTemperatura)).setText(values.get("BKG_TEMP"));
            ((EpTextView) getActivity().findViewById(R.id.detailVentilacao)).setText(values.get("BKG_VENT"));
            ((EpTextView) getActivity().findViewById(R.id.detailUmidade)).setText(values.get("BKG_UMID"));

            ((EpTextView) getActivity().findViewById(R.id.detailGenSet)).setText(values.get("PRECAD_GENSET").equals("S") ? "Sim" : "Não");
            ((EpTextView) getActivity().findViewById(R.id.detailProbe)).setText(values.get("PRECAD_PROBE").equals("S") ? "Sim" : "Não");

            if(values.get("PORTO").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperPorto)).setVisibility(View.GONE);
            else
                ((EpTextView) getActivity().findViewById(R.id.detailPorto)).setText(values.get("PORTO"));

            if(values.get("BKG_CARGA").trim().equals(""))
                ((LinearLayout)getActivity().findViewById(R.id.wrapperMercadoria)).setVisibility(View.GONE);
            else
                ((EpTextView) getActivity().findViewById(R.id.detailMercadoria)).setText(values.get("BKG_CARGA"));

        }

        // The superclass start runs only after all fields are filled.
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable dt) {

    }
}

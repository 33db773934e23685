/*
 * Shows booking details in a fragment by writing a string map into views that it looks up through
 * its host activity. A caller hands over the map with setValues, and onStart fills the views from
 * it, hiding the exporter, classification, port and cargo rows when their values are blank and
 * hiding the navio/viagem row only when both are blank. Type "S" hides the temperature,
 * ventilation and humidity row. GenSet and probe show Sim only for an exact "S" and Não for any
 * other value.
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

public class LiberacaoResultBookingActvity  extends AsyncFragment {

    /**
     * When values stays null, onStart fills nothing and only calls super.
     */
    private HashMap<String, String> values;

    /**
     * Must be called before onStart for the views to be filled.
     */
    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the values are written in onStart, not here.
        return inflater.inflate(R.layout.activity_liberacao_result_booking, null);
    }


    /**
     * Left empty, so any result delivered here is ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onStart() {

        // Views are looked up through the host activity, so these IDs must resolve in its
        // hierarchy. TYPE_TIPO, EXPORTADOR, NAVIO, VIAGEM, BKG_TESTADO, PRECAD_GENSET, PRECAD_PROBE,
        // PORTO and BKG_CARGA must be present, or equals and trim throw.
        if(values != null) {

            // Type "S" hides the temperature, ventilation and humidity row; any other type shows
            // it.
            if(values.get("TYPE_TIPO").equals("S")){
                ((LinearLayout) getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(LinearLayout.GONE);
            }else{
                ((LinearLayout) getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(LinearLayout.VISIBLE);
            }

            ((EpTextView) getActivity().findViewById(R.id.detailArmador2)).setText(values.get("ARM_CODE"));
            // A blank exporter hides its whole row instead of showing empty text.
            if(values.get("EXPORTADOR").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperExportador)).setVisibility(LinearLayout.GONE);
            }else{
                ((EpTextView) getActivity().findViewById(R.id.detailExportador)).setText(values.get("EXPORTADOR"));
            }
            ((EpTextView) getActivity().findViewById(R.id.detailBooking)).setText(values.get("NUM_BOOKING"));
            // The navio/viagem row is hidden only when both NAVIO and VIAGEM are empty.
            if(values.get("NAVIO").trim().equals("") && values.get("VIAGEM").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperNavioViagem)).setVisibility(LinearLayout.GONE);
            }else{
                ((EpTextView) getActivity().findViewById(R.id.detailNavio)).setText(values.get("NAVIO"));
                ((EpTextView) getActivity().findViewById(R.id.detailViagem)).setText(values.get("VIAGEM"));
            }
            ((EpTextView) getActivity().findViewById(R.id.detailCarga)).setText(values.get("CARGA"));
            // A blank classification hides its row.
            if(values.get("BKG_TESTADO").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperClassificacao)).setVisibility(LinearLayout.GONE);
            }else{
                ((EpTextView) getActivity().findViewById(R.id.detailClassificacao)).setText(values.get("BKG_TESTADO"));
            }
            ((EpTextView) getActivity().findViewById(R.id.detailTemperatura)).setText(values.get("BKG_TEMP"));
            ((EpTextView) getActivity().findViewById(R.id.detailVentilacao)).setText(values.get("BKG_VENT"));
            ((EpTextView) getActivity().findViewById(R.id.detailUmidade)).setText(values.get("BKG_UMID"));

            ((EpTextView) getActivity().findViewById(R.id.detailGenSet)).setText(values.get("PRECAD_GENSET").equals("S")?"Sim":"Não");
            ((EpTextView) getActivity().findViewById(R.id.detailProbe)).setText(values.get("PRECAD_PROBE").equals("S")?"Sim":"Não");

            // A blank port hides its row.
            if(values.get("PORTO").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperPorto)).setVisibility(LinearLayout.GONE);
            }else{
                ((EpTextView) getActivity().findViewById(R.id.detailPorto)).setText(values.get("PORTO"));
            }
            // A blank cargo description hides the mercadoria row.
            if(values.get("BKG_CARGA").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperMercadoria)).setVisibility(LinearLayout.GONE);
            }else{
                ((EpTextView) getActivity().findViewById(R.id.detailMercadoria)).setText(values.get("BKG_CARGA"));
            }
        }

        // super.onStart is called only after the views have been filled.
        super.onStart();
    }
}

/*
 * Fills the exporter tab from the record map given by setValues. onStart writes values into views
 * found through the host activity before calling super, and does nothing when values is null.
 * Several rows are hidden when their source text is blank after trimming. Keys that are trimmed or
 * compared must be present, or a NullPointerException is thrown.
 */
package com.galvara.appsister.modules.precadastro.views;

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

public class PrecadastroResultExportadorActivity extends AsyncFragment {

    /**
     * The same map instance the host activity stores. It is set once, before the fragment is
     * added.
     */
    private HashMap<String, String> values;
    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The fields are found through the activity in onStart.
        View view = inflater.inflate(R.layout.activity_precadastro_result_exportador, null);
        return  view;
    }

    @Override
    public void onStart() {

        // Besides the checks below, BKG_TESTADO, PORTO and BKG_CARGA each hide their wrapper when
        // blank. GenSet and Probe show "Sim" only for exactly "S" and "Não" for anything else.
        if(values != null) {

            // Exactly "S" hides the temperature, ventilation and humidity row. Any other value
            // shows it again, since the view state persists across starts.
            if(values.get("TYPE_TIPO").equals("S")){
                ((LinearLayout) getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(View.GONE);
            }else{
                ((LinearLayout) getActivity().findViewById(R.id.lineTempVentUm)).setVisibility(View.VISIBLE);
            }

            // linha 01
            ((EpTextView) getActivity().findViewById(R.id.detailArmador2)).setText(values.get("ARM_CODE"));
            // Blank after trim hides the whole wrapper. For example, "  " hides it and leaves the
            // text view unset.
            if(values.get("EXPORTADOR").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperExportador)).setVisibility(View.GONE);
            }else{
                ((EpTextView) getActivity().findViewById(R.id.detailExportador)).setText(values.get("EXPORTADOR"));
            }

            // linha 02
            ((EpTextView)  getActivity().findViewById(R.id.detailBooking)).setText(values.get("NUM_BOOKING"));
            // The row is hidden only when both are blank. If just one has text, both are written
            // and one shows empty.
            if(values.get("NAVIO").trim().equals("") && values.get("VIAGEM").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperNavioViagem)).setVisibility(View.GONE);
            }else{
                ((EpTextView)  getActivity().findViewById(R.id.detailNavio)).setText(values.get("NAVIO"));
                ((EpTextView)  getActivity().findViewById(R.id.detailViagem)).setText(values.get("VIAGEM"));
            }

            // linha 03
            ((EpTextView)  getActivity().findViewById(R.id.detailTipo)).setText(values.get("TIPO"));
            ((EpTextView)  getActivity().findViewById(R.id.detailMgw)).setText(values.get("PRECAD_PAYLOAD"));
            ((EpTextView)  getActivity().findViewById(R.id.detailCarga)).setText(values.get("CARGA"));

            // linha 04
            if(values.get("BKG_TESTADO").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperClassificacao)).setVisibility(View.GONE);
            }else{
                ((EpTextView) getActivity().findViewById(R.id.detailClassificacao)).setText(values.get("BKG_TESTADO"));
            }
            ((EpTextView)  getActivity().findViewById(R.id.detailTemperatura)).setText(values.get("BKG_TEMP"));
            ((EpTextView)  getActivity().findViewById(R.id.detailVentilacao)).setText(values.get("BKG_VENT"));
            ((EpTextView)  getActivity().findViewById(R.id.detailUmidade)).setText(values.get("BKG_UMID"));

            // linha 05
            ((EpTextView)  getActivity().findViewById(R.id.detailGenSet)).setText((values.get("PRECAD_GENSET").equals("S")) ? "Sim" : "Não");
            ((EpTextView)  getActivity().findViewById(R.id.detailProbe)).setText((values.get("PRECAD_PROBE").equals("S")) ? "Sim" : "Não");

            // linha 06
            if(values.get("PORTO").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperPorto)).setVisibility(View.GONE);
            }else{
                ((EpTextView)  getActivity().findViewById(R.id.detailPorto)).setText(values.get("PORTO"));
            }

            // linha 07
            if(values.get("BKG_CARGA").trim().equals("")){
                ((LinearLayout) getActivity().findViewById(R.id.wrapperMercadoria)).setVisibility(View.GONE);
            }else{
                ((EpTextView)  getActivity().findViewById(R.id.detailMercadoria)).setText(values.get("BKG_CARGA"));
            }

        }

        // Called after the views are filled rather than before.
        super.onStart();
    }

    /**
     * This fragment makes no async calls, so results are ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }
}

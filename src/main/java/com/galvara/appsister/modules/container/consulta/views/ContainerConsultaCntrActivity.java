/*
 * Fills a container detail layout from a map of string fields keyed by names such as CONTAINER,
 * ISO and ARM_NOME. The caller stores the map with SetContainer before the fragment starts, and
 * onStart then runs LoadData, which finds views through the host activity and copies fields into
 * them. Four sections depend on their fields: the booking alert, the buffer marker, the off
 * criterion and the grade. The map is a static field, so every instance shows whichever map was
 * set last.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class ContainerConsultaCntrActivity extends AsyncFragment {

    /**
     * Static, so it is shared by all instances; SetContainer must run before onStart or LoadData
     * has no map to read.
     */
    private static HashMap<String, String> container;


    public void SetContainer(HashMap<String, String> c){
        // Writes the static field, so calling it on any instance changes what every instance
        // displays.
        ContainerConsultaCntrActivity.container = c;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; by onStart this view is part of the activity's hierarchy,
        // which is why LoadData can find views through getActivity().
        return inflater.inflate(R.layout.activity_container_consulta_cntr, null);
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning to the fragment reapplies the current map.
        LoadData();
        super.onStart();
    }

    private void LoadData() {
        // BKG_NUMERO and BUF_ID must be present in the map, since equals is called on their
        // values; the booking alert is only made visible here, never hidden.
        if (!container.get("BKG_NUMERO").equals("")) {
            ((EpTextView) getActivity().findViewById(R.id.detailAlertBkg)).setText(container.get("BKG_NUMERO"));
            ((LinearLayout) getActivity().findViewById(R.id.wrapAlertBkg)).setVisibility(View.VISIBLE);
        }

        // The buffer section is only switched on; when BUF_ID is empty it keeps the layout's own
        // visibility.
        if (!container.get("BUF_ID").equals("")) ((LinearLayout) getActivity().findViewById(R.id.wrapBuffer)).setVisibility(View.VISIBLE);

        ((EpTextView) getActivity().findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(container.get("ISO"));
        ((EpTextView) getActivity().findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
        ((EpTextView) getActivity().findViewById(R.id.detailMgw)).setText(container.get("MGW"));
        ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME"));
        ((EpTextView) getActivity().findViewById(R.id.detailTpCarga)).setText(container.get("CARG_CODE")+" - "+container.get("CODNOME"));
        ((EpTextView) getActivity().findViewById(R.id.detailDepot)).setText(container.get("PATIO"));
        ((EpTextView) getActivity().findViewById(R.id.detailStatEst)).setText(container.get("STAT_NOME"));
        ((EpTextView) getActivity().findViewById(R.id.detailStatMaq)).setText(container.get("STATUS_REEFER"));
        ((EpTextView) getActivity().findViewById(R.id.detailAvEst)).setText(container.get("TIPO_AVAR"));
        ((EpTextView) getActivity().findViewById(R.id.detailAvMaq)).setText(container.get("CRUN_TYPE_PTI"));
        ((EpTextView) getActivity().findViewById(R.id.detailEntrada)).setText(container.get("DTENTRADA"));
        ((EpTextView) getActivity().findViewById(R.id.detailQtdDias)).setText(container.get("NDIAS"));
        ((EpTextView) getActivity().findViewById(R.id.detailEnt)).setText(container.get("ATIVIDADE"));
        ((EpTextView) getActivity().findViewById(R.id.detailDtEntradaOficina)).setText(container.get("CRUN_OFIC_EST_IN"));
        ((EpTextView) getActivity().findViewById(R.id.detailDtSaidaOficina)).setText(container.get("CRUN_OFIC_EST_OUT"));

        // The off criterion shows only when the key exists with non-blank text after trimming, so
        // a value of "  " hides it; unlike the booking alert, this section is also hidden
        // explicitly.
        if(container.containsKey("OFFCNTR_CRITERIO") && container.get("OFFCNTR_CRITERIO") != null && !container.get("OFFCNTR_CRITERIO").toString().trim().equals("")){
            ((EpTextView) getActivity().findViewById(R.id.detailOffCrit)).setText(container.get("OFFCNTR_CRITERIO"));
            ((LinearLayout) getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout) getActivity().findViewById(R.id.wrapOffCrit)).setVisibility(View.GONE);
        }

        // The grade row is hidden when the key is missing or its value is empty; otherwise its
        // label is built from code and name.
        if(!container.containsKey("GRADE_CODE") || container.get("GRADE_CODE").toString().equals("")) {
            ((LinearLayout) getActivity().findViewById(R.id.wrapGrade)).setVisibility(View.GONE);
        }else{
            // With GRADE_CODE "a" and GRADE_NOME "top" the row reads "A - TOP"; with an empty or
            // missing name it reads just "A".
            String desc = container.get("GRADE_CODE");

            if(container.containsKey("GRADE_NOME") && !container.get("GRADE_NOME").toString().equals("")) {
                desc += " - " + container.get("GRADE_NOME");
            }
            ((EpTextView) getActivity().findViewById(R.id.detailGrade)).setText(desc.toUpperCase());
        }

        // ARMADOR must be present; when it matches the code in the comparison, ignoring case, the
        // grade label reads "ePTI" instead of the layout's text.
        if(container.get("ARMADOR").toUpperCase().equals("MSC")){
            ((EpTextView) getActivity().findViewById(R.id.labelGrade)).setText("ePTI");
        }
    }

    /**
     * This fragment starts no requests, so the result callback has nothing to handle.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }
}

/*
 * Fills the data tab of the result screen with the fields of one container row. SetContainer
 * stores the row in a static field before the fragment is shown. onStart then copies eight entries
 * (entry date, container, ISO type, carrier, status, plate, driver and transport company) into
 * text views found through the host activity.
 */
package com.galvara.appsister.modules.precadreceb.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class PreCadRecebResultDadosActivity extends AsyncFragment {
    /**
     * Static: whatever the last SetContainer call stored is what every instance shows. It must be
     * set before onStart, or LoadData dereferences null.
     */
    private static HashMap<String, String> container;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.activity_pre_cad_receb_result_dados, null);
    }

    public void SetContainer(HashMap<String, String> cntr){
        this.container = cntr;
    }

    @Override
    public void onStart() {

        // Runs before super.onStart on every start, so the fields are rewritten each time the tab
        // becomes visible.
        LoadData();

        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    /**
     * Text views are looked up through the host activity, so these ids must be unique across
     * everything the activity currently shows.
     */
    private void LoadData(){
        EpTextView textView2 = (EpTextView) getActivity().findViewById(R.id.detailDtEntrada);
        textView2.setText(container.get("DTENTRADA"));

        EpTextView textView = (EpTextView) getActivity().findViewById(R.id.detailContainer);
        textView.setText(container.get("CONTAINER"));

        EpTextView textView3 = (EpTextView) getActivity().findViewById(R.id.detailTipo);
        textView3.setText(container.get("TYPE_ISO"));

        EpTextView textView4 = (EpTextView) getActivity().findViewById(R.id.detailArmador);
        textView4.setText(container.get("ARM_NOME"));

        EpTextView textView5 = (EpTextView) getActivity().findViewById(R.id.detailStatusCntr);
        textView5.setText(container.get("STAT_NOME"));


        EpTextView textView7 = (EpTextView) getActivity().findViewById(R.id.detailPlaca);
        textView7.setText(container.get("PLACA"));

        EpTextView textView6 = (EpTextView) getActivity().findViewById(R.id.detailMotorista);
        textView6.setText(container.get("PRECAD_MOTOR"));



        EpTextView textView8 = (EpTextView) getActivity().findViewById(R.id.detailTransportadora);
        textView8.setText(container.get("TRANSPORTADORA"));
    }
}

/*
 * Fragment that fills the host activity's detail text views from the container map returned by the
 * search. SetContainer stores the map in a static field, and onStart calls FillData, which formats
 * the manufacture date and copies the other values. The views are looked up through getActivity(),
 * so FillData only works once this fragment's layout is attached, which is already the case by
 * onStart.
 */
package com.galvara.appsister.modules.fotos.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class FotoResultContainerActivity extends AsyncFragment {

    /**
     * Static, so the last map set applies to every instance of this fragment.
     */
    private static HashMap<String, String> container;

    public void SetContainer(HashMap<String, String> container){
        FotoResultContainerActivity.container = container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_foto_result_container, null);
        return v;
    }

    @Override
    public void onStart() {
        Bundle b = getActivity().getIntent().getExtras();
        FillData();
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    private void FillData(){
        String fab = "";
        // A DTFABRICACAO value of exactly 10 characters loses its first 3: "05/03/2015" becomes
        // "03/2015". The key must be present, because a missing value throws on length().
        if(container.get("DTFABRICACAO").length()==10) {
            fab = container.get("DTFABRICACAO").substring(3, container.get("DTFABRICACAO").length());
        }else if(container.get("DTFABRICACAO").length()>10) {
            // A longer value must split on a space into exactly two parts, and the date part is
            // cut the same way: "05/03/2015 00:00:00" gives "03/2015". Any other shape, or a value
            // shorter than 10 characters, leaves fab empty.
            String[] arr = container.get("DTFABRICACAO").split(" ");
            if (arr.length == 2) {
                String dt = arr[0];
                fab = dt.substring(3, dt.length());
            }
        }
        ((EpTextView) getActivity().findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(container.get("ISO"));
        ((EpTextView) getActivity().findViewById(R.id.detailDtFabricacao)).setText(fab);
        ((EpTextView) getActivity().findViewById(R.id.txtTara)).setText(container.get("CNTR_TARA"));
        ((EpTextView) getActivity().findViewById(R.id.txtMgw)).setText(container.get("MGW"));
        ((EpTextView) getActivity().findViewById(R.id.detailDtEntrada)).setText(container.get("DTENTRADA"));
        ((EpTextView) getActivity().findViewById(R.id.detailTpEntrada)).setText(container.get("ATIVIDADE"));
        ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARMADOR"));
        ((EpTextView) getActivity().findViewById(R.id.detailStatusCntr)).setText(container.get("STAT_NOME"));
        ((EpTextView) getActivity().findViewById(R.id.detailStatusReefer)).setText(container.get("STATUS_REEFER"));
    }
}

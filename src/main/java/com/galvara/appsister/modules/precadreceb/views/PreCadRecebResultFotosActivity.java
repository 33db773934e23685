/*
 * Shows the photo rows given through SetList in a ListView backed by ImageListAdapter, binding
 * them each time the fragment starts.
 */
package com.galvara.appsister.modules.precadreceb.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ImageListAdapter;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PreCadRecebResultFotosActivity extends AsyncFragment {
    /**
     * Static, so every instance shares it; SetList must run before onStart for the rows to appear.
     */
    public static ArrayList<HashMap<String, String>> list;
    public void SetList(ArrayList<HashMap<String, String>> l){
        list = l;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_pre_cad_receb_result_fotos, null);
    }

    @Override
    public void onStart() {
        LoadData();
        super.onStart();
    }

    private void LoadData() {
        System.out.println("======> FOTOS: "+list);
        // A null or empty list binds no adapter, so the ListView keeps whatever it had.
        if (list != null && list.size() > 0) {
            ListView listView = (ListView) getActivity().findViewById(R.id.listFotos);
            listView.setAdapter(new ImageListAdapter(getActivity(), list));
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

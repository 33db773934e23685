/*
 * Photos tab: lists the estimate's photo entries through ImageListAdapter. SetList stores the list
 * statically before start, and LoadData runs on each onStart, attaching an adapter only when the
 * list has entries.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ContainerConsultaEstimativaFotosActivity extends AsyncFragment {

    /**
     * Public and static, so it can be set either through SetList or by direct assignment, and it
     * is shared across instances.
     */
    public static ArrayList<HashMap<String, String>> list;

    public void SetList(ArrayList<HashMap<String, String>> l){
        ContainerConsultaEstimativaFotosActivity.list = l;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_estimativa_fotos, null);
    }

    @Override
    public void onStart() {
        LoadData();
        super.onStart();
    }

    private void LoadData() {
        // A null or empty list leaves the ListView without an adapter, so it shows nothing.
        if(list != null && list.size() > 0){

            ListView listView = (ListView) getActivity().findViewById(R.id.wrapFotos);

            listView.setAdapter(new ImageListAdapter(getActivity(), list));
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

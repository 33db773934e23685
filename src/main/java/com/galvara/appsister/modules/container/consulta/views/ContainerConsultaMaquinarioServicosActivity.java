/*
 * Fragment that lists the machinery services from a static list, showing SERV_CODE over SERV_NOME
 * per row.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ContainerConsultaMaquinarioServicosActivity extends AsyncFragment {
    /**
     * Static and public, shared by every instance. It is set through SetList before the fragment
     * starts.
     */
    public static ArrayList<HashMap<String, String>> list;

    public void SetList(ArrayList<HashMap<String, String>> l) {
        list = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_maquinario_servicos, null);
    }

    @Override
    public void onStart() {
        // A null or empty list leaves the ListView with no adapter, so nothing is shown.
        if (list != null && list.size() > 0) {
            ListView listView = (ListView) getView().findViewById(R.id.wrapMaquinarioServicos);
            ListItemAdapter adapter = new ListItemAdapter(getContext(), list);
            // No click listener is set, so rows only display and open nothing.
            adapter.setShowIconLeft(false);
            adapter.setFirstLine("SERV_CODE");
            adapter.setSecondLine("SERV_NOME");
            listView.setAdapter(adapter);
        }
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

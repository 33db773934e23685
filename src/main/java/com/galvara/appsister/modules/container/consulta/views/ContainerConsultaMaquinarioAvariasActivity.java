/*
 * Fragment listing the container's damage entries from a static list. Each row shows TBREP_CODE
 * above TBREP_NOME with a right arrow, and tapping a row opens a detail activity for that entry.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ContainerConsultaMaquinarioAvariasActivity extends AsyncFragment {
    public static TabLayout tab;
    /**
     * Static and public, so it is shared by every instance and set through SetList before the
     * fragment starts. Each entry is a map that must carry the keys the detail screen reads.
     */
    public static ArrayList<HashMap<String, String>> list;

    public void SetTab(TabLayout t) {
        tab = t;
    }

    public void SetList(ArrayList<HashMap<String, String>> l) {
        list = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_maquinario_avarias, null);
    }

    @Override
    public void onStart() {
        // With a null or empty list, no adapter is set, so the ListView stays empty and no click
        // listener is added.
        if (list != null && list.size() > 0) {
            ListView listView = (ListView) getView().findViewById(R.id.wrapMaquinarioAvarias);
            ListItemAdapter adapter = new ListItemAdapter(getContext(), list);
            // No left icon; the right arrow marks rows as tappable, matching the click listener
            // below.
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow);
            adapter.setFirstLine("TBREP_CODE");
            adapter.setSecondLine("TBREP_NOME");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent act = new Intent(getContext(), ContainerConsultaMaquinarioAvariasDetailActivity.class);
                    // Position i indexes list directly, which holds because the adapter wraps this
                    // same list. The whole row map travels as the "item" extra.
                    act.putExtra("item", list.get(i));
                    getContext().startActivity(act);
                }
            });
        }
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

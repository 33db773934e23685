/*
 * First tab of SchedulesActivity: lists Descarga schedules and opens the detail screen for a
 * tapped row. onStart sends a List request to schedule_container.asmx through a RestOpListSchedule
 * built with this fragment. The rows come back to SetReturnDados, which fills the list view and
 * wires the click.
 */
package com.galvara.appsister.modules.schedules.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.modules.container.carregar.lib.ListScheduleAdapter;
import com.galvara.appsister.modules.schedules.lib.RestOpListSchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SchedulesDescargaActivity extends AsyncFragment {

    /**
     * Set by SchedulesActivity through setItem before the fragment is added to the pager.
     */
    private int item;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View rootView = inflater.inflate(R.layout.activity_schedules_descarga, null);

        return rootView;
    }


    @Override
    public void onStart() {

          // Runs on every start, so the list is requested again each time the fragment starts, not
          // only once.
          RestOpListSchedule rest = new RestOpListSchedule(this);
            rest.FILE = "schedule_container.asmx";
            rest.OPERATION_NAME = "List";
            rest.addParam("opt", "full");
            rest.addParam("arm_id","0");
            rest.execute();


        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // A null from a failed request, or any non-list, leaves the current list as it was.
        if ( object!= null && object instanceof ArrayList) {
            final ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) object;

            // Looked up in the host activity rather than the fragment view, so the id must be
            // unique across both tabs' layouts.
            ListView listView = (ListView) getActivity().findViewById(R.id.listSchedulesDescarga);
            ListScheduleAdapter adapter = new ListScheduleAdapter(getContext(), list, true);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    final HashMap<String, String> vo = list.get(i);

                    Intent it = new Intent(getContext(), SchedulesDescargaListActivity.class);


                    // The whole row map travels as the "schedule" extra; the detail screen reads
                    // ARM_CODE, NAV_NOME, VIAGEM and SCHE_ID from it.
                    it.putExtra("schedule", vo);

                    SchedulesDescargaActivity.this.startActivity(it);

                }
            });

        }
    }

    public void setItem(int i) {
        item = i;
    }

}

/*
 * Shows a picker window listing schedules for the arm_id passed in the intent. onCreate requests
 * the list through RestOpListSchedule from the schedule_container.asmx List operation.
 * SetReturnDados shows the returned rows with ListScheduleAdapter. Tapping a row copies eight of
 * its fields, SCHE_ID through PORT_NOME, into a result intent and closes the window, so the caller
 * reads the choice from its activity result.
 */
package com.galvara.appsister.modules.container.descarga.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.modules.container.carregar.lib.ListScheduleAdapter;
import com.galvara.appsister.modules.container.descarga.lib.RestOpListSchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ListScheduleActivity extends AsyncActivity{

    protected TextView txtLine1;
    protected TextView txtLine2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_schedule);

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // The window takes full width and 80% of the height; e.g. a 1080x1920 display gives a
        // 1080x1536 window (1920 × 0.8 = 1536).
        getWindow().setLayout(w,(int)(h *0.8)); //set layout

        // The cast expects a String extra; a missing extras bundle throws here.
        String arm_id = (String)getIntent().getExtras().get("arm_id");

        RestOpListSchedule rest = new RestOpListSchedule(this);
        rest.FILE = "schedule_container.asmx";
        rest.OPERATION_NAME = "List";

        rest.addParam("arm_id", arm_id);

        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {

        // Unchecked cast: the result must be the row list from RestOpListSchedule; the same list
        // backs the adapter and the click lookup, so position i maps to the row the user tapped.
        final ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>)object;

        ListView listView = (ListView) this.findViewById(R.id.listSchedules);
        ListScheduleAdapter adapter = new ListScheduleAdapter(getBaseContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, String> vo = list.get(i);

                Intent it = new Intent();

                // A key absent from the row map puts a null extra.
                it.putExtra("SCHE_ID", vo.get("SCHE_ID"));
                it.putExtra("NAV_ID", vo.get("NAV_ID"));
                it.putExtra("NAV_NOME", vo.get("NAV_NOME"));
                it.putExtra("VIAGEM", vo.get("VIAGEM"));
                it.putExtra("DATA_OPERACAO", vo.get("DATA_OPERACAO"));
                it.putExtra("TERM_ID", vo.get("TERM_ID"));

                it.putExtra("PORT_ID", vo.get("PORT_ID"));
                it.putExtra("PORT_NOME", vo.get("PORT_NOME"));

                // The result code is RESULT_CANCELED even on a selection, so the caller has to
                // read the extras rather than test for RESULT_OK.
                setResult(RESULT_CANCELED, it);

                finish();

            }
        });
    }
}

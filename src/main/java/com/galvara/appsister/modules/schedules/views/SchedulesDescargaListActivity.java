/*
 * Detail screen for one Descarga schedule: shows its ARM_CODE, NAV_NOME and VIAGEM values and
 * lists the units returned for it under a count label. The row map arrives as the "schedule"
 * extra. Its SCHE_ID drives a ListADescarregar call whose rows return to SetReturnDados.
 */
package com.galvara.appsister.modules.schedules.views;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.schedules.lib.RestOpListSchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SchedulesDescargaListActivity extends AsyncActivity {

    private HashMap<String,String> schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedules_descarga_list);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Full screen width, with the height cut to 95% and truncated: a 1920 px tall display
        // gives 1824 px.
        getWindow().setLayout(w,(int) (h * .95));

        Bundle bundle = getIntent().getExtras();

        // The "schedule" extra is required; without it the first get below throws.
        schedule = (HashMap<String, String>) bundle.get("schedule");

        EpTextView detailArm = (EpTextView) findViewById(R.id.detailArmador);
        detailArm.setText(schedule.get("ARM_CODE"));

        EpTextView detailNav = (EpTextView) findViewById(R.id.detailNavio);
        detailNav.setText(schedule.get("NAV_NOME"));

        EpTextView detailViagem = (EpTextView) findViewById(R.id.detailViagem);
        detailViagem.setText(schedule.get("VIAGEM"));

        EpButton btn = (EpButton) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen, returning to the tab screen underneath.
                finish();
            }
        });

        RestOpListSchedule rest = new RestOpListSchedule(this);
        rest.FILE = "descarga.asmx";
        rest.OPERATION_NAME = "ListADescarregar";
        rest.addParam("sche_id", schedule.get("SCHE_ID"));
        rest.execute();




    }

    @Override
    public void SetReturnDados(Serializable object) {

        // A null from a failed request still reaches here and is shown as a zero count.
        ArrayList<HashMap<String,String>> list =
                (ArrayList<HashMap<String,String>>) object;

        EpTextView labelEmbarcar = (EpTextView) findViewById(R.id.labelListADescarregar);
        // With 3 rows the label reads "Unidades à Descarregar (3)"; null or empty gives "(0)".
        labelEmbarcar.setText("Unidades à Descarregar (" + (list !=null && list.size() > 0 ? list.size() : "0") + ")");

        // With no rows the list view's adapter is left untouched.
        if (  list != null && list.size() > 0) {

            ArrayList<String> values = new ArrayList<String>();
            // Each row's first line is composed from its CNTR_NUMERO and TIPO values; icons and
            // the second line are hidden.
            values.add("CNTR_NUMERO");
            values.add("TIPO");


            ListView listView = (ListView) findViewById(R.id.listADescargar);
            ListItemAdapter adapter = new ListItemAdapter(getBaseContext(), list);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(false);
            adapter.setCompostFirstLine(values);
            adapter.setShowSecondLine(false);

            listView.setAdapter(adapter);

        }
    }


}

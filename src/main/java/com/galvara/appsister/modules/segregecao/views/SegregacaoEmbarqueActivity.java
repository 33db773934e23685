/*
 * Lists schedules for embarque segregation and opens a result screen for the one the user taps.
 * onCreate reads the menu item, sets the title and left menu, then requests ListSchedules for the
 * logged user's depot. The ArrayList reply arrives in SetReturnDados. Before binding, each row's
 * SALDO20 and SALDO40 values are copied over SCHE_20QTD and SCHE_40QTD, so the shared schedule
 * adapter gets the balances under the quantity keys.
 */
package com.galvara.appsister.modules.segregecao.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.modules.container.carregar.lib.ListScheduleAdapter;
import com.galvara.appsister.modules.schedules.lib.RestOpListSchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SegregacaoEmbarqueActivity extends AsyncActivity {

    private String opt;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segregacao_embarque);
        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The cast unboxes the extra, so a missing "item" throws.
        item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        // Builds the left navigation menu for the same permission item as the title.
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
        LoadData();
    }

    private void LoadData() {
        RestOpListSchedule list = new RestOpListSchedule(this);
        list.FILE = "segregacao_embarque.asmx";
        list.OPERATION_NAME = "ListSchedules";
        list.addParam("arm_id", "0");
        list.addParam("depot_id", Program.USER.get("DEPOT_ID"));
        list.addParam("chave", "YOUR_SERVICE_KEY");
        list.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Any other reply, including null, leaves the screen unchanged.
        if (object != null && object instanceof ArrayList) {
            final ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) object;

            for (HashMap<String, String> o : list) {
                // Overwrites the scheduled quantities in place. For example, a row with SALDO20
                // "2" ends with SCHE_20QTD "2", whatever it held before.
                o.put("SCHE_20QTD", o.get("SALDO20"));
                o.put("SCHE_40QTD", o.get("SALDO40"));
            }

            ListView listView = (ListView) findViewById(R.id.listSchedulesEmbarque);
            ListScheduleAdapter adapter = new ListScheduleAdapter(this, list, true);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter is built on this same list, so the clicked index i selects the
                    // matching row directly.
                    final HashMap<String, String> vo = list.get(i);

                    Intent it = new Intent(SegregacaoEmbarqueActivity.this, SegregacaoEmbarqueResultActivity.class);
                    it.putExtra("item", item);
                    // The whole row map is passed; HashMap is Serializable, so it fits in the
                    // intent.
                    it.putExtra("schedule", vo);
                    startActivity(it);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // This screen is not finished here, unlike the booking result screen.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as the back key.
        onBackPressed();
        return true;
    }
}

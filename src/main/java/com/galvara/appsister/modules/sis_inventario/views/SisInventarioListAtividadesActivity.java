/*
 * Shows a list of activities passed in by the caller and sends the tapped entry back. onCreate
 * stretches the window, reads the "itens" extra into a static field and wires the exit button,
 * then LoadData binds the list. A tap puts the chosen map in the "atividade" extra, sets result
 * code 0 and closes the screen. The exit button closes without setting a result.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.EpButton;

import java.util.ArrayList;
import java.util.HashMap;

public class SisInventarioListAtividadesActivity extends AppCompatActivity {

    /**
     * Static, so all instances share it. Each onCreate overwrites it with the incoming extra, and
     * the click handler indexes into it.
     */
    public static ArrayList<HashMap<String, String>> itens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_list_atividades);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // The window keeps the full display width and 96% of its height. For example, a
        // 1920-pixel-tall display gives (int) 1843.2 = 1843.
        getWindow().setLayout(w, (int) (h * 0.96));

        // This expects the caller to supply "itens" as a serializable list of maps. The cast is
        // unchecked.
        itens = (ArrayList<HashMap<String, String>>) getIntent().getExtras().get("itens");

        EpButton btnSair = (EpButton) findViewById(R.id.btnSair);

        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LoadData();
    }

    private void LoadData() {
        // If the list is null or empty, no adapter is bound, so there is nothing to pick and only
        // the exit button closes the screen.
        if (itens != null && itens.size() > 0) {
            ListView listView = (ListView) findViewById(R.id.wrapItensServices);

            ListItemAdapter adapter = new ListItemAdapter(this, itens);
            adapter.setShowIconRight(true);
            adapter.setShowIconLeft(false);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            // Each row's first line shows the map's "ACTVY_NOME" value.
            adapter.setFirstLine("ACTVY_NOME");
            adapter.setShowSecondLine(false);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent it = new Intent();
                    // The adapter is built over this same list, so position i maps directly to
                    // itens.get(i).
                    it.putExtra("atividade", itens.get(i));
                    // Code 0 is the value of Activity.RESULT_CANCELED, so a caller must look for
                    // the extra rather than rely on the result code.
                    setResult(0, it);
                    finish();

                }
            });
        }
    }

}

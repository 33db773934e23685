/*
 * Shows the service items passed in, in a window that is nearly full screen. Tapping a row returns
 * that item to the caller under "servico" with result code 0 and closes the screen, while Exit
 * closes it without setting a result. SetReturnDados is empty because this screen makes no
 * requests.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.EpButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VistoriaResultDmItemServicosActivity extends AsyncActivity {
    private HashMap<String, String> estimativa = null;
    private HashMap<String, String> container = null;
    /**
     * Static, so the click listener can read the tapped row by position.
     */
    public static ArrayList<HashMap<String, String>> itens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_result_dm_item_servicos);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        this.getWindow().setLayout(w, (int) (h * 0.96));
        Bundle b = this.getIntent().getExtras();
        this.container = (HashMap<String, String>) b.get("container");
        this.estimativa = (HashMap<String, String>) b.get("estimativa");
        itens = (ArrayList<HashMap<String, String>>) b.get("itens");
        // With no items the list stays empty, and only Exit does anything.
        if(itens != null && itens.size() > 0 ) {
            ListView listView = (ListView) this.findViewById(R.id.wrapItensServices);
            ListItemAdapter adapter = new ListItemAdapter(this, itens);
            adapter.setShowIconRight(true);
            adapter.setShowIconLeft(false);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setFirstLine("SERV_NOME");
            adapter.setSecondLine("SERV_TP_CALC");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent it = new Intent();
                    it.putExtra("servico", itens.get(position));
                    // Code 0 is the value of Activity.RESULT_CANCELED, so the caller has to read
                    // the servico extra rather than test for RESULT_OK.
                    setResult(0, it);
                    finish();
                }
            });
        }

        ((EpButton) this.findViewById(R.id.btnSair)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

/*
 * Activity that shows one damage entry received as the "item" extra. It fills six fields from its
 * keys and closes when the button is pressed.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;

import java.util.HashMap;

public class ContainerConsultaMaquinarioAvariasDetailActivity extends AppCompatActivity {

    private HashMap<String, String> item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_consulta_maquinario_avarias_detail);

        // The intent must carry "item" as a HashMap of strings, and each key read below
        // (TBREP_CODE, TBREP_NOME, RESPO_NOME, EST_QTD, EST_TPAV, EST_HH) must be present, or the
        // screen fails while opening. EST_QTD has its comma swapped for a dot, is parsed as a
        // float, formatted with two decimals, and any dot is turned back into a comma: "2,5"
        // becomes "2,50".
        item = (HashMap<String, String>) this.getIntent().getExtras().get("item");

        ((EpTextView) findViewById(R.id.detailPartNumber)).setText(item.get("TBREP_CODE").toString());
        ((EpTextView) findViewById(R.id.detailDescricao)).setText(item.get("TBREP_NOME").toString());
        ((EpTextView) findViewById(R.id.detailResponsavel)).setText(item.get("RESPO_NOME").toString());
        ((EpTextView) findViewById(R.id.detailQtd)).setText(String.format("%.02f", Float.parseFloat(item.get("EST_QTD").toString().replaceAll(",",".")) ).replace(".", ","));
        ((EpTextView) findViewById(R.id.detailTipoAvaria)).setText(item.get("EST_TPAV").toString());
        ((EpTextView) findViewById(R.id.detailHoras)).setText(item.get("EST_HH").toString());

        ((EpButton) findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this activity, returning to whatever screen opened it.
                ContainerConsultaMaquinarioAvariasDetailActivity.this.finish();
            }
        });
    }
}

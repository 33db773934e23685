/*
 * Shows one estimate item's details from the "item" map extra and closes when its button is
 * pressed. A status banner appears for STATUS "X". For STATUS "C", in any case, together with
 * ITES_RESPONSAVEL "N", the banner is recoloured and labelled "NAT"; in every other case it is
 * hidden. The hour and material cost rows are hidden unless the user's USUA_MASTER is "-1",
 * although their text is still filled.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;

import java.util.HashMap;

public class ContainerConsultaEstimativaDescricaoActivity extends AppCompatActivity {

    /**
     * Static copy of the extra, shared by every instance of this activity.
     */
    private static HashMap<String, String> item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_consulta_estimativa_descricao);
        // The extra must be a map of strings that contains STATUS, which the banner check reads
        // without a null test.
        item = (HashMap<String, String>) getIntent().getExtras().get("item");
        System.out.println(" ==============> ITEM: " + item);

        LinearLayout wpStatus = (LinearLayout) findViewById(R.id.wrapperStatus);
        // "X" is tested first and exactly; for example "c" with ITES_RESPONSAVEL "N" gives the
        // yellow NAT banner, while "C" without that key hides the banner.
        if (item.get("STATUS").equals("X")) {
            wpStatus.setVisibility(View.VISIBLE);
        }else if (item.get("STATUS").toUpperCase().equals("C") && item.containsKey("ITES_RESPONSAVEL") && item.get("ITES_RESPONSAVEL").equals("N")) {
                wpStatus.setBackgroundColor(Color.parseColor("#ffe24e"));
                ((EpTextView) findViewById(R.id.detailStatusItem)).setText("NAT");
                wpStatus.setVisibility(View.VISIBLE);
        } else {
            wpStatus.setVisibility(View.GONE);
        }

        ((EpTextView) findViewById(R.id.detailItem)).setText(item.get("ITEM"));
        ((EpTextView) findViewById(R.id.detailQtdItem)).setText(item.get("QTD"));
        ((EpTextView) findViewById(R.id.detailStatus)).setText(item.get("STATUS"));
        ((EpTextView) findViewById(R.id.detailResp)).setText(item.get("RESP"));
        ((EpTextView) findViewById(R.id.detailServico)).setText(item.get("SERV_NOME"));
        ((EpTextView) findViewById(R.id.detailLocal)).setText(item.get("LOCAL_NOME"));
        ((EpTextView) findViewById(R.id.detailAvaria)).setText(item.get("AVARIA_NOME"));
        ((EpTextView) findViewById(R.id.detailLargura)).setText(item.get("LARG"));
        ((EpTextView) findViewById(R.id.detailComprimento)).setText(item.get("COMP"));
        ((EpTextView) findViewById(R.id.detailResponsavel)).setText(item.get("RESPO_NOME"));

        // Any value other than "-1", such as "0", hides both cost rows.
        if(!Program.USER.get("USUA_MASTER").equals("-1")){
            ((LinearLayout) findViewById(R.id.wrapQtdHsVlHs)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapVlMatVlTot)).setVisibility(View.GONE);
        }

        ((EpTextView) findViewById(R.id.detailObservacao)).setText(item.get("ITES_OBSERVACAO"));
        ((EpTextView) findViewById(R.id.detailQtdHhrs)).setText(item.get("QTD_HH"));
        ((EpTextView) findViewById(R.id.detailValorHoras)).setText(item.get("HH"));
        ((EpTextView) findViewById(R.id.detailValorMaterial)).setText(item.get("MAT"));
        ((EpTextView) findViewById(R.id.detailValorTotal)).setText(item.get("ITES_VLR_TOT_GERAL"));

        ((EpButton) findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes this screen and returns to the activity that launched it.
                finish();
            }
        });
    }
}

/*
 * Shows the container code passed in by the previous screen and lets the user either return to
 * SaidaHubActivity or look the container up for an inspection. The lookup is a RestOpConsultaOk
 * call with the container and the user's depot. Its answer comes back through SetReturnDados,
 * which opens the screen built by Helper.OpenVistoria with the "saidahub" origin and the same
 * item.
 */
package com.galvara.appsister.modules.saida_hub.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.estimativa.lib.RestOpConsultaOk;

import java.io.Serializable;

public class SaidaHubVistoriaActivity extends AsyncActivity {

    /**
     * Static, so both hold whatever the most recently created instance read from its intent; the
     * click listeners and SetReturnDados read them later.
     */
    private static String container;
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saida_hub_vistoria);

        Bundle b = getIntent().getExtras();
        container = b.getString("container");
        // The intent must carry "container" and "item" extras; a missing item unboxes null and
        // throws.
        item = (Integer)b.get("item");

        EpTextView labelContainer = (EpTextView) findViewById(R.id.labelContainer);
        labelContainer.setText(container);


        EpButton btnCancelar = (EpButton) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts SaidaHubActivity again with the same item without finishing this screen.
                Intent i = new Intent(SaidaHubVistoriaActivity.this, SaidaHubActivity.class);
                i.putExtra("item", item);
                SaidaHubVistoriaActivity.this.startActivity(i);
            }
        });

        EpButton btnVistoria = (EpButton) findViewById(R.id.btnVistoria);
        btnVistoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RestOpConsultaOk rest = new RestOpConsultaOk(SaidaHubVistoriaActivity.this);
                rest.FILE = "vistoria.asmx";
                rest.OPERATION_NAME = "ConsultaContainer";
                rest.addParam("container", container);
                // The depot comes from the logged user's map, so Program.USER must already be
                // filled.
                rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                rest.execute();
            }
        });

    }


    @Override
    public void SetReturnDados(Serializable object) {
        // Anything other than an ObjConsultaEstimativa, null included, leaves the user on this
        // screen.
        if (object != null && object instanceof ObjConsultaEstimativa) {
            ObjConsultaEstimativa result =  (ObjConsultaEstimativa)object;

            Intent i = Helper.OpenVistoria(result, "saidahub", item, this);
            startActivity(i);
        }
    }

    /**
     * Empty and without super, so the back key does nothing and Cancelar is the way out.
     */
    public void onBackPressed() {

    }
}

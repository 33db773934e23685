/*
 * Shows the container passed in and offers two ways forward: Cancelar starts
 * PreGateImportacaoActivity with the item index, and the other button queries vistoria.asmx
 * ConsultaContainer for that container and the user's DEPOT_ID. The reply arrives in
 * SetReturnDados, where Helper.OpenVistoria builds the Intent that is then started.
 */
package com.galvara.appsister.modules.pre_gate_importacao.views;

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

public class PreGateImportacaoVistoriaActivity extends AsyncActivity {

    /**
     * Static, so each onCreate overwrites the values that every instance reads.
     */
    private static String container;
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_gate_importacao_vistoria);

        /* get item clicked */
        Bundle b = getIntent().getExtras();
        container = b.getString("container");
        // The int cast unboxes the item extra, so the caller must supply it.
        item = (int) b.get("item");

        /* show container */
        ((EpTextView) findViewById(R.id.labelContainer)).setText(container);

        /* bind btnCancelar */
        ((EpButton) findViewById(R.id.btnCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts that screen without finishing this one.
                Intent i = new Intent(PreGateImportacaoVistoriaActivity.this,PreGateImportacaoActivity.class);
                i.putExtra("item",item);
                startActivity(i);
            }
        });

        /* bind vistoria */
        ((EpButton) findViewById(R.id.btnVistoria)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RestOpConsultaOk rest = new RestOpConsultaOk(PreGateImportacaoVistoriaActivity.this);
                rest.FILE = "vistoria.asmx";
                rest.OPERATION_NAME = "ConsultaContainer";
                rest.addParam("container",container);
                rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                rest.execute();
            }
        });
    }

    /**
     * Back does nothing, so this screen is left only through its buttons.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void SetReturnDados(Serializable object) {
        // Only an ObjConsultaEstimativa reply moves on; it is passed to Helper.OpenVistoria with
        // the "gate" tag and the item index.
        if(object != null && object instanceof ObjConsultaEstimativa) {

            ObjConsultaEstimativa result = (ObjConsultaEstimativa)object;

            Intent i = Helper.OpenVistoria(result, "gate", item, this);

            startActivity(i);
        }
    }

}

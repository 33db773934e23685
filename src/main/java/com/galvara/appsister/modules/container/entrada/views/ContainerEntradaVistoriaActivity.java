/*
 * Screen reached after a successful entry save, offering to start an inspection of the container
 * or to cancel back to the query screen. onCreate copies the container number and item from the
 * extras into static fields, which both button handlers read. The inspection button sends a
 * ConsultaContainer request with the container and the user's depot. When SetReturnDados receives
 * an ObjConsultaEstimativa, it starts the intent that Helper.OpenVistoria builds for the entrada
 * flow.
 */
package com.galvara.appsister.modules.container.entrada.views;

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

public class ContainerEntradaVistoriaActivity extends AsyncActivity {

    private static String container;
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_entrada_vistoria);

        Bundle b = getIntent().getExtras();
        container = b.getString("container");
        item = (Integer)b.get("item");

        ((EpTextView)findViewById(R.id.labelContainer)).setText(container);

        // Cancel opens a fresh query screen with the same item; this screen is not finished.
        EpButton btnCancelar = (EpButton)findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ContainerEntradaVistoriaActivity.this, ContainerEntradaConsultaActivity.class);
                i.putExtra("item", item);
                ContainerEntradaVistoriaActivity.this.startActivity(i);
            }
        });

        EpButton btnVistoria = (EpButton)findViewById(R.id.btnVistoria);
        btnVistoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestOpConsultaOk op = new RestOpConsultaOk(ContainerEntradaVistoriaActivity.this);
                op.FILE = "vistoria.asmx";
                op.OPERATION_NAME = "ConsultaContainer";
                op.addParam("container", container);
                op.addParam("depot", Program.USER.get("DEPOT_ID"));
                op.execute();
            }
        });
    }

    @Override
    public void onBackPressed() { }

    @Override
    public void SetReturnDados(Serializable object) {
        // Results of any other type, and null, are ignored, so no screen opens.
        if(object != null && object instanceof ObjConsultaEstimativa)
        {
            ObjConsultaEstimativa cons = (ObjConsultaEstimativa)object;

            Intent i = Helper.OpenVistoria(cons, "entrada", item, this);
            startActivity(i);
        }
    }
}

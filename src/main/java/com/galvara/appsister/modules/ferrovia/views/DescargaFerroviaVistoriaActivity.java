/*
 * Shows the container number it was given and offers two buttons. Cancel opens the consulta screen
 * again with the same item. Vistoria sends a ConsultaContainer request with the container and the
 * user's depot. A reply of type ObjConsultaEstimativa is turned by Helper.OpenVistoria, with
 * "ferrovia" and the item, into the next screen to start. Other replies are ignored.
 */
package com.galvara.appsister.modules.ferrovia.views;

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

public class DescargaFerroviaVistoriaActivity extends AsyncActivity {

    /**
     * Static, so the values from the last opened instance are shared by all instances. onCreate
     * replaces them from the intent.
     */
    private static String container;
    private static int item;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ferrovia_descarga_vistoria);


        Bundle b = getIntent().getExtras();
        container = b.getString("container");
        item = (Integer)b.get("item");

        ((EpTextView)findViewById(R.id.labelContainer)).setText(container);

        ((EpButton)findViewById(R.id.btnCancelar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so it stays on the back stack behind the consulta
                // screen.
                Intent i = new Intent(DescargaFerroviaVistoriaActivity.this, DescargaFerroviaConsultaActivity.class);
                i.putExtra("item", item);
                startActivity(i);
            }
        });

        ((EpButton)findViewById(R.id.btnVistoria)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestOpConsultaOk rest = new RestOpConsultaOk(DescargaFerroviaVistoriaActivity.this);
                rest.FILE = "vistoria.asmx";
                rest.OPERATION_NAME = "ConsultaContainer";
                rest.addParam("container", container);
                rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                rest.execute();
            }
        });

    }

    @Override
    public void onBackPressed() {}


    @Override
    public void SetReturnDados(Serializable object) {

        // A null reply or a reply of any other type starts nothing.
        if(object != null && object instanceof ObjConsultaEstimativa) {
            ObjConsultaEstimativa result = (ObjConsultaEstimativa)object;
            Intent i = Helper.OpenVistoria(result, "ferrovia", item, this);
            startActivity(i);
        }
    }
}

/*
 * Shows the container number received in the intent and offers two actions. One returns to
 * DescargaNavioActivity. The other queries the vistoria.asmx ConsultaContainer operation for that
 * container and the user's depot through RestOpConsultaOk. The query result arrives in
 * SetReturnDados. When it is an ObjConsultaEstimativa, Helper.OpenVistoria builds the intent to
 * start, tagged "descarga_navio" and carrying the same item. The back key does nothing, so only
 * the buttons leave this screen.
 */
package com.galvara.appsister.modules.container.descarga_navio.views;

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

public class DescargaNavioVistoriaActivity extends AsyncActivity {

    /**
     * Static, so the latest onCreate's values are shared with any other instance and read by the
     * click handlers and SetReturnDados.
     */
    private static String container;
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_descarga_vistoria);

        Bundle b = getIntent().getExtras();
        container = b.getString("container");
        // Both extras are required: a missing bundle or item extra throws, since the cast unboxes
        // an Integer.
        item = (int)b.get("item");

        EpTextView label = (EpTextView) findViewById(R.id.labelContainer);

        label.setText(container);

        // The view with id btnCancelar reopens the search screen with the same item, without
        // finishing this activity.
        EpButton btnConferir = (EpButton) findViewById(R.id.btnCancelar);

        btnConferir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(DescargaNavioVistoriaActivity.this, DescargaNavioActivity.class);
                i.putExtra("item", item);
                startActivity(i);
            }
        });

        EpButton btnVistoria = (EpButton) findViewById(R.id.btnVistoria);

        btnVistoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RestOpConsultaOk rest = new RestOpConsultaOk(DescargaNavioVistoriaActivity.this);
                rest.FILE = "vistoria.asmx";
                rest.OPERATION_NAME = "ConsultaContainer";
                rest.addParam("container", container);
                // The depot comes from the logged-in user map, so the query is scoped to that
                // depot.
                rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                rest.execute();
            }

        });
    }

    @Override
    public void SetReturnDados(Serializable object) {

        // Null and any other result type are ignored, leaving the screen unchanged.
        if(object != null && object instanceof ObjConsultaEstimativa) {

            ObjConsultaEstimativa result = (ObjConsultaEstimativa)object;

            Intent i = Helper.OpenVistoria(result, "descarga_navio", item, this);

            startActivity(i);
        }
    }

    /**
     * Empty body swallows the back key.
     */
    @Override
    public void onBackPressed(){

    }
}

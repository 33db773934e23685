/*
 * Lets the user look up a container by number and start the photo screens for it. The search
 * button checks, in order, the connection, the camera permission and a non-empty field, then runs
 * the ConsultaContainer operation of fotos.asmx with the container number and the user's depot.
 * The reply reaches SetReturnDados, which opens FotoResultActivity with the returned map. A second
 * button opens FotoEnviarActivity for pending uploads. The item index is forwarded in every intent
 * so each next screen can title its toolbar from Program.PERMISSOES.
 */
package com.galvara.appsister.modules.fotos.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.CameraUtils;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;

import java.io.Serializable;
import java.util.HashMap;

public class FotoConsultaActivity extends AsyncActivity {
    /**
     * Index into Program.PERMISSOES; it picks the toolbar title and the left menu, and is
     * forwarded unchanged to the screens this one opens.
     */
    private int item;
    private EpEditText text;
    /**
     * Starts empty; it is sent to FotoResultActivity and decides where back navigation goes.
     */
    private String opt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_consulta);
        // The launching intent must carry an Integer "item" extra; the cast unboxes it.
        item = (Integer) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());

        setSupportActionBar(toolbar);

        text = (EpEditText) findViewById(R.id.txtSearch);
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        // Kept as a local because inside the click listener below, this is the anonymous listener,
        // not the activity.
        FotoConsultaActivity activity = this;
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden first so it does not cover the alert or the next screen.
                inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if(Helper.CheckConection(FotoConsultaActivity.this)) {
                    if (CameraUtils.checkPermissions(FotoConsultaActivity.this)) {
                        // Only a non-empty value leads to a request; the length test is what
                        // rejects an empty field, which gets the alert below instead.
                        if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                            // This activity is handed to the request, and its reply is handled in
                            // SetReturnDados.
                            RestOpObject rest = new RestOpObject(FotoConsultaActivity.this);
                            rest.FILE = "fotos.asmx";
                            rest.OPERATION_NAME = "ConsultaContainer";
                            rest.addParam("container", text.getText().toString());
                            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                            rest.execute();
                        } else {
                            PopUp.Alert(FotoConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                        }
                    }else{
                        // When the permission is missing it is only requested, and no search runs;
                        // the user has to tap again once it is granted.
                        CameraUtils.requestPermission(FotoConsultaActivity.this, activity);
                    }
                }else{
                    // Offline, NoInternetActivity is opened with this class as "destino" and the
                    // same item, so it has what it needs to come back here.
                    Intent i = new Intent(FotoConsultaActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", FotoConsultaActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                }
            }
        });

        EpButton btnEnviar = (EpButton) findViewById(R.id.btnEnviarFotos);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

                Intent i = new Intent(FotoConsultaActivity.this, FotoEnviarActivity.class);
                i.putExtra("item", item);
                startActivity(i);
            }
        });

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Only a HashMap reply opens the result screen; null or any other type is dropped without
        // a message.
        if(object!=null && object instanceof HashMap){
            HashMap<String,String> result = (HashMap<String, String>) object;
            Intent i = new Intent(FotoConsultaActivity.this, FotoResultActivity.class);
            // FotoResultActivity reads the whole reply map under the "container" key.
            i.putExtra("container", result);
            i.putExtra("item", item);
            i.putExtra("opt", opt);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // The new screen is started without finish(), so this activity stays on the back stack
        // under it.
        if(opt.equals("desargahub")){
            Intent i = new Intent(this, DescargaActivity.class);
            startActivity(i);
        }else{
            Intent i = new Intent(this, AdminActivity.class);
            startActivity(i);
        }
    }
}

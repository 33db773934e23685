/*
 * Lets the user search for a GENSET number and opens the result screen for it. onCreate reads the
 * "item" extra, which indexes Program.PERMISSOES for the toolbar title and picks the left menu.
 * The search button hides the keyboard and checks the connection. It then posts the typed number
 * and the user's depot to the "ConsultaGenSet" operation through RestOpObject. When a HashMap
 * reaches SetReturnDados, RegistroOleoResultActivity opens with that map and the same item.
 * Without a connection, NoInternetActivity opens instead, receiving this class and the item.
 */
package com.galvara.appsister.modules.registro_oleo.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;

import java.io.Serializable;
import java.util.HashMap;

public class RegistroOleoConsultaActivity extends AsyncActivity {

    /**
     * Index into Program.PERMISSOES, passed unchanged to every screen opened from here.
     */
    private int item;
    private EpEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_oleo_consulta);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle bundle = getIntent().getExtras();
        // Unboxing throws if the extras or the "item" key are absent, so callers must always
        // supply it.
        item = (Integer) bundle.get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(RegistroOleoConsultaActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if(Helper.CheckConection(RegistroOleoConsultaActivity.this)) {
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        // Only non-empty text reaches the request; empty text shows an alert and
                        // nothing is sent.
                        RestOpObject rest = new RestOpObject(RegistroOleoConsultaActivity.this);
                        rest.FILE = "abastecimento_oleo.asmx";
                        rest.OPERATION_NAME = "ConsultaGenSet";
                        rest.addParam("container", text.getText().toString());
                        // The depot comes from the logged-in user's map, so a search is always
                        // scoped to that user's depot.
                        rest.addParam("depot",  Program.USER.get("DEPOT_ID"));
                        rest.execute();
                    } else {
                        PopUp.Alert(RegistroOleoConsultaActivity.this, "ATENÇÃO", "Digite o Número do GENSET.");
                    }
                }else{
                    Intent gotoInternet = new Intent(RegistroOleoConsultaActivity.this, NoInternetActivity.class);
                    // The "destino" extra names this screen as the class for
                    // NoInternetActivity to go to.
                    gotoInternet.putExtra("destino", RegistroOleoConsultaActivity.class);
                    gotoInternet.putExtra("item", item);
                    startActivity(gotoInternet);
                }
            }
        });
        // Builds the navigation menu for the same item that titled the toolbar.
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Null or non-map replies are ignored, so the user stays on this screen with no message.
        if(object != null){
            if(object instanceof HashMap){
                Intent gotoResult = new Intent(this, RegistroOleoResultActivity.class);
                gotoResult.putExtra("result", object);
                gotoResult.putExtra("item", item);
                startActivity(gotoResult);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens AdminActivity; this activity is not finished and stays on the stack.
        Intent voltarAdmin = new Intent(this, AdminActivity.class);
        startActivity(voltarAdmin);
    }
}

/*
 * Search screen for container washing: the user types a container number, and the button sends a
 * ConsultaContainer request with that number and the user's depot. The reply map arrives in
 * SetReturnDados and is handed unchanged, together with the permission item, to
 * LavadorUnitarioResultActivity. Back always leads to AdminActivity.
 */
package com.galvara.appsister.modules.lavacao.views;

import android.content.Context;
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

public class LavadorUnitarioConsultaActivity extends AsyncActivity {

    private EpEditText text;

    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lavador_unitario_consulta);
        // The keyboard starts hidden, and each search tap hides it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle b = getIntent().getExtras();
        // The "item" extra must be present. It indexes Program.PERMISSOES for the toolbar title
        // and is passed on to the left menu and to the result screen.
        this.item = (int) b.get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(this.item).getTitulo());
        setSupportActionBar(toolbar);

        this.text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) LavadorUnitarioConsultaActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(),0);
                // Offline, no request is made, and NoInternetActivity is opened with this class as
                // its "destino" extra.
                if(Helper.CheckConection(LavadorUnitarioConsultaActivity.this)) {
                    // Only non-empty text is sent. An empty field shows an alert and no request is
                    // made.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpObject rest = new RestOpObject(LavadorUnitarioConsultaActivity.this);
                        rest.FILE = "lavacao.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot",Program.USER.get("DEPOT_ID"));
                        rest.execute();
                    } else {
                        PopUp.Alert(LavadorUnitarioConsultaActivity.this, "ATENÇÃO", "Digite o Número do Container.");
                    }
                }else{
                    Intent i = new Intent(LavadorUnitarioConsultaActivity.this,NoInternetActivity.class);
                    i.putExtra("destino",LavadorUnitarioConsultaActivity.class);
                    startActivity(i);
                }
            }
        });

        HelperMenu helpme = new HelperMenu();
        helpme.getInstance().GetLeftMenu(this, toolbar, savedInstanceState, this.item).get();

    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Any HashMap reply is forwarded whole as the "result" extra, without checking a success
        // flag. Other values are ignored.
        if (object != null && (object instanceof HashMap)) {
            Intent i = new Intent(this,LavadorUnitarioResultActivity.class);
            i.putExtra("result", object);
            i.putExtra("item", item);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens AdminActivity rather than the previous screen, and this screen is not
        // finished.
        Intent i = new Intent(this,AdminActivity.class);
        startActivity(i);
    }
}

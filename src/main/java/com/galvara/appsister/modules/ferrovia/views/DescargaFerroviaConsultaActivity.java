/*
 * Screen for looking up a rail unloading by container number. Pressing the search button hides the
 * keyboard, checks connectivity, requires exactly 11 characters and then starts a RestOpObject
 * request for operation DescargaConsulta on ferrovia.asmx. The request carries the container
 * number and a key from Token.BuildKey. SetReturnDados receives the returned object, converts its
 * "CNTR" JSON entry and opens DescargaFerroviaResultActivity. The static item index, read from the
 * launching intent in onCreate, picks the toolbar title and left menu and is passed on to the
 * result screen.
 */
package com.galvara.appsister.modules.ferrovia.views;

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
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DescargaFerroviaConsultaActivity extends AsyncActivity {

    /**
     * Menu position of this screen, read from the "item" extra in onCreate; it indexes
     * Program.PERMISSOES and is forwarded unchanged to the result screen.
     */
    private static int item;

    private EpEditText text;
    private HashMap<String, String> impressao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ferrovia_descarga_consulta);
        // Keeps the keyboard closed when the screen first opens, until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Intent
        item = (int) getIntent().getExtras().get("item");

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The "item" extra must be present and a valid index into PERMISSOES; a missing extra
        // fails when unboxed to int.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        //MENU
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        //Instantiate
        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);

        //OnClick
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard before any alert or navigation so it does not cover them.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                // Connectivity is checked before input validation, so an empty field while offline
                // still leads to NoInternetActivity.
                if (Helper.CheckConection(DescargaFerroviaConsultaActivity.this)) {
                    // Only an input of exactly 11 characters sends the request; for example, 10
                    // characters fall through to the invalid-number alert.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null && text.getText().toString().length() == 11) {
                        RestOpObject rest = new RestOpObject(DescargaFerroviaConsultaActivity.this);
                        rest.FILE = "ferrovia.asmx";
                        rest.OPERATION_NAME = "DescargaConsulta";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("chave", Token.BuildKey());
                        rest.execute();
                    } else {
                        // Non-empty input of the wrong length gets the invalid-number message;
                        // empty input gets the request to type the number.
                        if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null && text.getText().toString().length() != 11) {
                            PopUp.Alert(DescargaFerroviaConsultaActivity.this, "ATENÇÃO", "Digite um Número de Container Válido!");
                        } else {
                            PopUp.Alert(DescargaFerroviaConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER!");
                        }
                    }
                } else {
                    Intent i = new Intent(DescargaFerroviaConsultaActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", DescargaFerroviaConsultaActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null) {
            // A non-null result that is not a HashMap is ignored, and the screen stays as it is.
            if (object instanceof HashMap) {
                try {
                    HashMap<String, String> result = (HashMap) object;
                    Intent i = new Intent(this, DescargaFerroviaResultActivity.class);
                    // Reads the field again at reply time, so the result screen shows whatever
                    // text the field holds now.
                    i.putExtra("ncontainer", text.getText().toString());
                    // "CNTR" must hold a JSON object string; if it cannot be parsed, the
                    // JSONException message is shown as an alert instead of navigating.
                    i.putExtra("container", Helper.BuildObjectFromJson(new JSONObject(result.get("CNTR"))));
                    i.putExtra("item", item);
                    startActivity(i);
                } catch (JSONException e) {
                    PopUp.Alert(this, "ATENÇÃO", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens AdminActivity instead of the previous screen, and this activity is not
        // finished here.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

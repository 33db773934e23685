/*
 * Searches a container by the number typed in and opens the detail screen for it. A tap on search
 * hides the keyboard and checks the connection, then either sends ConsultaPosicionamento, asks for
 * a number, or opens NoInternetActivity. SetReturnDados parses the reply's JSON sections into maps
 * and a list of candidate locations, then starts SisInventarioPosicionamentoResultActivity with
 * them. Back and the toolbar up arrow both open AdminActivity.
 */
package com.galvara.appsister.modules.sis_inventario.views;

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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SisInventarioPosicionamentoActivity extends AsyncActivity {
    private EpEditText text;
    /**
     * Menu index taken from the "item" extra. It selects the toolbar title from Program.PERMISSOES
     * and is passed on to the screens opened from here.
     */
    private static int item;
    private HashMap<String, String> container;
    private ArrayList<HashMap<String, String>> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_posicionamento);

        // Keeps the keyboard hidden when the screen opens, until the search field is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The "item" extra must be present, since it is unboxed to int.
        item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        HelperMenu menu = new HelperMenu();
        menu.getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard before the request or alert so it does not cover them.
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if (Helper.CheckConection(SisInventarioPosicionamentoActivity.this)) {
                    // Only non-empty text is sent; an empty field shows an alert instead.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpObject rest = new RestOpObject(SisInventarioPosicionamentoActivity.this);
                        rest.FILE = "sis_inventario.asmx";
                        rest.OPERATION_NAME = "ConsultaPosicionamento";
                        // The text is sent exactly as typed, with no trimming or case change.
                        rest.addParam("container", text.getText().toString());
                        rest.execute();
                    } else {
                        PopUp.Alert(SisInventarioPosicionamentoActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(SisInventarioPosicionamentoActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", SisInventarioPosicionamentoActivity.class);
                    // The menu index travels with this class to NoInternetActivity.
                    i.putExtra("item", item);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object instanceof HashMap) {
            HashMap<String, String> o = (HashMap<String, String>) object;

            try {
                // SUCCESS must be the string "true". Any other value, or a missing key, shows the
                // ERROR text instead.
                if (o.containsKey("SUCCESS") && o.get("SUCCESS").equals("true")) {
                    // Each key holds JSON object text. A missing key or invalid JSON throws, and
                    // the catch below shows the exception message in an alert.
                    HashMap<String, String> inventario = Helper.BuildObjectFromJson(new JSONObject(o.get("INVENTARIO")));
                    HashMap<String, String> armador = Helper.BuildObjectFromJson(new JSONObject(o.get("ARMADOR")));
                    HashMap<String, String> container = Helper.BuildObjectFromJson(new JSONObject(o.get("CONTAINER")));
                    HashMap<String, String> localizacao = Helper.BuildObjectFromJson(new JSONObject(o.get("LOCALIZACAO")));
                    HashMap<String, String> type = Helper.BuildObjectFromJson(new JSONObject(o.get("CNTR_TYPE")));
                    JSONObject rs = new JSONObject(o.get("LOCAIS"));
                    // LOCAIS is an object whose RESULTS array becomes the list of candidate
                    // locations given to the detail screen.
                    ArrayList<HashMap<String, String>> locais = Helper.BuildListFromJson(rs.getJSONArray("RESULTS"));

                    Intent i = new Intent(this, SisInventarioPosicionamentoResultActivity.class);
                    i.putExtra("opt", "consulta");
                    i.putExtra("item", item);
                    i.putExtra("inventario", inventario);
                    i.putExtra("armador", armador);
                    i.putExtra("container", container);
                    i.putExtra("localizacao", localizacao);
                    i.putExtra("type", type);
                    i.putExtra("locais", locais);
                    startActivity(i);
                } else {
                    PopUp.Alert(this, "Atenção", o.get("ERROR"));
                }
            } catch (Exception e) {
                PopUp.Alert(this, "Atenção", e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both back and the up arrow start AdminActivity; this screen is not finished here.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

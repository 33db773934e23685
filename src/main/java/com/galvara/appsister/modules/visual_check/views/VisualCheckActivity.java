/*
 * Container search screen. The button hides the keyboard, checks connectivity and sends a
 * "ConsultaContainer" request to "visual_check.asmx" with the typed number and the user's depot.
 * The reply is handled in SetReturnDados: it parses the CONTAINER JSON and, when present, the
 * TASKS JSON, then opens VisualCheckNavegacaoActivity with both results and the menu item. Back
 * and the toolbar up arrow both go to AdminActivity.
 */
package com.galvara.appsister.modules.visual_check.views;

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

import org.json.JSONException;
import org.json.JSONObject;

public class VisualCheckActivity extends AsyncActivity {
    /**
     * Menu position read from the "item" extra; it indexes Program.PERMISSOES for the title, sets
     * up the left menu and is forwarded to the navigation screen.
     */
    private static int item;
    private EpEditText text;
    /**
     * Flat key/value form of the successful CONTAINER reply, forwarded as the "container" extra.
     */
    private HashMap<String, String> container;
    /**
     * Task rows from TASKS.RESULTS; left unchanged when TASKS is absent or unsuccessful.
     */
    private ArrayList<HashMap<String, String>> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_check);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The launching intent must carry an "item" extra, or this unboxing cast fails.
        item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
        text = (EpEditText)findViewById(R.id.txtSearch);

        EpButton btn = (EpButton)findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                // When offline, NoInternetActivity is opened with this class as "destino" instead
                // of sending the request.
                if (Helper.CheckConection(VisualCheckActivity.this)) {
                    // The request is sent only for a non-empty field; an empty field shows an
                    // alert asking for the container number.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpObject rest = new RestOpObject(VisualCheckActivity.this);
                        rest.FILE = "visual_check.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        // The depot comes from the logged-in user's DEPOT_ID, so the lookup is
                        // scoped to that depot.
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.execute();
                    } else {
                        PopUp.Alert(VisualCheckActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(VisualCheckActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", VisualCheckActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void SetReturnDados(Serializable object){
        // Only HashMap replies are handled; any other reply type is ignored.
        if (object instanceof HashMap) {
            HashMap<String, String> o = (HashMap<String, String>) object;

            try {
                if (o.containsKey("CONTAINER")) {
                    // CONTAINER holds a JSON string with a SUCCESS flag; when the flag is false,
                    // its ERROR text is shown instead of navigating.
                    JSONObject temp = new JSONObject(o.get("CONTAINER"));

                    if (temp.getBoolean("SUCCESS")) {
                        container = Helper.BuildObjectFromJson(temp);

                        // TASKS is skipped when the key is missing, maps to null, or holds the
                        // literal text "null", so the navigation screen may receive no task list.
                        if (o.containsKey("TASKS") && o.get("TASKS") != null && !o.get("TASKS").equals("null")) {
                            temp = new JSONObject(o.get("TASKS"));
                            if(temp.getBoolean("SUCCESS")) {
                                tasks = Helper.BuildListFromJson(temp.getJSONArray("RESULTS"));
                            }
                        }

                        Intent i = new Intent(VisualCheckActivity.this, VisualCheckNavegacaoActivity.class);
                        i.putExtra("opt", "consulta");
                        i.putExtra("item", item);
                        i.putExtra("container", container);
                        i.putExtra("tasks", tasks);
                        startActivity(i);
                    } else {
                        PopUp.Alert(VisualCheckActivity.this, "Atenção", temp.getString("ERROR"));
                    }
                } else {
                    PopUp.Alert(this, "Atenção", "Erro ao receber dados do container!\nPor favor, entre em contato com o Adminsitrador.");
                }
            } catch (JSONException e) {
                PopUp.Alert(this,"Atenção", e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not pop this screen; it starts AdminActivity on top of it.
        Intent i = new Intent(VisualCheckActivity.this, AdminActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }
}

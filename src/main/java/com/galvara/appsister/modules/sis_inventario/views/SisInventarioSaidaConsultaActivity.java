/*
 * Lets the user type a container number and sends it to the "ConsultaSaida" operation of the
 * inventory service. On a successful reply it turns each JSON section into a map and opens
 * SisInventarioSaidaResultActivity with them. The click handler hides the keyboard and checks
 * connectivity first; when offline it opens NoInternetActivity instead. SetReturnDados handles a
 * HashMap reply, and the static item index is carried forward to every screen this one opens.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.app.Activity;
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

/**
 * Classe Que retorna os Dados do Inventario conforme o número do CONTAINER digitado
 */
public class SisInventarioSaidaConsultaActivity extends AsyncActivity {
    private ArrayList<HashMap<String, String>> tasks;
    private HashMap<String, String> container;
    /**
     * Index into Program.PERMISSOES, read from the launching Intent. Being static, it is shared by
     * every instance, and it is forwarded to the offline and result screens.
     */
    private static int item = 0;
    private EpEditText text;
    /**
     * Evento OnCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_saida_consulta);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The launching Intent must carry an "item" extra holding an Integer, because the cast
        // unboxes it.
        item = (int) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        // Builds the side menu for the same permission entry that titles the toolbar.
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before anything else, so it does not cover the alert or
                // the screen that follows.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if(Helper.CheckConection(SisInventarioSaidaConsultaActivity.this)) {
                    // Only a non-empty entry is sent. An empty one shows an alert and makes no
                    // request.
                    if(text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpObject rest = new RestOpObject(SisInventarioSaidaConsultaActivity.this);
                        rest.FILE = "sis_inventario.asmx";
                        rest.OPERATION_NAME = "ConsultaSaida";
                        // The number is sent exactly as typed, without trimming or changing its
                        // case.
                        rest.addParam("container", text.getText().toString());
                        rest.execute();
                    } else {
                        PopUp.Alert(SisInventarioSaidaConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(SisInventarioSaidaConsultaActivity.this, NoInternetActivity.class);
                    // Hands this class and the current item to the offline screen as "destino" and
                    // "item".
                    i.putExtra("destino", SisInventarioSaidaConsultaActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                }
            }
        });
    }
    /**
     * Evento SetReturnDados
     * @param object
     */
    @Override
    public void SetReturnDados(Serializable object) {
        // Any result that is not a HashMap is ignored without feedback.
        if(object instanceof HashMap) {
            HashMap<String, String> dados = (HashMap<String, String>) object;
            try {
                // SUCCESS must be the string "true". A missing key or any other value shows the
                // reply's ERROR text instead.
                if(dados.containsKey("SUCCESS") && dados.get("SUCCESS").equals("true")) {
                    // Each section arrives as a JSON object string. A missing or malformed section
                    // throws, and the catch below turns that into an alert, so the result screen
                    // opens only when every section parses.
                    HashMap<String, String> inventario = Helper.BuildObjectFromJson(new JSONObject(dados.get("INVENTARIO")));
                    HashMap<String, String> armador = Helper.BuildObjectFromJson(new JSONObject(dados.get("ARMADOR")));
                    HashMap<String, String> container = Helper.BuildObjectFromJson(new JSONObject(dados.get("CONTAINER")));
                    HashMap<String, String> localizacao = Helper.BuildObjectFromJson(new JSONObject(dados.get("LOCALIZACAO")));
                    HashMap<String, String> type = Helper.BuildObjectFromJson(new JSONObject(dados.get("CNTR_TYPE")));
                    HashMap<String, String> act_in = Helper.BuildObjectFromJson(new JSONObject(dados.get("ATIVIDADE_IN")));
                    HashMap<String, String> moto_in = Helper.BuildObjectFromJson(new JSONObject(dados.get("MOTORISTA_IN")));

                    // ATIVIDADES is an object whose RESULTS array becomes the list of activities
                    // offered on the result screen.
                    ArrayList<HashMap<String, String>> atividades = Helper.BuildListFromJson(new JSONObject(dados.get("ATIVIDADES")).getJSONArray("RESULTS"));
                    // These extra keys must match the ones SisInventarioSaidaResultActivity reads
                    // in its onCreate.
                    Intent i = new Intent(this, SisInventarioSaidaResultActivity.class);
                    i.putExtra("opt", "consulta");
                    i.putExtra("item", item);
                    i.putExtra("inventario", inventario);
                    i.putExtra("armador", armador);
                    i.putExtra("container", container);
                    i.putExtra("localizacao", localizacao);
                    i.putExtra("type", type);
                    i.putExtra("act_in", act_in);
                    i.putExtra("moto_in", moto_in);
                    i.putExtra("atividades", atividades);
                    startActivity(i);

                } else {
                    PopUp.Alert(SisInventarioSaidaConsultaActivity.this, "Atenção", dados.get("ERROR"));
                }
            } catch(Exception e) {
                PopUp.Alert(SisInventarioSaidaConsultaActivity.this, "Atenção", e.getMessage());
            }
        }
    }
    /**
     * Evento Botão Voltar Celular
     */
    @Override
    public void onBackPressed() {
        // Back always opens AdminActivity, whatever screen came before this one.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

    /**
     * Evento Botão Voltar Toolbar
     * @return
     */
    @Override
    public boolean onSupportNavigateUp () {
        // The toolbar arrow behaves exactly like the device back button.
        onBackPressed();
        return true;
    }

}

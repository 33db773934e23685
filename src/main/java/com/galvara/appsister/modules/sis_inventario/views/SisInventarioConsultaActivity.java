/*
 * Search screen that looks up a container number in the inventory service. The button hides the
 * keyboard and checks connectivity. If the field has text, it sends the Consulta request; if it is
 * empty, it shows an alert; with no connection, it opens NoInternetActivity. SetReturnDados gets a
 * HashMap reply. On SUCCESS "true", it parses seven JSON sub-objects into maps and passes them to
 * SisInventarioConsultaResultActivity. On failure, it shows the reply's ERROR text.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SisInventarioConsultaActivity extends AsyncActivity {

    /**
     * Static permission index read from the intent in onCreate and forwarded to every screen this
     * one opens.
     */
    private static int item;
    private ArrayList<HashMap<String, String>> tasks;
    /**
     * Search field holding the container number sent as the "container" parameter.
     */
    private EpEditText text;
    private HashMap<String, String> container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sis_inventario_consulta);
        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        item = (Integer)getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        // Attaches the side menu to the toolbar for the same permission item.
        new HelperMenu().getInstance().GetLeftMenu(SisInventarioConsultaActivity.this, toolbar, savedInstanceState, item).get();

        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //fechar teclado
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                // The connectivity check comes first, so no request is built while offline.
                if (Helper.CheckConection(SisInventarioConsultaActivity.this)) {
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpObject rest = new RestOpObject(SisInventarioConsultaActivity.this);
                        rest.FILE = "sis_inventario.asmx";
                        rest.OPERATION_NAME = "Consulta";
                        rest.addParam("container", text.getText().toString());
                        rest.execute();
                    } else {
                        PopUp.Alert(SisInventarioConsultaActivity.this,
                                "ATENÇÃO",
                                "Digite o Número do CONTAINER.");
                    }
                } else {
                    //vai para tela sem conexão de internet
                    Intent intent = new Intent(SisInventarioConsultaActivity.this, NoInternetActivity.class);
                    // NoInternetActivity receives this class as "destino", along with item, so it
                    // can return to this screen.
                    intent.putExtra("destino", SisInventarioConsultaActivity.class);//esta tela
                    intent.putExtra("item", item);
                    startActivity(intent);//vai
                }
            }
        });
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object instanceof HashMap) {
            HashMap<String, String> map = (HashMap<String, String>) object;
            //SE CONTAINER CONSULTADO OK ---> PRÓXIMA TELA
            try {
                // containsKey guards the get, and the value must be exactly the string "true"; any
                // other value takes the error branch.
                if (map.containsKey("SUCCESS") && map.get("SUCCESS").equals("true")) {
                    // Each reply field holds a JSON object text that is flattened into a string
                    // map; malformed JSON throws JSONException, which is caught below and shown as
                    // an alert.
                    final HashMap<String, String> inventario = Helper.BuildObjectFromJson(new JSONObject(map.get("INVENTARIO")));
                    final HashMap<String, String> armador = Helper.BuildObjectFromJson(new JSONObject(map.get("ARMADOR")));
                    final HashMap<String, String> container = Helper.BuildObjectFromJson(new JSONObject(map.get("CONTAINER")));
                    final HashMap<String, String> localizacao = Helper.BuildObjectFromJson(new JSONObject(map.get("LOCALIZACAO")));
                    final HashMap<String, String> type = Helper.BuildObjectFromJson(new JSONObject(map.get("CNTR_TYPE")));

                    final HashMap<String, String> act_in = Helper.BuildObjectFromJson(new JSONObject(map.get("ATIVIDADE_IN")));
                    final HashMap<String, String> moto_in = Helper.BuildObjectFromJson(new JSONObject(map.get("MOTORISTA_IN")));

                    Intent intent = new Intent(this, SisInventarioConsultaResultActivity.class);
                    // The extra keys here are the ones SisInventarioConsultaResultActivity reads
                    // back from its intent.
                    intent.putExtra("opt", "consulta");
                    intent.putExtra("item", this.item);
                    intent.putExtra("inventario", inventario);
                    intent.putExtra("armador", armador);
                    intent.putExtra("container", container);
                    intent.putExtra("localizacao", localizacao);
                    intent.putExtra("type", type);

                    intent.putExtra("act_in", act_in);
                    intent.putExtra("moto_in", moto_in);

                    startActivity(intent);
                } else {
                    // Shows whatever the server put under ERROR; if that key is absent, the
                    // message is null.
                    PopUp.Alert(this, "Atenção", map.get("ERROR"));
                }
            } catch (JSONException e) {
                // A parse failure in any one of the seven objects aborts the whole navigation.
                PopUp.Alert(this, "Atenção", e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the admin screen without calling finish, so this activity stays on the back stack.
        Intent intent = new Intent(this, AdminActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}

/*
 * Looks up a shipping container's entry record by its number and opens the result screen with what
 * the server returns. The search button's click handler checks connectivity, then checks the typed
 * number locally with Container.Validate before sending a ConsultaEntrada request through
 * RestOpObject. SetReturnDados takes the reply as a map, parses its JSON fields and passes them to
 * SisInventarioEntradaResultActivity as extras. The menu item index read from the launching intent
 * is kept in a static field and forwarded to every screen opened from here. Back and up navigation
 * both start AdminActivity.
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
import com.galvara.appsister.lib.commons.Container;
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

public class   SisInventarioEntradaConsultaActivity extends AsyncActivity {

    private EpEditText text;
    private HashMap<String, String> container;
    private ArrayList<HashMap<String,String>> tasks;
    /**
     * Static, so it is shared by every instance of this screen: each onCreate overwrites it, and
     * the click handler and SetReturnDados read whatever value was stored last.
     */
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_entrada_consulta);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //Recupera item selecionado para a criação do menu
        item = (int) getIntent().getExtras().get("item");
        Toolbar selectedToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The item index read above is used directly as a position in Program.PERMISSOES, so it
        // must be a valid index into that list.
        selectedToolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(selectedToolbar);
        new HelperMenu().getInstance().GetLeftMenu(this,selectedToolbar,savedInstanceState,item).get();

        //PARAMETROS
        this.text = (EpEditText)findViewById(R.id.txtSearch);

        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard first, so it is out of the way of any alert or new screen
                // that follows.
                mgr.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if(Helper.CheckConection(SisInventarioEntradaConsultaActivity.this)) {
                    // An empty field goes to the last else and shows the "type the number" alert.
                    if(text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        HashMap<String, Object> validator = Container.GetInstance().Validate(text.getText().toString());
                        // The number must be exactly 11 characters and pass the validator. For
                        // example, 11 characters that pass send the request. 11 characters that
                        // fail show the validator's ERROR text. Any other length, such as 10,
                        // shows the "complete number" alert.
                        if(text.getText().toString().length() == 11 && Boolean.parseBoolean(validator.get("SUCCESS").toString())){
                            // EXECUTA CONSULTA AO CONTAINER
                            RestOpObject consulta_info = new RestOpObject(SisInventarioEntradaConsultaActivity.this);
                            consulta_info.FILE = "sis_inventario.asmx";
                            consulta_info.OPERATION_NAME = "ConsultaEntrada";
                            // The typed text is sent unchanged as the "container" parameter of
                            // ConsultaEntrada on sis_inventario.asmx.
                            consulta_info.addParam("container",text.getText().toString());
                            consulta_info.execute();
                        } else if(text.getText().toString().length() == 11 && !Boolean.parseBoolean(validator.get("SUCCESS").toString())) {
                            PopUp.Alert(SisInventarioEntradaConsultaActivity.this, "Atenção", validator.get("ERROR").toString());
                        } else {
                            PopUp.Alert(SisInventarioEntradaConsultaActivity.this, "Atenção", "Informe o Número completo do CONTAINER!");
                        }
                    } else {
                        PopUp.Alert(SisInventarioEntradaConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else{
                    //REGISTRA DESTINO E ABRE PARA NOINTERNETACTIVITY
                    Intent intent = new Intent(SisInventarioEntradaConsultaActivity.this, NoInternetActivity.class);
                    // Passes this class and the current menu item to the no-connection screen.
                    intent.putExtra("destino", SisInventarioEntradaConsultaActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }

            }
        });

    }


    @Override
    public void SetReturnDados(Serializable object) {
        if(object instanceof HashMap) {
            HashMap<String, String> params = (HashMap<String, String>) object;
            try {
                // SUCCESS is compared as the string "true". A missing key also falls to the else
                // branch, which shows the ERROR value.
                if (params.containsKey("SUCCESS") && params.get("SUCCESS").equals("true")) {
                    //INICIALIZA OBJETOS PARA ENCAMINHAR PARA ACTIVITY RESULT DA CONSULTA
                    HashMap<String, String> container = Helper.BuildObjectFromJson(new JSONObject(params.get("CONTAINER")));
                    HashMap<String, String> type = Helper.BuildObjectFromJson(new JSONObject(params.get("CNTR_TYPE")));
                    // ATIVIDADES holds a JSON object, and its RESULTS array becomes the list of
                    // maps.
                    ArrayList<HashMap<String, String>> atividades = Helper.BuildListFromJson(new JSONObject(params.get("ATIVIDADES")).getJSONArray("RESULTS"));
                    //ENCAMINHA PARA A ACTIVITY CONSULTA-RESULT
                    Intent intent = new Intent(SisInventarioEntradaConsultaActivity.this, SisInventarioEntradaResultActivity.class);
                    intent.putExtra("opt", "consulta");
                    intent.putExtra("item", item);
                    // The number is read from the field again when the reply arrives, so an edit
                    // made while waiting would replace the number that was actually queried.
                    intent.putExtra("ncontainer", this.text.getText().toString());
                    intent.putExtra("container", container);
                    intent.putExtra("type", type);
                    intent.putExtra("atividades", atividades);
                    startActivity(intent);

                } else {
                    PopUp.Alert(SisInventarioEntradaConsultaActivity.this, "Atenção", params.get("ERROR"));
                }

            } catch(Exception e){
                // A malformed or missing JSON field ends up here, and the alert shows the
                // exception message.
                PopUp.Alert(SisInventarioEntradaConsultaActivity.this,"Atenção",e.getMessage());
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back starts AdminActivity instead of going to the previous screen.
        Intent intent = new Intent(SisInventarioEntradaConsultaActivity.this, AdminActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow reuses the back behaviour.
        onBackPressed();
        return true;
    }
}

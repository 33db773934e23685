/*
 * Lets the user look up a container by its number and opens the matching result screen. onCreate
 * reads the required "item" extra, which indexes Program.PERMISSOES for the toolbar title and is
 * passed to the side menu. It then wires the search button and, when the configuration allows it,
 * a print checkbox backed by a stored preference. A search sends the typed number and the user's
 * depot to the ConsultaContainer operation. SetReturnDados takes the ObjConsultaEstimativa reply
 * and chooses the next screen, forwarding the reply and item. Back always opens AdminActivity.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.estimativa.lib.RestOpConsultaOk;

import java.io.Serializable;
import java.util.HashMap;

public class VistoriaConsultaActivity extends AsyncActivity {

    private EpEditText text;
    private HashMap<String , String> impressao;
    /**
     * Static, so every instance shares it. It is written in each onCreate and read later by
     * SetReturnDados when the result screen is launched.
     */
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_consulta);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The caller must supply an int "item" extra. Without extras or that key this line fails
        // before any view is built.
        item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState,item).get();
        text = findViewById(R.id.txtSearch);
        EpButton btn = findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before the connection check, so it does not cover the
                // alert or the next screen.
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if ( Helper.CheckConection(VistoriaConsultaActivity.this) ){
                    // Input of length zero shows an alert and sends nothing. Any non-empty text,
                    // even spaces, is sent as typed.
                    if (text.getText().toString() != null && text.getText().toString().length() > 0 && text.getText().toString() != "") {

                        // The request is bound to this activity. Its ObjConsultaEstimativa reply
                        // is handled by SetReturnDados below.
                        RestOpConsultaOk rest = new RestOpConsultaOk(VistoriaConsultaActivity.this);
                        rest.FILE = "vistoria.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.execute();

                    } else {
                        PopUp.Alert(VistoriaConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                }else{
                    // With no connection, NoInternetActivity is opened with this class as
                    // "destino", so it knows which screen requested it.
                    Intent i = new Intent(VistoriaConsultaActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", VistoriaConsultaActivity.class);
                    startActivity(i);
                }
            }
        });

        Configuracao c = Program.CONFIG;
        // The print option shows only when the configuration exists and CONF_SHOW_BLUETOOTH is
        // exactly "T". In every other case the checkbox is hidden.
        if( c != null && c.getValues().containsKey("CONF_SHOW_BLUETOOTH") && c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T") ){
            String cprint = PreferencesHelper.Load(this, "PRINT_VISTORIA",String.class);
            // Only a stored "1" checks the box. A missing value or any other value leaves it
            // unchecked.
            if(cprint != null && cprint.equals("1")){
                ((CheckBox)findViewById(R.id.printEstimativa)).setChecked(true);
            }else{
                ((CheckBox)findViewById(R.id.printEstimativa)).setChecked(false);
            }

            ((CheckBox)findViewById(R.id.printEstimativa)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Stores "1" or "0" under PRINT_VISTORIA, the same key read above, so the
                    // choice is restored on the next visit.
                    PreferencesHelper.Store(VistoriaConsultaActivity.this,(b ? "1" : "0"),"PRINT_VISTORIA");
                }
            });
        }else{
            ((CheckBox)findViewById(R.id.printEstimativa)).setVisibility(View.GONE);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Only an ObjConsultaEstimativa reply leads anywhere. A HashMap reply, or any other value,
        // leaves the user on this screen.
        if(object != null && object instanceof  ObjConsultaEstimativa ){

            HashMap<String, String> container = ((ObjConsultaEstimativa) object).getContainer();
            HashMap<String, String> estimativa = ((ObjConsultaEstimativa) object).getEstimativa();

            Intent i;

            // The Dm screen is chosen only when an estimate exists, its SUCCESS is "true" and the
            // container STATUS is "WE". For example, SUCCESS "true" with STATUS "WE" goes to
            // VistoriaResultDmActivity, while SUCCESS "true" with any other status goes to
            // VistoriaResultActivity.
            if( estimativa != null && estimativa.get("SUCCESS").equals("true") && container.get("STATUS").equals("WE")  ){
                 i = new Intent(this, VistoriaResultDmActivity.class);
                 i.putExtra("opt","estimativa");
                 i.putExtra("result",object);
                 i.putExtra("item",item);
                 i.putExtra("cargas",((ObjConsultaEstimativa) object).getCargas());
            }else{
                 i = new Intent(this, VistoriaResultActivity.class);
                 // VistoriaResultActivity reads each part as its own extra, so the parts are sent
                 // one by one. Its opt of "estimativa" makes its back button return to this
                 // screen.
                 i.putExtra("opt","estimativa");
                 i.putExtra("result",object);
                 i.putExtra("item",item);
                 i.putExtra("container",((ObjConsultaEstimativa) object).getContainer());
                 i.putExtra("estimativa",((ObjConsultaEstimativa) object).getEstimativa());
                 i.putExtra("instrucao",((ObjConsultaEstimativa) object).getInstrucao());
                 i.putExtra("material",((ObjConsultaEstimativa) object).getMaterial());
                 i.putExtra("cargas",((ObjConsultaEstimativa) object).getCargas());
            }
            startActivity(i);
        }else if(object != null && object instanceof HashMap){
        }
    }

    @Override
    public void onBackPressed(){
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

}

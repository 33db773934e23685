/*
 * Screen where the user types a container code and either looks it up for unloading or asks the
 * server for a printable receipt. The search button checks the code and starts a
 * RestOpConsultaContainer; its reply arrives in SetReturnDados, which opens DescargaResultActivity
 * when it receives a ConsultaContainer. The print button sends a Print operation through
 * RestOpObject; a HashMap reply is stored in intercambio and printed as a DescargaReport.
 * Program.CONFIG decides whether the print controls are shown and how many copies are printed.
 */
package com.galvara.appsister.modules.container.descarga.views;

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
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.descarga.lib.RestOpConsultaContainer;
import com.galvara.appsister.modules.print.templates.DescargaReport;

import java.io.Serializable;
import java.util.HashMap;

public class DescargaActivity extends AsyncActivity {

    /**
     * Index into Program.PERMISSOES taken from the launching intent; it sets the toolbar title and
     * is forwarded to the next screens.
     */
    private int item;
    private EpEditText text;
    /**
     * Last map returned to SetReturnDados; Print reads it, so it is set just before Print is
     * called.
     */
    private HashMap<String,String> intercambio;

    /**
     * Copies per printed report; stays 1 unless CONF_COPIA_INTER_IN is configured.
     */
    private int vias=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descarga);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The launching intent must supply an int 'item' extra, or this unboxing fails and
        // onCreate throws.
        item = (int) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        EpEditText text = (EpEditText) findViewById(R.id.txtSearch);
        this.text = text;
        // The mask pattern has eleven positions, matching the full 11-character length tested on
        // search.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));

        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Esconde Teclado Virtual
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text.getWindowToken(), 0);

                // Envia Requisição
                if( Helper.CheckConection(DescargaActivity.this) ){

                    // An empty field skips validation and shows the 'Digite o Número' alert below.
                    if(DescargaActivity.this.text.getText().toString().length() > 0 && DescargaActivity.this.text.getText().toString() != "" && DescargaActivity.this.text.getText().toString() != null){
                        // Validate runs for every non-empty code, but its SUCCESS and ERROR
                        // entries are read only for 11-character codes.
                        HashMap<String,Object> valid = Container.GetInstance().Validate(DescargaActivity.this.text.getText().toString());
                        // A 7-character code is queried without consulting Validate; an
                        // 11-character code is queried only if Validate reports SUCCESS. For
                        // example, length 7 queries, length 11 with SUCCESS false alerts, and
                        // length 9 does nothing and shows no message.
                        if(DescargaActivity.this.text.getText().toString().length() == 7 || (DescargaActivity.this.text.getText().toString().length() == 11 && Boolean.parseBoolean( valid.get("SUCCESS").toString() ))){
                            // Instancia objeto
                            RestOpConsultaContainer rest = new RestOpConsultaContainer(DescargaActivity.this);
                            // SOB DEMANDA
                            rest.FILE = "descarga.asmx";
                            // ADICIONA PARAMETROS
                            rest.OPERATION_NAME = "ConsultaContainer";
                            rest.addParam("container", DescargaActivity.this.text.getText().toString());
                            // The depot parameter comes from Program.USER, which must already hold
                            // DEPOT_ID when the button is pressed.
                            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                            // Executa
                            rest.execute();
                        }else{
                            if(DescargaActivity.this.text.getText().toString().length() == 11 && Boolean.parseBoolean( valid.get("SUCCESS").toString() ) == false){
                                // Only a failed 11-character code gets an explanation, using
                                // Validate's own ERROR text.
                                PopUp.Alert(DescargaActivity.this, "Atenção", valid.get("ERROR").toString());
                            }
                        }
                    }else{
                        PopUp.Alert(DescargaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }

                }else{
                    Intent i = new Intent(DescargaActivity.this, NoInternetActivity.class);
                    // The destination class travels as the 'destino' extra so NoInternetActivity
                    // knows which screen is involved.
                    i.putExtra("destino", DescargaActivity.class);
                    startActivity(i);
                }
            }
        });

        // Componente MENU
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        Configuracao c = Program.CONFIG;
        // Print controls are shown only when CONF_SHOW_BLUETOOTH equals T; with no loaded config,
        // both are hidden.
        if(c != null && c.getValues().containsKey("CONF_SHOW_BLUETOOTH") && c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")){
            String cprint = PreferencesHelper.Load(this, "PRINT_DESCARGA", String.class);
            // The checkbox state is restored from the stored PRINT_DESCARGA preference, where '1'
            // means checked.
            if(cprint != null && cprint.equals("1")){
                ((CheckBox)findViewById(R.id.printDescarga)).setChecked(true);
            }else{
                ((CheckBox)findViewById(R.id.printDescarga)).setChecked(false);
            }

            ((CheckBox)findViewById(R.id.printDescarga)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton group, boolean checkedId) {
                    // Each toggle stores '1' or '0' at once, and the check above reads that value
                    // on the next onCreate.
                    PreferencesHelper.Store(DescargaActivity.this, checkedId ? "1" : "0", "PRINT_DESCARGA");
                }
            });
        }else{
            ((CheckBox)findViewById(R.id.printDescarga)).setVisibility(View.GONE);
            ((EpButton)findViewById(R.id.btnPrint)).setVisibility(View.GONE);
        }

        ((EpButton)findViewById(R.id.btnPrint)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Esconde Teclado Virtual
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text.getWindowToken(), 0);

                // Envia Requisição
                if( (DescargaActivity.this.text.getText().toString().length() == 7 || DescargaActivity.this.text.getText().toString().length() == 11) && DescargaActivity.this.text.getText().toString() != "" && DescargaActivity.this.text.getText().toString() != null){
                    if(Helper.CheckConection(DescargaActivity.this) == true){

                        if(DescargaActivity.this.text.getText().toString().length() > 0 && DescargaActivity.this.text.getText().toString() != "" && DescargaActivity.this.text.getText().toString() != null){

                            // Instancia objeto
                            RestOpObject rest = new RestOpObject(DescargaActivity.this);

                            // SOB DEMANDA
                            rest.FILE = "descarga.asmx";

                            // ADICIONA PARAMETROS
                            rest.OPERATION_NAME = "Print";
                            // Only the container code is sent; printing starts later, when a
                            // HashMap reply reaches SetReturnDados.
                            rest.addParam("container", DescargaActivity.this.text.getText().toString());

                            // Executa
                            rest.execute();

                        }else{
                            PopUp.Alert(DescargaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                        }

                    }else{
                        Intent i = new Intent(DescargaActivity.this, NoInternetActivity.class);
                        i.putExtra("destino", DescargaActivity.class);
                        // Unlike the search path, this redirect also forwards item.
                        i.putExtra("item", item);
                        startActivity(i);
                    }
                }else{
                    PopUp.Alert(DescargaActivity.this, "ATENÇÃO", "Digite o Número Correto do CONTAINER.");
                }
            }
        });

        // IMPRIMIR CONFIG
        if(c != null && c.getValues().containsKey("CONF_COPIA_INTER_IN"))
            vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_IN"));

    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Dispatches on the reply's runtime type: a ConsultaContainer from search opens the
        // results screen, a HashMap from print is printed, and null or any other type is ignored.
        if( (object != null) && (object instanceof ConsultaContainer) ){

            // Caso SUCESSO -> Redireciona Para Tela De Itens
            Intent i = new Intent(this, DescargaResultActivity.class);
            // Seta o Objeto
            i.putExtra("container", object);
            // item is forwarded because DescargaResultActivity reads it for its title and passes
            // it back when returning.
            i.putExtra("item", item);
            // ====
            startActivity(i);

        }else{
            if( (object != null) && (object instanceof HashMap) ){
                intercambio = (HashMap<String,String>) object;
                // The map is stored in the field first because Print takes no argument and reads
                // intercambio.
                Print();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens AdminActivity, and this activity is not finished here.
        Intent i = new Intent(DescargaActivity.this, AdminActivity.class);
        startActivity(i);
    }

    private void Print(){
        DescargaReport report = new DescargaReport(this, "RECEBIMENTO DESCARGA DE VAZIOS");
        report.SetShowVia(true);
        // vias is fixed in onCreate, so a configuration change takes effect only after the screen
        // is recreated.
        report.SetVias(vias);
        report.Print(intercambio);
    }

}

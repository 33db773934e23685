/*
 * Shows a pre-registration ("precadastro") received in the intent extras and sends a container
 * release request to the liberacao.asmx web service. onCreate reads the extras, then FillData
 * copies IDs from the map into static fields and fills the views, and BindSave wires the save
 * button to build the request from those fields and the typed inputs. The container lookup from
 * Search and the save both answer through SetReturnDados, which tells them apart by the OPT value
 * matching the label passed to setOpt. A successful save prints a report with the configured
 * number of copies and reopens LiberacaoActivity. The IDs are static, so they outlive each
 * instance of this screen until FillData or a lookup overwrites them.
 */
package com.galvara.appsister.modules.liberacao.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.templates.LiberacaoReport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiberacaoResultActivity extends AsyncActivity {

    /**
     * Static, like the other IDs here: a value survives into the next opening of this screen
     * unless FillData or a container lookup assigns it again.
     */
    private static String crun_id;
    private static String bkg_id;
    private static String precad_id;
    private  EpEditText text;
    /**
     * Parsed container lookup result; set to null whenever a lookup fails or a response cannot be
     * used.
     */
    private static HashMap<String, String> container       = null;
    private static HashMap<String, String> precadastro     = null;
    /**
     * Holds the last save response; Print passes it to the report, so it must be set before Print
     * runs.
     */
    private static HashMap<String, String> intercambio     = null;

    private EpButton btn;

    private String opt;
    /**
     * Index into Program.PERMISSOES for the toolbar title, and passed back to LiberacaoActivity on
     * every exit.
     */
    private int item;

    private EpEditText lexport;
    private EpEditText lterminal;
    private EpEditText lmaquinario;

    /**
     * Number of printed copies; stays 1 unless the CONF_COPIA_INTER_OUT setting overrides it in
     * onCreate.
     */
    private int     vias                          = 1;
    private String assinatura_name                = null;
    private String assinatura_uri                 = null;
    private String assinatura_file                = null;

    /**
     * A null driver field means the pre-registration did not supply it, and BindSave sends the
     * matching typed input instead.
     */
    private static String moto_id;
    private static String moto_cpf;
    private static String moto_nome;

    private static String transp_id;
    private static String cliente_id;
    private static String cntr_num;
    private static String type_id;
    private static String arm_id;
    private static String carga_id;
    private static String placa;
    private static String data                    = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liberacao_result);

        // The extras must hold opt, item and precadastro; item is cast straight to int, so a
        // missing item throws.
        Bundle b        = getIntent().getExtras();

        opt             = b.getString("opt");
        item            = (int) b.get("item");
        precadastro     = (HashMap<String, String>) b.get("precadastro");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the permission at index item.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // FillData assigns the seal fields that validate and the save listener read, so it must
        // run before any save click.
        FillData();
        BindSave();

        // A configured value such as "2" prints two copies; a non-numeric value makes parseInt
        // throw here.
        Configuracao c  = Program.CONFIG;
        if(c != null){
            if(c.getValues().containsKey("CONF_COPIA_INTER_OUT")) {
                this.vias  = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_OUT"));
            }
        }
    }


    private void BindSave(){

        btn = (EpButton) findViewById(R.id.btnSave);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing is sent until the armador seal is filled.
                if(!validate()) {return;}

                // SetReturnDados handles the response in its branch for an OPT of save, the same
                // label set here.
                RestOpObject r = new RestOpObject(LiberacaoResultActivity.this);
                r.FILE = "liberacao.asmx";
                r.OPERATION_NAME = "LiberarContainer";
                r.setOpt("save");
                r.addParam("precad_id"       	    , precad_id);
                r.addParam("crun_id"       	        , crun_id);
                // cntr_num is set in FillData and updated together with crun_id when Search finds
                // a container.
                r.addParam("container"              , cntr_num);
                r.addParam("type_id"         	    , type_id);
                r.addParam("arm_id"                 , arm_id);
                r.addParam("bkg_id"   	      	    , bkg_id);
                r.addParam("data"                   , data);
                r.addParam("cliente_id"  	        , cliente_id);
                r.addParam("transp_id"	        , transp_id);
                r.addParam("carg_id"       	        , carga_id);
                r.addParam("moto_id"       	        , moto_id);
                // What the pre-registration lacks is sent as the user typed it.
                r.addParam("moto_cpf"   	        , moto_cpf != null ? moto_cpf : ((EpEditText) findViewById(R.id.txtMotoCpf)).getText().toString());
                r.addParam("moto_nome"   	        , moto_nome != null ? moto_nome : ((EpEditText) findViewById(R.id.txtMotoNome)).getText().toString());
                r.addParam("placa"   		        , placa != null ? placa : ((EpEditText) findViewById(R.id.txtPlaca)).getText().toString());
                // Seals are sent upper-cased; only the armador seal is checked, so the terminal
                // and maquinario seals may go empty.
                r.addParam("lacre_export"           , lexport.getText().toString().toUpperCase());
                r.addParam("lacre_term"             , lterminal.getText().toString().toUpperCase());
                r.addParam("lacre_maq"              , lmaquinario.getText().toString().toUpperCase());
                // Depot and login come from the logged-in user's map in Program.USER.
                r.addParam("depot_id"           	, Program.USER.get("DEPOT_ID"));
                r.addParam("user"           	    , Program.USER.get("USUA_LOGIN"));
                r.execute();
            }
        });
    }


    /**
     * Whitespace-only text counts as empty, and focus moves to the field so the user can type at
     * once.
     */
    private boolean validate() {

        if (lexport.getText().toString().trim().equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "É Necessário Preencher o Lacre do Armador!");
            lexport.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * The three seal fields and the container input are looked up before the SUCCESS check, so
     * they are assigned even when the pre-registration is rejected.
     */
    private void FillData(){

        lexport         = (EpEditText) findViewById(R.id.txtLacreExport);
        lterminal       = (EpEditText) findViewById(R.id.txtLacreTerminal);
        lmaquinario     = (EpEditText) findViewById(R.id.txtLacreMaquinario);
        text            = (EpEditText) findViewById(R.id.txtNumContainer);

        // parseBoolean accepts "true" in any letter case, such as "TRUE", while "1" or "yes" count
        // as false and lead to the alert below.
        if(precadastro != null && precadastro.containsKey("SUCCESS") && Boolean.parseBoolean(precadastro.get("SUCCESS"))) {

                precad_id     = precadastro.get("PRECAD_ID");
                bkg_id        = precadastro.get("BKG_ID");
                crun_id       = precadastro.get("CRUN_ID");

                ((EpTextView) findViewById(R.id.detailTipoEntrada)).setText(precadastro.get("ATIVIDADE").trim().toUpperCase());
                // May be replaced by the CONTAINER value below when no container was
                // pre-registered.
                cntr_num      = precadastro.get("PRECAD_CNTR");
                ((EpTextView) findViewById(R.id.detailContainer)).setText(precadastro.get("PRECAD_CNTR"));
                type_id       = precadastro.get("TYPE_ID");
                ((EpTextView) findViewById(R.id.detailTipo)).setText(precadastro.get("TIPO"));
                ((EpTextView) findViewById(R.id.detailTara)).setText(precadastro.get("CNTR_TARA"));
                ((EpTextView) findViewById(R.id.detailMgw)).setText(precadastro.get("PRECAD_PAYLOAD"));

                ((EpTextView) findViewById(R.id.detailStatus)).setText(precadastro.get("STAT_NOME"));

                ((EpTextView) findViewById(R.id.detailBooking)).setText(precadastro.get("NUM_BOOKING"));
                arm_id        = precadastro.get("ARM_ID");
                ((EpTextView) findViewById(R.id.detailArmador)).setText(precadastro.get("ARM_CODE") + " - " + precadastro.get("ARM_NOME"));
                cliente_id    = precadastro.get("CLIENTE_ID");
                ((EpTextView) findViewById(R.id.detailExportador)).setText(precadastro.get("EXPORTADOR"));
                ((EpTextView) findViewById(R.id.detailNavio)).setText(precadastro.get("NAVIO"));
                ((EpTextView) findViewById(R.id.detailViagem)).setText(precadastro.get("VIAGEM"));

                carga_id       = precadastro.get("CARG_ID");
                ((EpTextView) findViewById(R.id.detailCarga)).setText(precadastro.get("CARGA"));
                ((EpTextView) findViewById(R.id.detailClassificacao)).setText(precadastro.get("BKG_TESTADO"));

                ((EpEditText) findViewById(R.id.txtLacreTerminal)).setText(precadastro.get("LACRE_PORTA"));
                ((EpEditText) findViewById(R.id.txtLacreMaquinario)).setText(precadastro.get("LACRE_MAQUINARIO"));

                ((EpTextView) findViewById(R.id.detailDtPrecad)).setText(precadastro.get("DTENTRADA"));

                // An empty PRECAD_CARRETA hides the trailer row; the key must be present, or
                // toString throws.
                if(precadastro.get("PRECAD_CARRETA").toString().equals("")){
                    ((LinearLayout) findViewById(R.id.wrapperCarreta)).setVisibility(View.GONE);
                }else{
                    ((EpTextView) findViewById(R.id.detailCarreta)).setText(precadastro.get("PRECAD_CARRETA"));
                }

                // Only type "R" shows the machinery seal row; every other type hides it.
                if(precadastro.get("TYPE_TIPO").equals("R")){
                    ((LinearLayout) findViewById(R.id.wrapLacreMaq)).setVisibility(View.VISIBLE);
                }else{
                    ((LinearLayout) findViewById(R.id.wrapLacreMaq)).setVisibility(View.GONE);
                }

                // Unlike parseBoolean, this check is case-sensitive: only the exact text "true"
                // shows the save button, so a SUCCESS of "TRUE" passes the outer check yet hides
                // it.
                if(precadastro.get("SUCCESS").equals("true")){
                    ((EpButton) findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
                }else{
                    ((EpButton) findViewById(R.id.btnSave)).setVisibility(View.GONE);
                }

                // With no pre-registered container, the container input and search button appear
                // so the user can look one up; a successful lookup then replaces cntr_num.
                if(precadastro.get("PRECAD_CNTR").toString().equals("")){
                    cntr_num = precadastro.get("CONTAINER");

                    ((EpEditText) findViewById(R.id.txtNumContainer)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.wrappBtnBuscar)).setVisibility(View.VISIBLE);
                    ((EpTextView) findViewById(R.id.detailContainer)).setVisibility(View.GONE);

                }

                ((EpButton) findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden so it does not cover the alert or the result.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                        // The text is passed trimmed.
                        Search(text.getText().toString().trim());
                    }
                });

                if(precadastro != null && precadastro.containsKey("SUCCESS")) {

                    if(Boolean.parseBoolean(precadastro.get("SUCCESS"))) {

                        // Each release starts without an earlier one's carrier, driver and plate.
                        transp_id = moto_id = moto_cpf = moto_nome = placa = null;

                        // An empty TRANSP_ID leaves the transportadora code entry visible.
                        if(!precadastro.get("TRANSP_ID").equals("")){
                            transp_id     = precadastro.get("TRANSP_ID");
                            ((EpTextView) findViewById(R.id.detailTransportadora)).setText(precadastro.get("TRANSPORTADORA"));
                            ((EpTextView) findViewById(R.id.detailTransportadora)).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.wrapperTranspCode)).setVisibility(View.GONE);
                        }


                        // With no PLACA, placa stays null from the reset above and the typed
                        // txtPlaca is sent on save.
                        if(!precadastro.get("PLACA").equals("")){
                            placa     = precadastro.get("PLACA");
                            ((EpTextView) findViewById(R.id.detailPlaca)).setText(precadastro.get("PLACA"));
                            ((EpEditText) findViewById(R.id.txtPlaca)).setVisibility(View.GONE);
                            ((EpTextView) findViewById(R.id.detailPlaca)).setVisibility(View.VISIBLE);
                            findViewById(R.id.linePlaca).setVisibility(View.VISIBLE);
                        }

                        // MOTO_ID is read only here, so when PRECAD_RG is empty moto_id stays null
                        // and the typed CPF is sent.
                        if(!precadastro.get("PRECAD_RG").equals("")){
                            moto_id     = precadastro.get("MOTO_ID");
                            moto_cpf    = precadastro.get("PRECAD_RG");
                            ((EpTextView) findViewById(R.id.detailMotorista)).setText(precadastro.get("PRECAD_RG"));
                            ((EpEditText) findViewById(R.id.txtMotoCpf)).setVisibility(View.GONE);
                            ((EpTextView) findViewById(R.id.detailMotorista)).setVisibility(View.VISIBLE);
                            findViewById(R.id.lineMotorista).setVisibility(View.VISIBLE);
                        }

                        // An empty PRECAD_MOTOR leaves moto_nome null, so the typed driver name is
                        // sent.
                        if(!precadastro.get("PRECAD_MOTOR").equals("")){
                            moto_nome     = precadastro.get("PRECAD_MOTOR");
                            ((EpTextView) findViewById(R.id.detailMotoNome)).setText(precadastro.get("PRECAD_MOTOR"));
                            ((EpEditText) findViewById(R.id.txtMotoNome)).setVisibility(View.GONE);
                            ((EpTextView) findViewById(R.id.detailMotoNome)).setVisibility(View.VISIBLE);
                            findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
                        }

                    }

                }

        }else{
            // Shown when the map is missing or not successful; the static IDs then keep whatever
            // an earlier pre-registration set.
            PopUp.Alert(this, "ATENÇÃO", "Prcadastro Não Localizado!");
        }

    }

    /**
     * Checks run in order: empty, shorter than 7 characters, then check-digit validation only at
     * exactly 11 characters. For example "ABC12" (5) is rejected, while "ABCD1234" (8) goes to the
     * server unchecked.
     */
    private void Search(String value) {


        // Validate runs on every value, even empty or short ones, but its result is only read in
        // the 11-character branch.
        HashMap<String, Object> valid = Container.GetInstance().Validate(value);

        if(value.equals("")){
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Container!");
            text.requestFocus();
        }else if(!value.equals("") && value.trim().length() < 7){
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Verificar o Número do Container!");
            text.requestFocus();
        }else if(value.length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
            PopUp.Alert(this, "ATENÇÃO", valid.get("ERROR").toString());
            text.requestFocus();
        }else{

            // The response returns through SetReturnDados under OPT consulta; precad_id and bkg_id
            // tie the lookup to the current pre-registration.
            RestOpObject r = new RestOpObject(this);
            r.setOpt("consulta");
            r.FILE = "precadastro.asmx";
            r.OPERATION_NAME = "ConsultaContainer";
            r.addParam("container"                 , value);
            r.addParam("precad_id"                 , precad_id);
            r.addParam("bkg_id"                    , bkg_id);
            r.addParam("depot"                     , Program.USER.get("DEPOT_ID"));
            r.execute();

        }

    }



    /**
     * Receives the answers from both web service calls, and any OPT other than save or consulta is
     * ignored. A null or non-map object clears the container input and the tara and status fields.
     */
    @Override
    public void SetReturnDados(Serializable object) {

        try {

            if(object != null && object instanceof HashMap){

                HashMap<String, String> result = (HashMap<String, String>) object;

                // The response must carry OPT, or equals on null throws.
                if (result.get("OPT").equals("save")) {

                    // Kept before the success check so Print can hand it to the report.
                    intercambio  = result;
                    if(result.containsKey("SUCCESS") && Boolean.parseBoolean(intercambio.get("SUCCESS").toString())){
                        // The callback prints the report, and Print then leaves for
                        // LiberacaoActivity.
                        PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                            @Override
                            public Void call() {

                                String cprint       = PreferencesHelper.Load(LiberacaoResultActivity.this, "PRINT_RECEBIMENTO", String.class);
                                System.out.println(" ===> CPRINT: "+cprint);


                                Print();

                                return null;
                            }
                        });
                    }else{
                        // On failure the screen stays open, so the user can try the save again.
                        PopUp.Alert(this, "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte.");
                    }

                }else if(result.get("OPT").equals("consulta")) {

                    // CONTAINER holds a JSON text that is only parsed when the outer SUCCESS is
                    // true.
                    if(result.containsKey("CONTAINER") &&  Boolean.parseBoolean(result.get("SUCCESS").toString())){
                        JSONObject json  = new JSONObject(result.get("CONTAINER").toString());
                        JSONObject resp  = new JSONObject(result.get("CONTAINER").toString());
                        // The parsed map has its own SUCCESS flag, checked separately from the
                        // outer one.
                        container = Helper.BuildObjectFromJson(resp);
                        if(Boolean.parseBoolean(container.get("SUCCESS").toString())) {
                            // crun_id and cntr_num are replaced together, so the next save sends
                            // the container that was just found.
                            crun_id                 = container.get("CRUN_ID");
                            cntr_num                = container.get("CONTAINER");
                            text.setText(container.get("CONTAINER"));
                            ((EpTextView) findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
                            ((EpTextView) findViewById(R.id.detailStatus)).setText(container.get("STATUS"));
                        }else{
                            // The input, tara and status are cleared so no earlier lookup's values
                            // stay on screen.
                            PopUp.Alert(this, "ATENÇÃO",container.get("ERROR"));
                            container = null;
                            text.setText("");
                            ((EpTextView) findViewById(R.id.detailTara)).setText("");
                            ((EpTextView) findViewById(R.id.detailStatus)).setText("");
                        }
                    }else{
                        // Reached when CONTAINER is absent or the outer SUCCESS is false; ERROR
                        // gives the alert text.
                        PopUp.Alert(this, "ATENÇÃO",result.get("ERROR"));
                        container = null;
                        text.setText("");
                        ((EpTextView) findViewById(R.id.detailTara)).setText("");
                        ((EpTextView) findViewById(R.id.detailStatus)).setText("");
                    }
                }

            }else{
                container = null;
                text.setText("");
                ((EpTextView) findViewById(R.id.detailTara)).setText("");
                ((EpTextView) findViewById(R.id.detailStatus)).setText("");
            }

        } catch (JSONException e) {

            // Malformed CONTAINER JSON lands here; txtNumContainer is the same view held in text.
            PopUp.Alert(this, "ATENÇÃO", e.getMessage());
            container = null;

            ((EpEditText) findViewById(R.id.txtNumContainer)).setText("");
            ((EpTextView) findViewById(R.id.detailTara)).setText("");
            ((EpTextView) findViewById(R.id.detailStatus)).setText("");

        }
    }

    /**
     * Prints vias copies of the save response with the copy number shown, then leaves this screen
     * through Init.
     */
    private void Print() {

        LiberacaoReport l = new LiberacaoReport(this,"");
        l.setDebug(false);
        l.SetShowVia(true);
        l.SetVias(vias);
        l.SetImgSignMoto(assinatura_uri);
        l.Print(intercambio);

        Init();
    }

    /**
     * Finishing after the start removes this screen from the back stack, so the next release
     * starts fresh from LiberacaoActivity.
     */
    private void Init() {
        Intent p = new Intent(this, LiberacaoActivity.class);
        p.putExtra("item", item);
        startActivity(p);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called. Back instead starts a new LiberacaoActivity with the same item
        // and finishes this one.
        Intent i = new Intent(this, LiberacaoActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, which also returns to LiberacaoActivity.
        onBackPressed();
        return true;
    }

}

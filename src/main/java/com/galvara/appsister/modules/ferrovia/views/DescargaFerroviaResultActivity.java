/*
 * Lets the user fill in or correct a container's type, owner code, manufacture month, MGW, tare
 * and wagon before a save request. onCreate reads the item, container number and a map of earlier
 * data from the intent, binds the field listeners, then prefills fields and ids from the map. When
 * the type and armador fields lose focus they send GetByCode lookups, and the Save button sends
 * DescargaSave once validate passes. Every reply arrives in SetReturnDados, which branches on its
 * OPT value. Lookup replies set the id/code pairs that validate and the save need. A successful
 * save opens the inspection screen.
 */
package com.galvara.appsister.modules.ferrovia.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class DescargaFerroviaResultActivity extends AsyncActivity {

    /**
     * These are static, so they outlive this screen and are shared by every instance. sche_id,
     * scntr_id and cntr_id are reset in onCreate and then only replaced by non-empty map values.
     */
    private static String ncontainer = null;
    private static HashMap<String, String> container = null;
    private static String sche_id = "";
    private static String scntr_id = "";
    private static String cntr_id = "";
    private EpButton btn;
    /**
     * Selects the permission entry whose title heads the toolbar, and is passed on to the screens
     * opened from here.
     */
    private int item;
    private EpEditText fieldTipo;
    private EpEditText fieldArmador;
    /**
     * The last accepted type code. The focus listener compares the field text with it to decide
     * whether a new lookup is needed.
     */
    private String tp_code;
    private String tp_id;
    private String arm_code;
    private String arm_id;
    /**
     * Kind of the most recent request sent ("tipo", "armador" or "save"). Only a null reply reads
     * it.
     */
    private String opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ferrovia_descarga_result);


        // Keeps the keyboard closed when the screen opens, even though the fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Both id/code pairs start empty, so validate rejects a save until FillData or a lookup
        // reply fills tp_id and arm_id.
        tp_id = "";
        tp_code = "";
        arm_id = "";
        arm_code = "";
        sche_id = "";
        scntr_id = "";
        cntr_id = "";

        Bundle b = getIntent().getExtras();
        // Unboxing the cast value throws NullPointerException if the "item" extra is missing.
        item = (Integer)b.get("item");
        ncontainer = b.getString("ncontainer");
        // The map may be absent, and FillData checks for null. ncontainer must be present, because
        // FillData and the save call toUpperCase on it.
        container  = (HashMap<String, String>)b.get("container");

        System.out.println("============> CONTAINER: ");
        System.out.println(container);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.btn = (EpButton)findViewById(R.id.btnSave);

        // BindTipoCntr and BindArmCode assign fieldTipo and fieldArmador, which FillData writes
        // into, so they must run before FillData.
        BindTipoCntr();
        BindDtFabricacao();
        BindArmCode();
        FillData();
        BindSave();

    }


    private void BindDtFabricacao(){
        ((EpEditText)findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                validateFabricacao(hasFocus);
            }
        });
    }



    /**
     * Treats the field as month plus year and rewrites it as "MM/YYYY". For example "3/2024"
     * becomes "32024", is padded to "032024" and is shown as "03/2024". validate also calls it
     * with hasFocus false.
     */
    private void validateFabricacao(boolean hasFocus){
        EpEditText field = ((EpEditText)findViewById(R.id.txtDtFabricacao));
        String data = field.getText().toString().replace("/", "");
        // Runs only when focus is lost. An empty field is left alone so that validate's empty
        // check reports it.
        if(!hasFocus && !data.equals("")){
            boolean invalid = false;
            // After the slashes are removed, only 5 or 6 digits pass. Five gets a leading
            // zero, so "32024" becomes "032024" and is shown as "03/2024".
            if(data.length() >= 5 && data.length() <= 6 && data.matches("\\d+")) {
                if (data.length() == 5) {
                    data = "0" + data;
                }
            }else{
                invalid = true;
            }
            Calendar c = Calendar.getInstance();
            if (!invalid) {
                // The first two digits are the month and must be 1 to 12, so "132020" fails here.
                if(Integer.parseInt(data.substring(0, 2)) <= 12 && Integer.parseInt(data.substring(0, 2)) >= 1 ) {
                    // The characters after the month are the year, which may not be later than the
                    // current year. There is no lower bound.
                    if(Integer.parseInt(data.substring(2, data.length())) > c.get(Calendar.YEAR)){
                        invalid = true;
                    }
                }else{
                    invalid = true;
                }
            }
            // On failure the field is cleared. When called from validate, the empty check there
            // then also fails and shows its own alert.
            if(invalid){
                PopUp.Alert(DescargaFerroviaResultActivity.this, "Atenção", "Digite uma Data de Fabricação Correta!");
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setText("");
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setSelected(true);
            }else{
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setText(data.substring(0, 2) + "/" +data.substring(2, data.length()));
            }
        }
    }


    private void BindTipoCntr(){
        fieldTipo = ((EpEditText) findViewById(R.id.txtTipo));
        fieldTipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // A lookup is sent only when the text is non-empty and differs from the last
                // accepted code in tp_code. Leaving the field unedited sends nothing.
                if (!hasFocus && fieldTipo.getText() != null && !fieldTipo.getText().toString().equals("") && !fieldTipo.getText().toString().equals(tp_code) ) {
                    // Recorded so that a null reply can still be assigned to this lookup.
                    opt = "tipo";
                    RestOpObject rest = new RestOpObject(DescargaFerroviaResultActivity.this);
                    rest.setOpt("tipo");
                    rest.FILE = "container_tipo.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    // The code is sent uppercased, but the comparison above uses the text as
                    // typed, so a lowercase copy of tp_code still sends a request.
                    rest.addParam("code", fieldTipo.getText().toString().toUpperCase());
                    rest.addParam("chave", Token.BuildKey());
                    rest.execute();
                }
                else if(!hasFocus && (fieldTipo.getText() == null || fieldTipo.getText().toString().equals(""))){
                    _ClearTipoContainer();
                }
            }
        });
    }


    private void BindArmCode(){

        fieldArmador = ((EpEditText) findViewById(R.id.txtArmCode));
        fieldArmador.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Like the type field, this compares against arm_code, which only a lookup reply
                // or FillData sets. Re-entering the last accepted code sends no request.
                if (!hasFocus && fieldArmador.getText() != null && !fieldArmador.getText().toString().equals("")  && !fieldArmador.getText().toString().equals(arm_code) ) {
                    // Recorded for the null-reply case in SetReturnDados, as for the type lookup.
                    opt = "armador";
                    RestOpObject rest = new RestOpObject(DescargaFerroviaResultActivity.this);
                    rest.setOpt("armador");
                    rest.FILE = "armador.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", fieldArmador.getText().toString().toUpperCase());
                    rest.addParam("chave", Token.BuildKey());
                    rest.execute();
                }else if(!hasFocus && (fieldArmador.getText() == null || fieldArmador.getText().toString().equals(""))){
                    // Emptying the field also clears the shown owner name and arm_id.
                    _ClearArmador();
                }
            }
        });

    }

    /**
     * The save is sent only after validate passes. The ids come from FillData or from the lookup
     * replies, not from the field text.
     */
    private void BindSave(){
        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    opt = "save";
                    RestOpObject rest = new RestOpObject(DescargaFerroviaResultActivity.this);
                    rest.FILE = "ferrovia.asmx";
                    rest.OPERATION_NAME = "DescargaSave";
                    rest.setOpt("save");

                    System.out.println(ncontainer.toUpperCase());
                    rest.addParam("container",  ncontainer.toUpperCase() );
                    System.out.println(sche_id);
                    rest.addParam("sche_id", sche_id);
                    System.out.println(scntr_id);
                    rest.addParam("scntr_id", scntr_id);
                    System.out.println(cntr_id);
                    rest.addParam("cntr_id", cntr_id);
                    System.out.println(tp_id);
                    rest.addParam("type_id", tp_id);
                    System.out.println("01/" + ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString());
                    // The month field gets day 01 in front, so "03/2024" is sent as "01/03/2024".
                    rest.addParam("dtfabricacao", "01/" + ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString());
                    System.out.println(((EpEditText) findViewById(R.id.txtMgw)).getText().toString());
                    rest.addParam("mgw", ((EpEditText) findViewById(R.id.txtMgw)).getText().toString());
                    System.out.println(((EpEditText) findViewById(R.id.txtTara)).getText().toString());
                    rest.addParam("tara", ((EpEditText) findViewById(R.id.txtTara)).getText().toString());
                    System.out.println(arm_id);
                    rest.addParam("arm_id", arm_id);
                    System.out.println(((EpEditText) findViewById(R.id.txtVagao)).getText().toString());
                    rest.addParam("vagao", ((EpEditText) findViewById(R.id.txtVagao)).getText().toString());
                    System.out.println(Program.USER.get("DEPOT_ID"));
                    // Depot and login come from the signed-in user data in Program.USER, not from
                    // this screen.
                    rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                    System.out.println(Program.USER.get("USUA_LOGIN"));
                    rest.addParam("user", Program.USER.get("USUA_LOGIN"));
                    rest.addParam("chave", Token.BuildKey());
                    rest.execute();
                }
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so at most one of these
     * alerts appears per call. Only lengths are checked here: tara must be exactly 4 characters
     * ("0123" passes, "123" fails) and MGW exactly 5.
     */
    private boolean validate(){
        boolean success = true;
        validateFabricacao(false);
        EpEditText data = (EpEditText) findViewById(R.id.txtDtFabricacao);
        EpEditText mgw = (EpEditText) findViewById(R.id.txtMgw);
        EpEditText tara = (EpEditText) findViewById(R.id.txtTara);

        if (data.getText().toString() == null || data.getText().toString().equals("")) {
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Data de Fabricação!");
            success = false;
        }else if (mgw.getText().toString() == null || mgw.getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar o MGW!");
            success = false;
        }else if (tara.getText().toString() == null || tara.getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Tara!");
            success = false;
        }else if (tara.getText().toString().length() > 4 || tara.getText().toString().length() < 4){
            PopUp.Alert(this, "Atenção", "A Tara deve Possuir 4 Digitos!");
            success = false;
        }else if (mgw.getText().toString().length() > 5 || mgw.getText().toString().length() < 5){
            PopUp.Alert(this, "Atenção", "O MGW deve Possuir 5 Digitos!");
            success = false;
        }else if (arm_id == null || arm_id.equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Escolher o Armador!");
            success = false;
        }else if (tp_id == null || tp_id.equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Escolher o Tipo do Container!");
            success = false;
        }

        return success;
    }



    /**
     * Each block needs the map to be non-null and SUCCESS to parse as true (case-insensitive).
     * Once that holds, every key read below must be present, because get(...).toString() throws on
     * a missing key.
     */
    private void FillData(){
        ((EpTextView) findViewById(R.id.detailContainer)).setText(ncontainer.toUpperCase());

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            if (!container.get("TYPE_ID").toString().equals("") && !container.get("TYPE_CODE").toString().equals("")) {
                tp_id = container.get("TYPE_ID").toString();
                tp_code = container.get("TYPE_CODE").toString();
                fieldTipo.setText(tp_code);
            }
        }

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            // The owner is prefilled only when id, code and name are all non-empty. Otherwise the
            // fields stay empty and a lookup is needed.
            if (!container.get("ARM_ID").toString().equals("") && (!container.get("ARM_CODE").toString().equals("")) && (!container.get("ARM_NOME").toString().equals(""))) {
                arm_id = container.get("ARM_ID").toString();
                arm_code = container.get("ARM_CODE").toString();
                fieldArmador.setText(arm_code);
                ((EpTextView) findViewById(R.id.detailArmNome)).setText(container.get("ARM_NOME").toString());
            }
        }

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            if (!container.get("CNTR_MFR_DATE").toString().equals("")) {
                String aux = "";
                // A 10-character date such as "15/03/2024" keeps the part from index 3, "03/2024",
                // which matches the field's format. A non-empty value of any other length leaves
                // the field empty.
                if(container.get("CNTR_MFR_DATE").length() == 10){
                    aux = container.get("CNTR_MFR_DATE").substring(3,container.get("CNTR_MFR_DATE").length());
                }
                ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(aux);
            }
        }

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            if (!container.get("CNTR_TARA").toString().equals("")) {
                ((EpEditText) findViewById(R.id.txtTara)).setText(container.get("CNTR_TARA").toString());
            }
        }

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            if (!container.get("CNTR_MGW").toString().equals("")) {
                ((EpEditText) findViewById(R.id.txtMgw)).setText(container.get("CNTR_MGW").toString());
            }
        }

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            // The static ids are replaced only by non-empty values, so a missing one is sent as
            // the empty string set in onCreate.
            if (!container.get("CNTR_ID").toString().equals("")) {
                cntr_id = container.get("CNTR_ID").toString();
            }
        }

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            if (!container.get("SCHE_ID").toString().equals("")) {
                sche_id = container.get("SCHE_ID").toString();
            }
        }

        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
            if (!container.get("SCNTR_ID").toString().equals("")) {
                scntr_id = container.get("SCNTR_ID").toString();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; a new consulta screen is started with the same item and this
        // screen finishes.
        Intent i = new Intent(this, DescargaFerroviaConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow takes the same route as the back key and reports the event as
        // handled.
        onBackPressed();
        return true;
    }


    /**
     * Non-null replies dispatch on OPT. A lookup reply whose SUCCESS is not "true" clears that
     * field's id and code. The save request sets opt to "save", so a null reply to a save
     * clears no field.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        if(object != null) {

            HashMap<String, String> result = (HashMap<String, String>) object;

            if (result.containsKey("SUCCESS") && Boolean.parseBoolean(result.get("SUCCESS"))) {
                // A successful reply must carry OPT, because equals is called on it directly. The
                // failure branches below use "…".equals, which tolerates a missing OPT.
                if (result.get("OPT").equals("armador")) {
                    arm_id = result.get("ARM_ID");
                    arm_code = result.get("ARM_CODE");
                    // The field shows the code the server returned. Because arm_code now equals
                    // it, leaving the field again sends no new lookup.
                    fieldArmador.setText(arm_code);
                    ((EpTextView) findViewById(R.id.detailArmNome)).setText(result.get("ARM_NOME"));
                } else if (result.get("OPT").equals("tipo")) {
                    tp_id = result.get("TYPE_ID");
                    tp_code = result.get("TYPE_CODE");
                    fieldTipo.setText(tp_code);
                } else if (result.get("OPT").equals("save")) {
                    System.out.println("===========> RETORNO SALVAR");
                    System.out.println(result);
                    // Init runs only from the alert's callback, so the inspection screen opens
                    // after the user closes the success message.
                    PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() {
                            Init();
                            return null;
                        }
                    });
                }
            } else if ("armador".equals(result.get("OPT"))) {
                _ClearArmador();
            } else if ("tipo".equals(result.get("OPT"))) {
                _ClearTipoContainer();
            }
        }else{
            // A null reply is assigned to the most recently sent request. A null reply to a save
            // leaves every field unchanged.
            if("armador".equals(opt)){
                _ClearArmador();
            }else if("tipo".equals(opt)){
                _ClearTipoContainer();
            }
        }
    }



    /**
     * Opens the inspection screen with the uppercased container number and the same item. This
     * screen is not finished here.
     */
    private void Init(){
        Intent i = new Intent(this, DescargaFerroviaVistoriaActivity.class);
        i.putExtra("container", ncontainer.toUpperCase());
        i.putExtra("item", item);
        startActivity(i);
    }


    /**
     * Empties the owner id, code, field and name together, so validate reports the owner as
     * missing.
     */
    private void _ClearArmador(){
        arm_id = "";
        arm_code = "";
        fieldArmador.setText("");
        ((EpTextView) findViewById(R.id.detailArmNome)).setText("");
    }

    /**
     * Empties the type id, code and field together, so validate reports the type as missing.
     */
    private void _ClearTipoContainer(){
        tp_id = "";
        tp_code = "";
        fieldTipo.setText("");
    }

}

/*
 * Edits one damage item of a container inspection estimate: the user enters codes for responsible
 * party, location, damage and service, plus length, width, quantity, notes and an upgrade flag,
 * then saves. The codes for responsible party, location and damage are looked up on the server
 * when their field loses focus, and the service code when it loses focus too. Every server reply
 * arrives in SetReturnDados, which tells the replies apart by their object type and, for code
 * lookups, by the opt string. Save first runs validate(), then checks connectivity, then sends one
 * request with all the values. On success the screen returns the new totals to its caller; on
 * failure it reopens the inspection search after a delay.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class VistoriaResultDmItemActivity extends AsyncActivity {
    private EpEditText                  fieldResponsavel;
    private EpEditText                  fieldLocal;
    private EpEditText                  fieldAvaria;
    private EpEditText                  fieldServico;
    private EpEditText                  fieldComprimento;
    private EpEditText                  fieldLargura;
    private EpEditText                  fieldQtd;
    private EpEditText                  fieldObservacao;

    /**
     * Taken from the intent extras in onCreate; item stays null when the screen adds a new item
     * instead of editing one, and BindSave then sends "0" for its id.
     */
    private HashMap<String, String>     estimativa = null;
    private HashMap<String, String>     container  = null;
    private HashMap<String, String>     item       = null;

    /**
     * The lookup results currently chosen for the item. Being static, they outlive the activity
     * instance, so onCreate clears them for a new item and FillValues overwrites them when
     * editing.
     */
    private static HashMap<String, String>    responsavel;
    private static HashMap<String, String>    local;
    private static HashMap<String, String>    avaria;
    private static HashMap<String, String>    servico;

    private Spinner                     spnUpgrade;
    private Spinner                     spnOficina;

    /**
     * Each holds the text its code field had when it last gained focus; the focus listeners
     * compare against it so that leaving a field unchanged sends no request.
     */
    private String   respo_code;
    private String   avaria_code;
    private String   local_code;
    private String   servico_code;

    /**
     * Index 0 is "Não" and index 1 is "Sim", so spinner position 1 means upgrade and is sent as
     * "T" on save.
     */
    private String[] sim_nao = {"Não","Sim"};

    private ArrayList<HashMap<String, String>> responsaveis;
    private ArrayList<HashMap<String, String>> oficinas;

    /**
     * Static so the delayed error handler in SetReturnDados can pass it to the inspection search
     * as its "item" extra.
     */
    public static int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_result_dm_item);
        Bundle b = getIntent().getExtras();

        pos       = b.getInt("pos", 0);
        container = (HashMap<String, String>) b.get("container");
        estimativa= (HashMap<String, String>) b.get("estimativa");
        responsaveis = (ArrayList<HashMap<String, String>>) b.get("responsaveis");
        oficinas = (ArrayList<HashMap<String, String>>) b.get("oficinas");

        // With no "item" extra, the static selections are reset so values left by an earlier
        // instance of this screen cannot leak into a new item.
        if(b.containsKey("item")) {
            item = (HashMap<String, String>) b.get("item");
        } else {
            item       = null;
            responsavel= null;
            avaria     = null;
            local      = null;
            servico    = null;
        }

        // A present item means the screen is editing it, so the title shows its ITEM number.
        if(item != null) {
            //tela esta em edição ou visualização deste item
            ((EpTextView)findViewById(R.id.labelTitle)).setText("Alterar Item (" + item.get("ITEM") + ")");
        }

        ((EpTextView)findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpTextView)findViewById(R.id.detailTipo)).setText(container.get("ISO"));

        ((EpButton)findViewById(R.id.btnSair)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fechar();
            }
        });
        // InitFields must run first because every Bind method attaches listeners to the fields it
        // sets. FillUpgrade must run before FillValues, which selects a spinner position.
        InitFields();

        BindResponsavel();
        BindLocal();
        BindAvaria();
        BindServico();
        FillUpgrade();

        BindSave();

        // FillValues runs after the listeners are attached; setText does not move focus, so no
        // lookup fires while the stored values are loaded.
        FillValues();

        BuildNexts();
    }

    private void InitFields() {
        this.fieldResponsavel   = (EpEditText)findViewById(R.id.txtRespoCode);
        this.fieldLocal         = (EpEditText)findViewById(R.id.txtLocalCode);
        this.fieldAvaria        = (EpEditText)findViewById(R.id.txtAvariaCode);
        this.fieldServico       = (EpEditText)findViewById(R.id.txtServCode);
        this.fieldComprimento   = (EpEditText)findViewById(R.id.txtComprimento);
        this.fieldLargura       = (EpEditText)findViewById(R.id.txtLargura);
        this.fieldQtd           = (EpEditText)findViewById(R.id.txtQtd);
        this.fieldObservacao    = (EpEditText)findViewById(R.id.txtObservacao);

    }

    private void BuildNexts() {
        // Caps each code field length and chains it to the next field: responsible 1 char,
        // location 4, damage 2, service 5, after which length is next.
        this.fieldResponsavel.setMaxLenght(1);
        this.fieldResponsavel.setNexField(this.fieldLocal);
        this.fieldLocal.setMaxLenght(4);
        this.fieldLocal.setNexField(this.fieldAvaria);
        this.fieldAvaria.setMaxLenght(2);
        this.fieldAvaria.setNexField(this.fieldServico);
        this.fieldServico.setMaxLenght(5);
        this.fieldServico.setNexField(this.fieldComprimento);
    }

    private void FillValues() {
        if(item != null) {
            // Stored values use a comma as decimal separator and are shown with a dot; for example
            // "2,5" appears as "2.5", and BindSave swaps it back before sending.
            this.fieldComprimento.setText(item.get("COMP").replace(",","."));
            this.fieldLargura.setText(item.get("LARG").replace(",","."));
            this.fieldQtd.setText(item.get("QTD"));
            this.fieldObservacao.setText(item.get("ITES_OBSERVACAO"));

            // ---- upgrade
            if(!item.get("ITES_ADICIONAL").equals("")) {
                // Any non-empty ITES_ADICIONAL selects position 1, which is "Sim".
                spnUpgrade.setSelection(1);
            }

            //RESPONSAVEL
            responsavel = new HashMap<String, String>();
            // The item's columns are copied under the key names the server lookups return (RESP
            // becomes RESPO_CODE), so validate and BindSave read edited and looked-up values
            // alike.
            responsavel.put("RESPO_ID",   item.get("RESPO_ID"));
            responsavel.put("RESPO_CODE", item.get("RESP"));
            responsavel.put("RESPO_NOME", item.get("RESPO_NOME"));
            ((EpEditText)findViewById(R.id.txtRespoCode)).setText(responsavel.get("RESPO_CODE"));
            ((EpTextView)findViewById(R.id.detailRespoNome)).setText(responsavel.get("RESPO_NOME"));

            //LOCAL
            local = new HashMap<String, String>();
            local.put("LOCAL_ID",   item.get("LOCAL_ID"));
            local.put("LOCAL_CODE", item.get("LOCAL"));
            local.put("LOCAL_NOME", item.get("LOCAL_NOME"));
            ((EpEditText)findViewById(R.id.txtLocalCode)).setText(local.get("LOCAL_CODE"));
            ((EpTextView)findViewById(R.id.detailLocalNome)).setText(local.get("LOCAL_NOME"));

            //AVARIA
            avaria = new HashMap<String, String>();
            avaria.put("DAMAG_ID",   item.get("DAMAG_ID"));
            avaria.put("DAMAG_CODE", item.get("AVAR"));
            avaria.put("DAMAG_NOME", item.get("AVARIA_NOME"));
            ((EpEditText)findViewById(R.id.txtAvariaCode)).setText(avaria.get("DAMAG_CODE"));
            ((EpTextView)findViewById(R.id.detailAvariaNome)).setText(avaria.get("DAMAG_NOME"));

            //SERVIÇO
            servico = new HashMap<String, String>();
            // REPARM_ID, SERV_ID, SERV_TP_CALC and SERV_TP_EQUIP are all read by BindSave, so an
            // edited item must carry them.
            servico.put("REPARM_ID"   , item.get("REPARM_ID"));
            servico.put("SERV_ID"     , item.get("SERV_ID"));
            servico.put("SERV_CODE"   , item.get("SERV"));
            servico.put("SERV_NOME"   , item.get("SERV_NOME"));
            servico.put("SERV_TP_CALC", item.get("SERV_TP_CALC"));
            servico.put("SERV_TP_EQUIP", item.get("SERV_TP_EQUIP"));
            servico.put("SERV_TIPO"   , item.get("SERV_TIPO"));
            ((EpEditText)findViewById(R.id.txtServCode)).setText(servico.get("SERV_CODE"));
            ((EpTextView)findViewById(R.id.detailServNome)).setText(servico.get("SERV_NOME"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the service chooser opened from SetReturnDados when a service code
        // matched several rows.
        switch (requestCode) {
            case (0):
                // A null data means the chooser closed without a choice, and the current service
                // is kept.
                if (data == null) {return;}
                // The chosen row replaces the service; the code field keeps the typed text in
                // upper case.
                servico = (HashMap<String, String>) data.getExtras().get("servico");
                ((EpEditText)findViewById(R.id.txtServCode)).setText(fieldServico.getText().toString().toUpperCase());
                ((EpTextView)findViewById(R.id.detailServNome)).setText(servico.get("SERV_NOME"));

                FocusServico();
                break;
        }
    }

    private void FocusServico() {
        // Choosing a service resets length and width to "0".
        this.fieldComprimento.setText("0");
        this.fieldLargura.setText("0");
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // ObjLoadByCode carries a single-code lookup; getOpt returns the opt string the Bind
        // method set ("avaria", "local" or "responsavel"), which decides which field to fill.
        if(object != null && object instanceof ObjLoadByCode) {
            ObjLoadByCode obj = (ObjLoadByCode)object;
            if(obj.getSuccess()) {
                if(obj.getOpt().equals("avaria")) {
                    avaria = obj.getContainer();
                    ((EpEditText)findViewById(R.id.txtAvariaCode)).setText(avaria.get("DAMAG_CODE"));
                    ((EpTextView)findViewById(R.id.detailAvariaNome)).setText(avaria.get("DAMAG_NOME"));
                } else if(obj.getOpt().equals("local")) {
                    local = obj.getContainer();
                    ((EpEditText)findViewById(R.id.txtLocalCode)).setText(local.get("LOCAL_CODE"));
                    ((EpTextView)findViewById(R.id.detailLocalNome)).setText(local.get("LOCAL_NOME"));
                } else if(obj.getOpt().equals("responsavel")) {
                    responsavel = obj.getContainer();
                    ((EpEditText)findViewById(R.id.txtRespoCode)).setText(responsavel.get("RESPO_CODE"));
                    ((EpTextView)findViewById(R.id.detailRespoNome)).setText(responsavel.get("RESPO_NOME"));
                }
            } else {
                // Not found: alert, clear the selection, the snapshot and both views. Clearing the
                // snapshot to "" means a later non-empty entry always differs from it and triggers
                // a new lookup.
                if(obj.getOpt().equals("avaria")) {
                    PopUp.Alert(this, "ATENÇÃO", "Avaria não Encontrada!");
                    avaria = null;
                    this.avaria_code = "";
                    ((EpEditText)findViewById(R.id.txtAvariaCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailAvariaNome)).setText("");
                    ((EpEditText)findViewById(R.id.txtAvariaCode)).requestFocus();
                } else if(obj.getOpt().equals("local")) {
                    PopUp.Alert(this, "ATENÇÃO", "Local não Encontrado!");
                    local = null;
                    this.local_code = "";
                    ((EpEditText)findViewById(R.id.txtLocalCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailLocalNome)).setText("");
                } else if(obj.getOpt().equals("responsavel")) {
                    PopUp.Alert(this, "ATENÇÃO", "Responsável não Encontrado!");
                    responsavel = null;
                    this.respo_code = "";
                    ((EpEditText)findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailRespoNome)).setText("");
                    ((EpEditText)findViewById(R.id.txtRespoCode)).requestFocus();
                }
            }
        } else if(object != null && object instanceof ObjList) {
            // ObjList carries the service lookup. For example, 0 rows alert, 1 row is taken
            // directly, and 3 rows open the chooser so the user picks one.
            ArrayList<HashMap<String, String>> list = ((ObjList)object).getItens();
            if(list.size() == 0) {
                PopUp.Alert(this, "ATENÇÃO", "Serviço não Encontrado!");
            } else if(list.size() == 1) {
                servico = list.get(0);
                ((EpEditText)findViewById(R.id.txtServCode)).setText(fieldServico.getText().toString().toUpperCase());
                ((EpTextView)findViewById(R.id.detailServNome)).setText(servico.get("SERV_NOME"));
                FocusServico();
            } else {
                Intent myIntent = new Intent(this, VistoriaResultDmItemServicosActivity.class);
                myIntent.putExtra("itens", list);
                // The choice comes back through onActivityResult with request code 0.
                this.startActivityForResult(myIntent, 0);
            }
        } else if(object != null && object instanceof HashMap) {
            // A HashMap is the reply to the save request.
            final HashMap<String,String> result = (HashMap<String, String>) object;
            // Boolean.parseBoolean is true only for "true" in any letter case, so any other
            // SUCCESS text is treated as failure.
            if(Boolean.parseBoolean(result.get("SUCCESS").toString())) {
                String msg = "Operação Realizada Com Sucesso!";
                if (result.containsKey("ALERT")){
                    msg += "\n" + result.get("ALERT");
                }
                // An optional ALERT is appended on a new line; the screen closes only after the
                // popup is dismissed, through the callback.
                PopUp.Alert(this, "Atenção", msg, new Callable<Void>() {
                    @Override
                    public Void call() {
                        CloseItem(result);
                        return null;
                    }});
            } else {
                // After an error the alert shows for 2000 ms, then the inspection search opens
                // with pos and this screen finishes.
                int delay=2000;
                PopUp.Alert(this, "Atenção", result.get("ERROR").toString());
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(VistoriaResultDmItemActivity.this, VistoriaConsultaActivity.class);
                        i.putExtra("item", pos);
                        startActivity(i);
                        finish();
                    }
                }, delay);
            }
        }
    }

    private void FillOficinas() {

        this.spnOficina = (Spinner)findViewById(R.id.spnOficina);
        // One extra slot for the placeholder; for example 3 workshops give an array of 4, with
        // names at indices 1 to 3.
        int size = (this.oficinas != null && this.oficinas.size() > 0) ? (this.oficinas.size() + 1) : 1;
        String[] array = new String[size];
        array[0] = " ----- Selecione ----- ";
        int i = 0;
        for(HashMap<String, String> o : this.oficinas) {
            array[i+1] = o.get("OFIC_NOME").toString();
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, array);
        spnOficina.setAdapter(adapter);
    }
    private void FillUpgrade() {
        this.spnUpgrade = (Spinner)findViewById(R.id.spnUpgrade);
        // The spinner starts at position 0, "Não", unless FillValues selects 1.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, this.sim_nao);
        spnUpgrade.setAdapter(adapter);
    }

    private void BindResponsavel() {
        this.fieldResponsavel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Snapshot on gaining focus; the lookup below compares the text on focus loss
                    // with it.
                    respo_code = fieldResponsavel.getText().toString();
                }
                // Lookup only when leaving the field with non-empty text that changed since focus
                // was gained; for example entering "A" into an empty field sends code "A",
                // upper-cased.
                if(!hasFocus && fieldResponsavel.getText() != null && !fieldResponsavel.getText().toString().equals("") && !fieldResponsavel.getText().toString().equals(respo_code)) {
                    RestOpGetByCode rest = new RestOpGetByCode(VistoriaResultDmItemActivity.this);
                    rest.FILE = "estimativa.asmx";
                    rest.OPERATION_NAME = "ReparoResponsavelByCode";
                    rest.setOpt("responsavel");
                    rest.addParam("code", fieldResponsavel.getText().toString().toUpperCase());
                    rest.execute();
                } else if(!hasFocus && (fieldResponsavel.getText() == null || fieldResponsavel.getText().toString().equals(""))) {
                    // An emptied field clears the selection so validate reports the responsible
                    // party as missing.
                    responsavel = null;
                    respo_code = "";
                    ((EpEditText)findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailRespoNome)).setText("");
                }
            }
        });
    }

    private void BindAvaria() {
        this.fieldAvaria.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Same snapshot rule as the responsible field, applied to the damage code.
                    avaria_code = fieldAvaria.getText().toString();
                }
                // The result comes back through SetReturnDados with opt "avaria".
                if(!hasFocus && fieldAvaria.getText() != null && !fieldAvaria.getText().toString().equals("") && !fieldAvaria.getText().toString().equals(avaria_code)) {
                    RestOpGetByCode rest = new RestOpGetByCode(VistoriaResultDmItemActivity.this);
                    rest.FILE = "estimativa.asmx";
                    rest.OPERATION_NAME = "ReparoAvariaByCode";
                    rest.setOpt("avaria");
                    rest.addParam("code", fieldAvaria.getText().toString().toUpperCase());
                    rest.execute();
                } else if(!hasFocus && (fieldAvaria.getText() == null || fieldAvaria.getText().toString().equals(""))) {
                    avaria = null;
                    avaria_code = "";
                    ((EpEditText)findViewById(R.id.txtAvariaCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailAvariaNome)).setText("");
                }
            }
        });
    }

    private void BindLocal() {
        this.fieldLocal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Same snapshot rule, applied to the location code.
                    local_code = fieldLocal.getText().toString();
                }
                // The result comes back through SetReturnDados with opt "local".
                if(!hasFocus && fieldLocal.getText() != null && !fieldLocal.getText().toString().equals("") && !fieldLocal.getText().toString().equals(local_code)) {
                    RestOpGetByCode rest = new RestOpGetByCode(VistoriaResultDmItemActivity.this);
                    rest.FILE = "estimativa.asmx";
                    rest.OPERATION_NAME = "ReparoLocalByCode";
                    rest.setOpt("local");
                    rest.addParam("code", fieldLocal.getText().toString().toUpperCase());
                    rest.execute();
                } else if(!hasFocus && (fieldLocal.getText() == null || fieldLocal.getText().toString().equals(""))) {
                    local = null;
                    local_code = "";
                    ((EpEditText)findViewById(R.id.txtLocalCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailLocalNome)).setText("");
                }
            }
        });
    }

    private void BindServico() {

        this.fieldServico.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    servico_code = fieldServico.getText().toString();
                }
                // Like the other code fields, this lookup runs on focus loss only when the text
                // differs from servico_code.
                if( !hasFocus && fieldServico.getText() != null && !fieldServico.getText().toString().equals("") && !fieldServico.getText().toString().equals(servico_code) ) {
                    // Uses RestOpObjList because one service code can match several rows; the
                    // reply is an ObjList handled in SetReturnDados.
                    RestOpObjList rest = new RestOpObjList(VistoriaResultDmItemActivity.this);
                    rest.FILE = "estimativa.asmx";
                    rest.OPERATION_NAME = "ReparoServicoByCode";
                    rest.addParam("code", fieldServico.getText().toString().toUpperCase());
                    // The lookup is narrowed by the container's ARM_ID, type and id, and by the
                    // user's depot.
                    rest.addParam("arm_id", container.get("ARM_ID"));
                    rest.addParam("cntr_tipo", container.get("TYPE_TIPO"));
                    rest.addParam("cntr_id", container.get("CNTR_ID"));
                    // The chosen location code is sent when set, so entering the location before
                    // the service narrows the match; otherwise an empty string is sent.
                    rest.addParam("local", (local !=null) ? local.get("LOCAL_CODE") : "");
                    rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                    rest.execute();
                } else if(!hasFocus && (fieldServico.getText() == null || fieldServico.getText().toString().equals(""))) {
                    // An emptied service field clears the selection so validate reports the
                    // service as missing.
                    servico = null;
                    servico_code = "";
                    ((EpEditText)findViewById(R.id.txtServCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailServNome)).setText("");
                }
            }
        });
    }

    private void BindSave() {
        ((EpButton)findViewById(R.id.btnSalvar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before any popup from validation or the save reply
                // appears.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Validation runs before the connectivity check. When offline, nothing is sent and
                // NoInternetActivity opens with the inspection search as its destino.
                if(validate()) {
                    if(Helper.CheckConection(VistoriaResultDmItemActivity.this)) {
                        RestOpObject rest = new RestOpObject(VistoriaResultDmItemActivity.this);
                        rest.FILE = "estimativa.asmx";
                        rest.OPERATION_NAME = "EstimativaDmItemSave";
                        // A new estimate or new item is sent as id "0".
                        rest.addParam("esmt_id", (estimativa!=null) ? estimativa.get("ESMT_ID") :"0"); //0
                        rest.addParam("ites_id", (item!=null) ? item.get("ITES_ID") : "0"); //1 0
                        rest.addParam("arm_id", container.get("ARM_ID")); //2
                        // An empty CRUN_ID or PRECAD_ID on the container is sent as "0".
                        rest.addParam("crun_id", (container.get("CRUN_ID").equals("")) ? "0" :container.get("CRUN_ID")); //3 0
                        rest.addParam("precad_id", (container.get("PRECAD_ID").equals("")) ? "0" : container.get("PRECAD_ID")); //4 0
                        // These reads rely on validate having ensured that every selection is set.
                        rest.addParam("reparm_id",servico.get("REPARM_ID")); //5
                        rest.addParam("resp_id", responsavel.get("RESPO_ID")); //6
                        rest.addParam("responsavel", responsavel.get("RESPO_CODE")); //7
                        rest.addParam("local_id", local.get("LOCAL_ID")); //8
                        rest.addParam("avaria_id", avaria.get("DAMAG_ID")); //9
                        rest.addParam("servico_id", servico.get("SERV_ID")); //10
                        // Decimal values go to the server with a comma; for example a typed "1.5"
                        // is sent as "1,5".
                        rest.addParam("comprimento", ((EpEditText)findViewById(R.id.txtComprimento)).getText().toString().replace(".",",")); //11
                        rest.addParam("largura", ((EpEditText)findViewById(R.id.txtLargura)).getText().toString().replace(".",",")); //12
                        rest.addParam("qtd", ((EpEditText)findViewById(R.id.txtQtd)).getText().toString()); //13
                        rest.addParam("observacao", ((EpEditText)findViewById(R.id.txtObservacao)).getText().toString()); //14
                        // Position 1 sends "T" and position 0 sends an empty string.
                        rest.addParam("upgrade",(sim_nao[spnUpgrade.getSelectedItemPosition()].equals("Sim")) ? "T" : ""); // 15
                        // An empty calculation type defaults to "Q" and an empty equipment type to
                        // "CON".
                        rest.addParam("tipo_calc", (servico.get("SERV_TP_CALC").equals("")) ? "Q" : servico.get("SERV_TP_CALC")); //16
                        rest.addParam("servico_tp_equip", (servico.get("SERV_TP_EQUIP").equals("")) ? "CON" : servico.get("SERV_TP_EQUIP"));
                        // The container's labour rates are sent with the decimal dot turned into a
                        // comma.
                        rest.addParam("valor_hh",container.get("HH").replace(".",","));
                        rest.addParam("valor_hh_maq",container.get("HHREEF").replace(".",","));
                        rest.addParam("cntr_tipo",container.get("TYPE_TIPO"));
                        rest.addParam("usua_id", Program.USER.get("USUA_ID"));
                        rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                        rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                        rest.execute();
                    } else {
                        // The item position given to NoInternetActivity comes from the intent
                        // extra, which is the same value onCreate stored in pos.
                        Intent i = new Intent(VistoriaResultDmItemActivity.this, NoInternetActivity.class);
                        i.putExtra("destino", VistoriaConsultaActivity.class);
                        i.putExtra("item", getIntent().getIntExtra("pos", 0));
                        startActivity(i);
                    }
                }
            }
        });
    }

    private boolean validate() {
        boolean success = true;
        // Checks run in a fixed order, length, width, quantity, then responsible, location,
        // damage, service, and the first failure alerts and returns false, so the user sees one
        // message at a time.
        EpEditText comp     = (EpEditText)findViewById(R.id.txtComprimento);
        EpEditText larg     = (EpEditText)findViewById(R.id.txtLargura);
        EpEditText qtd      = (EpEditText)findViewById(R.id.txtQtd);
        EpEditText text = (EpEditText)findViewById(R.id.txtObservacao);

        if(comp.getText().toString() != null && !comp.getText().toString().equals("")) {
            if(larg.getText().toString() != null && !larg.getText().toString().equals("")) {
                if(qtd.getText().toString() != null && !qtd.getText().toString().equals("")) {
                    // Location, damage and service must also hold their id key, since BindSave
                    // sends those ids.
                    if(responsavel == null) {
                        PopUp.Alert(this, "Atenção", "É Necessário Informar o Responsável!");
                        return false;
                    }
                    if(local == null || !local.containsKey("LOCAL_ID")) {
                        PopUp.Alert(this, "Atenção", "É Necessário Informar o Local!");
                        return false;
                    }
                    if(avaria == null || !avaria.containsKey("DAMAG_ID")) {
                        PopUp.Alert(this, "Atenção", "É Necessário Informar a Avaria!");
                        return false;
                    }
                    if(servico == null || !servico.containsKey("SERV_ID")) {
                        PopUp.Alert(this, "Atenção", "É Necessário Informar o Serviço!");
                        return false;
                    }

                } else {
                    PopUp.Alert(this, "Atenção", "É Necessário Informar a Quantidade!");
                    return false;
                }
            } else {
                PopUp.Alert(this, "Atenção", "É Necessário Informar a Largura!");
                return false;
            }
        } else {
            PopUp.Alert(this, "Atenção", "É Necessário Informar o Comprimento!");
            return false;
        }
        return success;
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key needs confirmation and, like btnSair, finishes without setting a
        // result.
        PopUp.Confirm(this, "Atenção", "Deseja Sair do Item da Avaria?", new Callable<Void>() {
            @Override
            public Void call() {
                Fechar();
                return null;
            }
        });
    }
    private void Fechar() {
        finish();
    }

    private void CloseItem(HashMap<String, String> result) {
        Intent it = new Intent();

        // Returns the three estimate totals from the save reply as strings for the caller to
        // refresh its summary.
        it.putExtra("SOMA_QTD_HH" , result.get("SOMA_QTD_HH").toString());
        it.putExtra("SOMA_HH" , result.get("SOMA_HH").toString());
        it.putExtra("SOMA_MAT" , result.get("SOMA_MAT").toString());

        // Result code 0 together with the totals is what the caller receives after a successful
        // save.
        setResult(0,it);
        finish();
    }
}

/*
 * Shows one scheduling record passed in as a string map, lets the operator complete the container
 * and driver data, and sends it to the agendamento_importacao.asmx PreGateRecebimento operation.
 * onCreate reads the item index and the map from the Intent, then sets up fields, focus handlers,
 * screen data and the next-field chain in that order, because later steps use the fields and map
 * set by earlier ones. Focus handlers check date, plate and CPF as the operator leaves each field,
 * and the save button reruns every check through validate. Replies arrive in SetReturnDados: a
 * driver lookup fills the name, and a HashMap reply opens PreGateImportacaoVistoriaActivity.
 */
package com.galvara.appsister.modules.pre_gate_importacao.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.pre_gate_importacao.lib.RestOpRecebebimento;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public class PreGateImportacaoResultActivity extends AsyncActivity {

    /**
     * Static, so setAgendamento and onCreate write the same reference for every instance; all
     * record data read below comes from this map.
     */
    private static HashMap<String, String> agendamento = null;
    private String nav_id,container,viagem,cliente_id,port_id,arm_id,transp_id,bl, depot_id,over_data, agimp_id, type_id;
    /**
     * Filled only for AGIMP_TIPO 8 or 9; lacreexp1 is never shown and serves only as the value
     * lexp1 is compared against in validate.
     */
    private String lacreexp1 = "",lacreexp2 = "",lacreexp3 = "";
    /**
     * Index into Program.PERMISSOES, used for the toolbar title and passed on to the screens
     * opened from here.
     */
    private int item;
    private EpEditText dt_fabricacao,tara,mgw,moto_cpf,moto_nome,placa,lexp1,lexp2,lexp3;
    /**
     * tCpf holds the CPF text captured when its field gains focus, so leaving the field looks the
     * driver up only when the value changed; show_lextra equal to "S" enables the third seal
     * field.
     */
    private String tCpf,tNome,tPlaca,show_lextra = "";

    public static void setAgendamento(HashMap<String, String> agendamento) {
        PreGateImportacaoResultActivity.agendamento = agendamento;
    }

    public void setItem(int item) {
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_gate_importacao_result);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        /* get item clicked */
        Bundle b = getIntent().getExtras();
        // Both extras must be present: the int cast unboxes the item extra, and InitFields reads
        // the map straight away.
        item = (int) b.get("item");
        agendamento = (HashMap<String, String>) b.get("agendamento");

        /* toolbar */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // item must be a valid index into Program.PERMISSOES.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* init fields */
        InitFields();

        /* bind dt_fabricacao */
        BindDtFabricacao();

        /* bind placa */
        BindPlaca();

        /* bind moto cpf */
        BindMotoCpf();

        /* bind other data */
        loadData();

        /* build next chain */
        BuildNexts();
    }

    /**
     * Must run before the Bind methods and BuildNexts, which use these field references and
     * show_lextra.
     */
    private void InitFields(){
        dt_fabricacao = (EpEditText) findViewById(R.id.txtDtFabricacao);
        tara = (EpEditText) findViewById(R.id.txtTara);
        mgw = (EpEditText) findViewById(R.id.txtMgw);
        moto_cpf = (EpEditText) findViewById(R.id.txtMotoCpf);
        moto_nome = (EpEditText) findViewById(R.id.txtMotoNome);
        placa = (EpEditText) findViewById(R.id.txtPlaca);
        lexp1 = (EpEditText) findViewById(R.id.txtLacreExp1);
        lexp2 = (EpEditText) findViewById(R.id.txtLacreExp2);
        lexp3 = (EpEditText) findViewById(R.id.txtLacreExp3);
        show_lextra = agendamento.get("SHOW_LACRE_EXTRA");
    }

    /**
     * Sets each field's length limit and its successor, giving the order date (6), tara (4), MGW
     * (5), CPF (11), name, plate (7), then seals. The third seal joins the chain only when
     * show_lextra is "S", matching loadData, which otherwise hides its wrapper; if it is not "S",
     * the second seal ends the chain.
     */
    private void BuildNexts(){
        dt_fabricacao.setMaxLenght(6);
        dt_fabricacao.setNexField(tara);

        tara.setMaxLenght(4);
        tara.setNexField(mgw);

        mgw.setMaxLenght(5);
        mgw.setNexField(moto_cpf);

        moto_cpf.setMaxLenght(11);
        moto_cpf.setNexField(moto_nome);

        moto_nome.setNexField(placa);

        placa.setMaxLenght(7);
        placa.setNexField(lexp1);

        lexp1.setNexField(lexp2);
        if(show_lextra != null && show_lextra.equals("S")){
            lexp2.setNexField(lexp3);
            lexp3.setLast();
        } else {
            lexp2.setLast();
        }

    }

    /*
    * Load Data
    * */
    private void loadData(){

        /* set status */
        String message = "";
        // Colour for a complete approval; only the cancelled and incomplete branches replace it.
        int cor = R.color.ag_imp_aprovado_com;

        // Status C hides the save button and never binds it. Status A with an empty AGIMP_RG or
        // MOTORISTA can still be saved but is marked incomplete. Any other status, including A
        // with both filled, shows the button and counts as complete.
        if(agendamento.get("AGIMP_STATUS").equals("C")){
            message = "CANCELADO";
            cor = R.color.ag_imp_cancelado;

            ((EpButton)findViewById(R.id.btnSave)).setVisibility(View.GONE);
        } else if(agendamento.get("AGIMP_STATUS").equals("A") && (agendamento.get("AGIMP_RG").equals("") || agendamento.get("MOTORISTA").equals(""))){
            message = "APROVADO INCOMPLETO";
            cor = R.color.ag_imp_aprovado_inc;
            BindSave();
        } else {
            ((EpButton)findViewById(R.id.btnSave)).setVisibility(View.VISIBLE);
            BindSave();
            message = "APROVADO COMPLETO";
        }

        // Only a warning: both values are compared as plain strings, and saving stays possible
        // when they differ.
        if(!agendamento.get("DT_AGENDAMENTO").equals(agendamento.get("HOJE"))){
            PopUp.Alert(this,"Atenção","Agendamento Para a Data " + agendamento.get("DT_AGENDAMENTO"));
        }

        ((LinearLayout) findViewById(R.id.wrapStatus)).setBackgroundColor(getResources().getColor(cor));
        ((EpTextView)findViewById(R.id.detailStatus)).setText(message);

        /* agimp_id */
        agimp_id = agendamento.get("AGIMP_ID");

        /* nav_id */
        nav_id = agendamento.get("NAV_ID");

        /* viagem */
        viagem = agendamento.get("AGIMP_VIAGEM");

        /* port_id */
        port_id = agendamento.get("PORT_ID");

        /* depot_id */
        depot_id = agendamento.get("DEPOT_ID");

        /* over_data */
        over_data = agendamento.get("OVERDATA");

        /* bl */
        bl = agendamento.get("BL");

        /* numero agendamento */
        ((EpTextView)findViewById(R.id.detailNumeroAgendamento)).setText(agendamento.get("AGIMP_NUMERO"));

        /* data agendamento */
        ((EpTextView)findViewById(R.id.detailDtAgendamento)).setText(agendamento.get("DT_AGENDAMENTO") + " " + agendamento.get("HORA_AGENDAMENTO"));

        /* build container */
        container = agendamento.get("CONTAINER");

        /* container */
        ((EpTextView)findViewById(R.id.detailContainer)).setText(agendamento.get("CONTAINER"));

        /* type_id */
        type_id = agendamento.get("TYPE_ID");

        /* tipo */
        ((EpTextView)findViewById(R.id.detailTipo)).setText(agendamento.get("ISO"));

        /* Data Fabricacao */
        String dtfabricacao = agendamento.get("DTFABRICACAO");
        // A 10-character value split into three slash-separated parts keeps only the last two, so
        // dd/MM/yyyy becomes MM/yyyy, the form validateFabricacao and the save expect; any other
        // value is shown as received.
        if(dtfabricacao!=null && dtfabricacao.length() == 10){
            String [] str = dtfabricacao.split("/");
            if(str.length == 3){
                dtfabricacao = str[1] + "/" + str[2];
            }
        }
        dt_fabricacao.setText(dtfabricacao);

        /* tara */
        tara.setText(agendamento.get("CNTR_TARA"));

        /* mgw */
        mgw.setText(agendamento.get("MGW"));

        /* armador */
        arm_id = agendamento.get("ARM_ID");
        ((EpTextView)findViewById(R.id.detailArmador)).setText(agendamento.get("ARM_NOME"));

        /* cliente_id */
        cliente_id = agendamento.get("CLIENTE_ID");
        ((EpTextView)findViewById(R.id.detailImportador)).setText(agendamento.get("IMPORTADOR"));

        /* BL */
        bl = agendamento.get("BL");
        ((EpTextView)findViewById(R.id.detailBl)).setText(agendamento.get("BL"));

        /* transp_id */
        transp_id = agendamento.get("TRANSP_ID");

        /* transportadora */
        ((EpTextView)findViewById(R.id.detailTransportadora)).setText(agendamento.get("TRANSPORTADORA"));

        /* Motorista CPF */
        ((EpEditText)findViewById(R.id.txtMotoCpf)).setText(agendamento.get("AGIMP_RG").replace(".","").replace("-",""));

        /* Motorista Nome */
        ((EpEditText)findViewById(R.id.txtMotoNome)).setText(agendamento.get("MOTORISTA"));

        /* Motorista Placa */
        ((EpEditText)findViewById(R.id.txtPlaca)).setText(agendamento.get("PLACA"));

        /* Lacre Termo de Exportacao */
        if(agendamento.get("AGIMP_TIPO").equals("8") || agendamento.get("AGIMP_TIPO").equals("9")){
            // The export seal stays out of lexp1, so the operator must type it for validate to
            // compare. The terminal seal fills lexp2, and LACRE_LONA fills lexp3 only when the
            // third field is shown.
            lacreexp1 = agendamento.get("LACRE_EXPORT");
            lacreexp2  = agendamento.get("LACRE_TERMINAL");
            lacreexp3  = agendamento.get("LACRE_LONA");
            lexp2.setText(lacreexp2);
            if(show_lextra != null && show_lextra.equals("S")){
                lexp3.setText(lacreexp3);
            } else {
                ((LinearLayout)findViewById(R.id.wrapperLacreExp3)).setVisibility(View.GONE);
            }
        } else {
            ((LinearLayout)findViewById(R.id.wrapperLacreExp1)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.wrapperLacreExp2)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.wrapperLacreExp3)).setVisibility(View.GONE);
        }

        /* validate dt_fabricacao on focus change */
        ((EpEditText)findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                validateFabricacao(b);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is alerted and focused;
     * true is returned only when all of them pass.
     */
    private boolean validate(){
        // A date typed without leaving its field is checked here as on leaving it. An entry that
        // check rejects has already been reported and cleared.
        if(dt_fabricacao.hasFocus()){
            // Text captured before the check, so a field that validateFabricacao clears can be
            // told apart from one that was already empty.
            String antes = dt_fabricacao.getText().toString();
            validateFabricacao(false);
            if(!antes.isEmpty() && dt_fabricacao.getText().toString().isEmpty()){
                return false;
            }
        }
        if(dt_fabricacao.getText() == null || dt_fabricacao.getText().toString().isEmpty()){
            PopUp.Alert(this,"ATENÇÃO","Por favor, informe a Data de Fabricação!");
            dt_fabricacao.requestFocus();
        } else if(tara.getText().toString().length() != 4){
            PopUp.Alert(this,"ATENÇÃO","A Tara Deve ter 4 Dígitos!");
            tara.requestFocus();
        }else if(mgw.getText().toString().length() != 5){
            PopUp.Alert(this,"ATENÇÃO","O MGW Deve ter 5 Dígitos!");
            mgw.requestFocus();
        }else if(moto_cpf.getText() != null && moto_cpf.getText().toString().isEmpty()){
            PopUp.Alert(this,"ATENÇÃO","Por favor, Informe o CPF do Motorista!");
            moto_cpf.requestFocus();
        }else if(moto_nome.getText() != null && moto_nome.getText().toString().isEmpty()){
            PopUp.Alert(this,"ATENÇÃO","Por favor, Informe o Nome do Motorista!");
            moto_nome.requestFocus();
        }else if(placa.getText() != null && placa.getText().toString().isEmpty()){
            PopUp.Alert(this,"ATENÇÃO","Por favor, Informe a Placa!");
            placa.requestFocus();
        }else if(placa.getText() != null && placa.getText().toString().length() != 7){
            PopUp.Alert(this,"ATENÇÃO","A Placa deve Possuir 7 Digitos!");
            placa.requestFocus();
        }else if(lexp1.getText().toString().equals("") && agendamento.get("AGIMP_TIPO").equals("8")){
            PopUp.Alert(this,"ATENÇÃO","É Necessário Informar o Lacre de Exportação!");
            lexp1.requestFocus();
        }else if(agendamento.get("AGIMP_TIPO").equals("8") && !lexp1.getText().toString().equals("") && !lexp1.getText().toString().trim().toUpperCase().equals(lacreexp1.trim().toUpperCase())){
            PopUp.Alert(this,"ATENÇÃO","Lacre de Exportação Inválido");
            lexp1.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * On every focus change, a non-empty CPF that fails Helper.ValidaCpf is alerted and cleared.
     * When focus leaves with a valid CPF that differs from the value captured on entry, the name
     * is cleared and motorista.asmx GetByCpf is called; SetReturnDados fills the name from its
     * reply. Leaving the CPF empty clears the name.
     */
    private void BindMotoCpf(){
        moto_cpf = (EpEditText) findViewById(R.id.txtMotoCpf);
        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if(b){
                    tCpf = moto_cpf.getText().toString();
                }

                if(!moto_cpf.getText().toString().equals("") && !Helper.ValidaCpf(moto_cpf.getText().toString())){
                    PopUp.Alert(PreGateImportacaoResultActivity.this,"ATENÇÃO","Por favor, Informe um CPF Válido!");
                    moto_cpf.setText("");
                    moto_cpf.setSelected(true);
                } else {

                    if(!b && moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") && !moto_cpf.getText().toString().equals(tCpf)){

                        ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");

                        RestOpGetByCode rest = new RestOpGetByCode(PreGateImportacaoResultActivity.this);
                        rest.FILE = "motorista.asmx";
                        rest.OPERATION_NAME = "GetByCpf";
                        rest.addParam("cpf",moto_cpf.getText().toString().toUpperCase());
                        rest.execute();

                    } else if(!b && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals("")) ){
                        ((EpEditText) findViewById(R.id.txtMotoCpf)).setText("");
                        ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");
                    }

                }
            }
        });
    }

    /**
     * The plate is upper-cased before Helper.ValidaPlaca checks it, so lower-case input is judged
     * in upper case; a plate that fails is alerted and cleared.
     */
    private void BindPlaca(){
        placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!placa.getText().toString().equals("")){
                    placa.setText(placa.getText().toString().toUpperCase());
                }

                if(!placa.getText().toString().equals("") && !Helper.ValidaPlaca(placa.getText().toString())){
                    PopUp.Alert(PreGateImportacaoResultActivity.this,"ATENÇÃO","Por favor, Informe uma PLACA Válida!");
                    placa.setText("");
                    placa.setSelected(true);
                }

            }
        });
    }

    /**
     * Each click runs validate first. On success it sends the ids that loadData kept, the current
     * field values and the login from Program.USER; the reply comes back through SetReturnDados.
     */
    private void BindSave(){
        ((EpButton)findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()){
                    RestOpRecebebimento rest = new RestOpRecebebimento(PreGateImportacaoResultActivity.this);
                    rest.FILE = "agendamento_importacao.asmx";
                    rest.OPERATION_NAME = "PreGateRecebimento";
                    rest.addParam("container",container);
                    rest.addParam("type_id",type_id);
                    rest.addParam("tara",((EpEditText) findViewById(R.id.txtTara)).getText().toString());
                    rest.addParam("mgw",((EpEditText) findViewById(R.id.txtMgw)).getText().toString());
                    // The field holds MM/yyyy, so day 01 is prefixed: MM/yyyy is sent as
                    // 01/MM/yyyy.
                    rest.addParam("dtfabricacao","01" + "/" + ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString());
                    rest.addParam("depot_id",depot_id);
                    rest.addParam("transp_id",transp_id);
                    rest.addParam("placa",((EpEditText) findViewById(R.id.txtPlaca)).getText().toString());
                    rest.addParam("moto_nome",((EpEditText) findViewById(R.id.txtMotoNome)).getText().toString());
                    rest.addParam("moto_cpf",((EpEditText) findViewById(R.id.txtMotoCpf)).getText().toString());
                    rest.addParam("nav_id",nav_id);
                    rest.addParam("viagem",viagem);
                    rest.addParam("cliente_id",cliente_id);
                    rest.addParam("port_id",port_id);
                    rest.addParam("arm_id",arm_id);
                    rest.addParam("bl",bl);
                    rest.addParam("agimp_id",agimp_id);
                    rest.addParam("over_data",over_data);
                    // Hidden seal fields are sent too, with their current text.
                    rest.addParam("lacreexp1", lexp1.getText().toString());
                    rest.addParam("lacreexp2", lexp2.getText().toString());
                    rest.addParam("lacreexp3", lexp3.getText().toString());
                    rest.addParam("user", Program.USER.get("USUA_LOGIN"));
                    rest.execute();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts PreGateImportacaoActivity with the same item, so that screen can look up its
        // title, and finishes this one.
        Intent i = new Intent(this,PreGateImportacaoActivity.class);
        i.putExtra("item",item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate leads to the same screen as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void SetReturnDados(Serializable object) {

        // An ObjLoadByCode from the CPF lookup fills the name only when it succeeded and its opt
        // is motorista; a HashMap reply opens PreGateImportacaoVistoriaActivity with the container
        // and item; null or other replies are ignored.
        if(object != null && object instanceof ObjLoadByCode){
            ObjLoadByCode obj = (ObjLoadByCode) object;
            if(obj.getSuccess() && obj.getOpt().equals("motorista")){
                ((EpEditText) findViewById(R.id.txtMotoNome)).setText(obj.getContainer().get("MOTO_NOME"));
            }
        } else if(object != null && object instanceof HashMap){
            Intent i = new Intent(this,PreGateImportacaoVistoriaActivity.class);
            i.putExtra("container",container);
            i.putExtra("item",item);
            startActivity(i);
        }

    }

    /*
    * Bind dt_fabricacao
    * */
    private void BindDtFabricacao(){
        ((EpEditText)findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                validateFabricacao(b);
            }
        });
    }

    /**
     * Acts only when focus is lost and the text, with slashes removed, is not empty. It accepts 5
     * or 6 digits and pads 5 digits with a leading zero, so 3/yyyy becomes 3yyyy, then 03yyyy. The
     * first two digits must be a month from 1 to 12 and the rest a year no later than the current
     * one; a valid entry is rewritten as 03/yyyy, and an invalid one is alerted and cleared.
     */
    private void validateFabricacao(boolean b){
        String str = ((EpEditText)findViewById(R.id.txtDtFabricacao)).getText().toString().replace("/","");
        if(b==false && !str.equals("")){
            boolean invalid = false;
            // Digits are checked before parsing, so the parseInt calls below only receive digit
            // strings.
            if(str.length() >=5 && str.length() <=6 && str.matches("\\d+")){
                if(str.length() == 5) {
                    str = "0" + str;
                }
            } else {
                invalid = true;
            }

            if(invalid == false){
                Calendar c = Calendar.getInstance();
                if(Integer.parseInt(str.substring(0,2))<= 12 && Integer.parseInt(str.substring(0,2))>= 1){
                    if(Integer.parseInt(str.substring(2,str.length())) > c.get(Calendar.YEAR)){
                        invalid = true;
                    }
                } else {
                    invalid = true;
                }
            }

            if(invalid){
                PopUp.Alert(PreGateImportacaoResultActivity.this,"Atenção","Digite uma Data de Fabricação Correta!");
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setText("");
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setSelected(true);
            } else {
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setText(str.substring(0,2) + "/" + str.substring(2,str.length()));
            }

        }
    }

}

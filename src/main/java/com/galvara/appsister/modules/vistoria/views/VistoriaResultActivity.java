/*
 * Shows a container found by a lookup and lets the user confirm its type, manufacture date, tare
 * and MGW before going on. onCreate unpacks the extras and shows any instruction text as an alert.
 * It then calls InitFields before BindTipoCntr, FillData and BuildNexts, because those read the
 * field references it sets. When the type code is edited, it is checked with the GetByCode
 * operation; the reply arrives in SetReturnDados, which sets tp_id and tp_code. Saving runs
 * validate and, if that passes, forwards the data and the entered values to
 * VistoriaResultEscolhaActivity. Back returns to the screen named by opt.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaConsultaActivity;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaConsultaActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class VistoriaResultActivity extends AsyncActivity {

    /**
     * These five come from the extras and are passed on unchanged when the user saves.
     */
    private HashMap<String, String> container;
    private HashMap<String, String> estimativa;
    private HashMap<String, String> instrucao;
    private HashMap<String, String> material;
    private ArrayList<HashMap<String, String>> cargas;
    /**
     * Both belong to this instance. onBackPressed reads opt to pick the screen to return to.
     */
    private String opt;
    private int item;
    /**
     * tp_id and tp_code hold the container type that was last accepted. tp_code is compared with
     * the type field to decide whether a new server lookup is needed.
     */
    private String tp_id;
    private String tp_code;
    private EpEditText fieldTipo;
    private EpEditText dt_fabricacao;
    private EpEditText tara;
    private EpEditText mgw;

    private boolean hasEstimativa = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_result);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle b = getIntent().getExtras();
        opt = b.getString("opt");
        // "item" must be present as an int. It indexes Program.PERMISSOES for the title and is
        // forwarded on back and on save.
        item = (int) b.get("item");

        // The casts are unchecked. container must be present, because BindTipoCntr and FillData
        // read from it without a null check.
        container = (HashMap<String, String>) b.get("container");
        estimativa = (HashMap<String, String>) b.get("estimativa");
        instrucao = (HashMap<String, String>) b.get("instrucao");
        material = (HashMap<String, String>) b.get("material");
        cargas = (ArrayList<HashMap<String, String>>) b.get("cargas");

        // Any instruction is shown as soon as the screen opens, using its INST_TEXTO.
        if (instrucao != null) {
            PopUp.Alert(this,"Atenção", instrucao.get("INST_TEXTO") );
        }

        if (estimativa != null && estimativa.get("SUCCESS").equals("true")) {
            hasEstimativa = true;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // InitFields must run first: BindTipoCntr and BuildNexts use fieldTipo and the other field
        // references it assigns.
        InitFields();
        BindTipoCntr();

        FillData();

        BuildNexts();


    }

    private void InitFields(){
        fieldTipo = findViewById( R.id.txtTipo );
        dt_fabricacao = findViewById( R.id.txtDtFabricacao );
        tara = findViewById( R.id.txtTara );
        mgw = findViewById( R.id.txtMgw );
    }

    private void BuildNexts(){
        // The limits are 4 for type, 6 for date, 4 for tare and 5 for MGW. They match the lengths
        // that validate later requires for tare and MGW. Each field hands over to the next in the
        // order type, date, tare, MGW, and MGW is marked last.
        fieldTipo.setMaxLenght( 4 );
        fieldTipo.setNexField( dt_fabricacao );
        dt_fabricacao.setMaxLenght( 6 );
        dt_fabricacao.setNexField( tara );
        tara.setMaxLenght( 4 );
        tara.setNexField( mgw );
        mgw.setMaxLenght( 5 );
        mgw.setLast();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Only replies for the "tipo" lookup are handled. Other reply types and other opt values
        // are ignored.
        if(object != null && object instanceof ObjLoadByCode ){

            ObjLoadByCode obj = (ObjLoadByCode) object;

            if( obj.getSuccess() ) {
                if (obj.getOpt().equals("tipo")) {
                    // On success the server's TYPE_CODE goes into both tp_code and the field, so
                    // they match and validate does not ask again.
                    tp_id = ((ObjLoadByCode) object).getContainer().get("TYPE_ID");
                    tp_code = ((ObjLoadByCode) object).getContainer().get("TYPE_CODE");
                    ((EpEditText) findViewById(R.id.txtTipo)).setText(((ObjLoadByCode) object).getContainer().get("TYPE_CODE"));
                }
            }else{
                if (obj.getOpt().equals("tipo")) {
                    PopUp.Alert(this, "ATENÇÃO", "Tipo de Container não Encontrado!");
                    // On failure both ids are cleared and the field is emptied. validate will then
                    // report the type as missing until a valid code is entered.
                    tp_id = "";
                    tp_code = "";
                    ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                    fieldTipo.requestFocus();
                }
            }
        }
    }

    @Override
    public void  onBackPressed() {
        Intent i = null;
        // opt is expected to be one of these seven values; "item" is forwarded to whichever screen
        // it selects.
        if(opt.equals("estimativa")){ i = new Intent(this, VistoriaConsultaActivity.class); }
        else if( opt.equals("gate") ){ i = new Intent(this, PreGateImportacaoActivity.class); }
        else if( opt.equals("descarga") ){ i = new Intent(this, DescargaActivity.class); }
        else if( opt.equals("descarga_navio") ){ i = new Intent(this, DescargaNavioActivity.class); }
        else if( opt.equals("ferrovia") ){ i = new Intent(this, DescargaFerroviaConsultaActivity.class); }
        else if( opt.equals("entrada") ){ i = new Intent(this, ContainerEntradaConsultaActivity.class); }
        else if( opt.equals("saidahub") ){ i = new Intent(this, SaidaHubActivity.class); }
        // Whichever screen is chosen gets the same "item" this screen received.
        i.putExtra("item",item);
        startActivity(i);
        // finish removes this screen, so a back press on the chosen screen does not return here.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow, enabled in onCreate, behaves exactly like back.
        onBackPressed();
        return true;
    }

    private void BindTipoCntr(){
        tp_id = container.get("TYPE_ID");
        // tp_code starts as the container's ISO, which is also put in the field. Because the two
        // match, leaving the field unchanged starts no lookup.
        tp_code = container.get("ISO");
        fieldTipo.setText( container.get("ISO") );
        fieldTipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // When the field gains focus, its current text becomes tp_code. On blur, a lookup
                // runs only if the text was changed during that focus.
                if( b ){ tp_code = fieldTipo.getText().toString(); }

                // For example, if the field gains focus holding "22G1" and loses it holding
                // "45g1", GetByCode is sent with code "45G1". Losing focus with "22G1" still there
                // sends nothing.
                if(!b && fieldTipo.getText() != null && !fieldTipo.getText().toString().equals("") && !fieldTipo.getText().toString().equals(tp_code)) {
                    RestOpGetByCode rest = new RestOpGetByCode(VistoriaResultActivity.this);
                    rest.FILE = "container_tipo.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.setOpt("tipo");
                    rest.addParam("code", fieldTipo.getText().toString().toUpperCase());
                    rest.execute();
                }else{
                    // Blurring with an empty field clears tp_id and tp_code, so validate will ask
                    // for a type.
                    if(!b && (fieldTipo.getText() == null || fieldTipo.getText().toString().equals(""))){
                        tp_id = "";
                        tp_code = "";
                        ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                    }
                }
            }
        });
    }

    private void FillData(){

        String fab = "";

        // Only a 10-character DTFABRICACAO is used, with its first 3 characters dropped. For
        // example, "15/03/2015" becomes "03/2015". Any other length leaves the date field empty.
        if(container.get("DTFABRICACAO").length() == 10){
            fab = container.get("DTFABRICACAO").substring(3,container.get("DTFABRICACAO").length());
        }


        ((EpTextView)findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpEditText)findViewById(R.id.txtDtFabricacao)).setText(fab);
        ((EpEditText)findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                validateFabricacao(b);
            }
        });

        ((EpEditText)findViewById(R.id.txtTara)).setText(container.get("CNTR_TARA"));

        // An MGW of "" or "0" is not shown, so the field stays empty and validate asks for it.
        if( !container.get("MGW").toString().equals("") && !container.get("MGW").toString().equals("0") ) {
            ((EpEditText)findViewById(R.id.txtMgw)).setText(container.get("MGW"));
        }

        ((EpTextView)findViewById(R.id.detailEnt)).setText(container.get("ATIVIDADE"));
        ((EpTextView)findViewById(R.id.detailArmador)).setText(container.get("ARM_CODE"));
        ((EpTextView)findViewById(R.id.detailCliente)).setText(container.get("LESSOR_NOME"));

        // The off-hire criterion row is shown only when the key exists and its value is not blank
        // after trimming.
        if( container.containsKey("OFFCNTR_CRITERIO") && container.get("OFFCNTR_CRITERIO") != null && !container.get("OFFCNTR_CRITERIO").toString().trim().equals("") ){
            ((EpTextView)findViewById(R.id.detailOffCrit)).setText(container.get("OFFCNTR_CRITERIO"));
            ((LinearLayout)findViewById(R.id.wrapOffCrit)).setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout)findViewById(R.id.wrapOffCrit)).setVisibility(View.GONE);
        }

        // The grade row shows "CODE - NOME" in upper case, or just the code if there is no name.
        // Without a code the row is hidden.
        if( container.containsKey("GRADE_CODE") && !container.get("GRADE_CODE").toString().equals("") ){
            String desc = container.get("GRADE_CODE");
            if( container.containsKey("GRADE_NOME") && !container.get("GRADE_NOME").toString().equals("") ){
                desc += " - "+ container.get("GRADE_NOME");
            }
            ((EpTextView)findViewById(R.id.detailGrade)).setText( desc.toUpperCase() );
        }else{
            ((LinearLayout)findViewById(R.id.wrapGrade)).setVisibility(View.GONE);
        }

        // For ARM_CODE "MSC", in any letter case, the grade label reads "ePTI".
        if(container.get("ARM_CODE").toUpperCase().equals("MSC")){ ( (EpTextView)findViewById(R.id.labelGrade)).setText( "ePTI" ); }


        ((EpButton)findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate can return false after starting a type lookup. In that case the user
                // has to tap save again once the reply has updated the type.
                if(validate()){
                    Intent i = new Intent(VistoriaResultActivity.this,VistoriaResultEscolhaActivity.class);
                    i.putExtra("opt", opt);
                    i.putExtra("item", item);
                    i.putExtra("container", container);
                    i.putExtra("estimativa", estimativa);
                    i.putExtra("instrucao", instrucao);
                    i.putExtra("material", material);
                    i.putExtra("cargas", cargas);
                    i.putExtra("tp_id", tp_id);
                    i.putExtra("tp_code", tp_code);
                    // The date is sent as it is shown, normally "MM/YYYY" after validateFabricacao
                    // has formatted it.
                    i.putExtra("dt_fabricacao", ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString());
                    i.putExtra("mgw", ((EpEditText) findViewById(R.id.txtMgw)).getText().toString());
                    i.putExtra("tara", ((EpEditText) findViewById(R.id.txtTara)).getText().toString());
                    startActivity(i);
                }
            }
        });

    }

    /**
     * b is the field's focus state. The check runs only when focus is lost and the text is not
     * empty; slashes are removed first.
     */
    private void validateFabricacao(boolean b){

        String value = ((EpEditText)findViewById(R.id.txtDtFabricacao)).getText().toString().replace("/","");
        if(!b && !value.equals("")){
            boolean error = false;

            Calendar c = Calendar.getInstance();

            // Only 5 or 6 digits are accepted. A 5-digit value gets a leading zero, so "32015"
            // becomes "032015".
            if( value.length() < 5 || value.length() > 6 || !value.matches("\\d+") ){
                error = true;
            }else{
                if( value.length() == 5 ){ value = "0"+value; }
            }

            if(!error){
                // The month must be between 1 and 12, and the year may not be later than the
                // current year. For example, "132015" fails on the month, while "032015" is shown
                // as "03/2015".
                if(Integer.parseInt(value.substring(0,2)) > 12 || Integer.parseInt(value.substring(0,2)) < 1){
                    error = true;
                }else{
                    if(Integer.parseInt(value.substring(2,value.length())) > c.get(Calendar.YEAR) ){
                        error = true;
                    }
                }
            }

            if(error){
                PopUp.Alert(VistoriaResultActivity.this, "Atenção","Digite uma Data de Fabricação Correta!");
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setText("");
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setSelected(true);
            }else{
                ((EpEditText)findViewById(R.id.txtDtFabricacao)).setText(value.substring(0,2)+"/"+value.substring(2,value.length()));
            }
        }


    }

    private void ShowPicker(){
        String data = ((EpTextView)findViewById(R.id.detailDtFabricacao)).getText().toString();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        if(data.length() == 7){
            // The date is read from the text "MM/YYYY": month from the first two characters, year
            // from characters 3 to 6.
            month = Integer.parseInt(data.substring(0,2)) + 1;
            year = Integer.parseInt(data.substring(3,7)) ;

        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                EpTextView tv = ((EpTextView)findViewById(R.id.detailDtFabricacao));
                String m = "";
                // The picker's month is zero-based and is padded to two digits. For example,
                // monthOfYear 2 gives "03", and the text becomes "03/2015".
                if(String.valueOf(monthOfYear + 1).length() < 2 ){
                    m = "0"+String.valueOf(monthOfYear + 1);
                }else{
                    m = String.valueOf(monthOfYear + 1);
                }
                String str = m + "/"+year ;
                tv.setText(str);

                ((EpEditText)findViewById(R.id.txtTara)).requestFocus();

            }
        }, year, month, 1){
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Hide the day spinner so only month and year can be chosen
                int datePickerDayId = this.getContext().getResources().getIdentifier("android:id/day", null, null);
                // getIdentifier returns 0 when no such id exists, so the day spinner is hidden
                // only if it can be found.
                if (datePickerDayId != 0) {
                    View datePickerDayView = findViewById(datePickerDayId);
                    if (datePickerDayView != null) {
                        datePickerDayView.setVisibility(View.GONE);
                    }
                }




            }
        };


        // No date after the present moment can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }

    private boolean validate(){
        // The date check runs first, so a bad date is cleared here and then reported as missing
        // below. Only the first failing rule raises an alert, in this order: date, MGW, tare, tare
        // length 4, MGW length 5, then type. A tare of "0000" or an MGW of "00000" counts as
        // missing. A type not yet looked up is sent for lookup and the save waits for the next tap.
        validateFabricacao(false);
        boolean success = true;
        EpEditText datafab = ((EpEditText)findViewById(R.id.txtDtFabricacao));
        EpEditText cntrmgw = ((EpEditText)findViewById(R.id.txtMgw));
        EpEditText tara = ((EpEditText)findViewById(R.id.txtTara));

        if( datafab.getText().toString() == null || datafab.getText().toString().equals("") ){
            PopUp.Alert(VistoriaResultActivity.this,"Atenção","É Necessário Informar a Data de Fabricação!");
            success = false;
        }else if( cntrmgw.getText().toString() == null || cntrmgw.getText().toString().equals("") || cntrmgw.getText().toString().equals("00000") ){
            PopUp.Alert(VistoriaResultActivity.this,"Atenção","É Necessário Informar o MGW!");
            success = false;
        }  else if( tara.getText().toString() == null || tara.getText().toString().equals("") || tara.getText().toString().equals("0000") ){
            PopUp.Alert(VistoriaResultActivity.this,"Atenção","É Necessário Informar a Tara!");
            success = false;
        }else if( tara.getText().toString().length() > 4 || tara.getText().toString().length() < 4  ){
            PopUp.Alert(VistoriaResultActivity.this,"Atenção","A Tara deve Possuir 4 Digitos!");
            success = false;
        }else if( cntrmgw.getText().toString().length() > 5 || cntrmgw.getText().toString().length() < 5  ){
            PopUp.Alert(VistoriaResultActivity.this,"Atenção","O MGW deve Possuir 5 Digitos!");
            success = false;
        }
        if( success ){
            String tipo = fieldTipo.getText().toString();
            // An empty type is reported here, for example after a failed lookup has cleared the
            // field.
            if( tipo.equals("") ){
                PopUp.Alert(VistoriaResultActivity.this,"Atenção","É Necessário Informar o Tipo de Container!");
                success = false;
            }else if( !tipo.equals(tp_code) ){
                RestOpGetByCode rest = new RestOpGetByCode(VistoriaResultActivity.this);
                rest.FILE = "container_tipo.asmx";
                rest.OPERATION_NAME = "GetByCode";
                rest.setOpt("tipo");
                rest.addParam("code", tipo.toUpperCase());
                rest.execute();
                success = false;
            }
        }
        return success;

    }

}

/*
 * Shows one container's details for an "OK" inspection, lets the user correct the manufacture
 * month, MGW, tare, container type, cargo type, washing kind and person responsible, and posts the
 * result to the estimativa web service. onCreate reads the extras into maps, then BindTipoCntr and
 * FillData fill the views and attach focus, click and spinner listeners. Type and responsible
 * codes are looked up through RestOpGetByCode, and the save goes through RestOpObject.
 * SetReturnDados tells the answers apart by their class: ObjLoadByCode for lookups, HashMap for
 * the save. The fields tp_id/tp_code and responsavel/respo_code are shared by the focus listeners,
 * validate, that callback and SaveEstimativa.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Screen built on AsyncActivity; the asynchronous answers handled here arrive in the overridden
 * SetReturnDados, not in the code that starts the requests.
 */
public class EstimativaOkResultActivity extends AsyncActivity{

    /**
     * Index into Program.PERMISSOES for the toolbar title; it is also passed on as the "item"
     * extra to whichever screen is opened next.
     */
    private static int item;
    /**
     * Origin key from the extras; "estimativa", "gate" and "descarga" choose where back navigation
     * goes, and "gate" also chooses where to go after a successful save.
     */
    private static String opt;

    /**
     * Row of the container being inspected, keyed by column names such as CONTAINER, ISO,
     * DTFABRICACAO and CODCARGA; FillData and SaveEstimativa read it without null checks, so the
     * extra must be present.
     */
    private HashMap<String, String> container;
    private HashMap<String, String> estimativa;
    private HashMap<String, String> instrucao;
    private HashMap<String, String> material;
    private HashMap<String, String> responsavel;
    /**
     * Cargo types shown in spnTpCarga; spinner position p stands for cargas.get(p - 1), because
     * position 0 holds the placeholder.
     */
    private ArrayList<HashMap<String, String>> cargas;

    private Spinner spnTpCarga;

    /**
     * Set only when the estimativa extra reports SUCCESS "true"; it lets the save button skip the
     * confirmation dialog.
     */
    private boolean hasEstimativa = false;

    /**
     * tp_id is sent as type_id; tp_code is the code the type field is compared against to decide
     * whether a new lookup is needed.
     */
    private String tp_id;
    private String tp_code;
    private EpEditText fieldTipo;

    private Spinner spnMaterial;
    private Spinner spnLavacao;
    /**
     * Positions 0, 1 and 2 are sent as "N", "S" and "Q"; any position above 0 shows the
     * responsible block and makes a responsible person required.
     */
    private String[] lavacaoList = {"Não Possui","Simples","Química"};

    /**
     * Snapshot of the responsible code taken when its field gains focus, used on focus loss to
     * skip a lookup when nothing changed.
     */
    private String respo_code;
    private EpEditText fieldResponsavel;

    /**
     * Reads the extras, shows any instruction, sets the toolbar, then binds the type field before
     * FillData, because FillData's save handler and validate read fieldTipo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimativa_ok_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        android.os.Bundle b = getIntent().getExtras();
        opt = b.getString("opt");
        // The "item" extra is cast to int, so it must be present, or unboxing fails.
        item = (int) b.get("item");
        container = (HashMap<String, String>) b.get("container");
        estimativa = (HashMap<String, String>) b.get("estimativa");
        instrucao = (HashMap<String, String>) b.get("instrucao");
        material = (HashMap<String, String>) b.get("material");
        cargas = (ArrayList<HashMap<String, String>>) b.get("cargas");

        // Any instruction text for this container is shown at once, before the form is filled.
        if(instrucao != null){
            PopUp.Alert(this, "Atenção", instrucao.get("INST_TEXTO"));
        }

        if(estimativa !=  null){
            // estimativa must carry a SUCCESS entry whenever it is present, since it is compared
            // without a null check.
            if(estimativa.get("SUCCESS").equals("true")){ hasEstimativa = true; }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title comes from the permission entry at index item, so item must be a valid index into
        // Program.PERMISSOES.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spnTpCarga = (Spinner) findViewById(R.id.spnTpCarga);

        BindTipoCntr();

        FillData();

    }

    /**
     * Copies container values into the views, installs the manufacture-date check and the save
     * button, then binds the responsible field and fills both spinners.
     */
    private void FillData(){

        String fab = "";
        // Only a 10-character date such as "15/03/2018" is trimmed to its month and year,
        // "03/2018"; any other length leaves the field empty.
        if(container.get("DTFABRICACAO").length() == 10){
            fab = container.get("DTFABRICACAO").substring(3, container.get("DTFABRICACAO").length());
        }

        ((EpTextView) findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(fab);
        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Checks and normalizes the manufacture month whenever the field loses focus.
            @Override
            public void onFocusChange(View view, boolean b) {

                // Slashes are removed first, so "03/2018" becomes "032018" and the digit checks
                // below see a plain number.
                String value = ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString().replace("/", "");

                // Runs only on focus loss with some text, so an empty field is left for validate
                // to report.
                if(!b && !value.equals("")){
                    boolean error = false;

                    // Five or six digits are accepted; five digits get a leading zero, e.g.
                    // "32018" becomes "032018".
                    if(value.length() >= 5 && value.length() <= 6 && value.matches("\\d+")){
                        if(value.length() == 5){
                            value = "0"+value;
                        }
                    }else{
                        error = true;
                    }

                    Calendar c = Calendar.getInstance();
                    // The first two digits must be a month from 1 to 12; "132018" fails here
                    // because 13 is out of range.
                    if(!error && Integer.parseInt(value.substring(0,2)) <= 12 && Integer.parseInt(value.substring(0,2)) >= 1){

                        // The remaining digits are the year, which may not be later than the
                        // current year; no lower limit is applied.
                        if(Integer.parseInt(value.substring(2,value.length())) > c.get(Calendar.YEAR)){
                            error = true;
                        }

                    }else{
                        error = true;
                    }

                    // A rejected entry is reported and the field is cleared, which is how validate
                    // detects the failure.
                    if(error){
                        PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "Digite uma Data de Fabricação Correta!");
                        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText("");
                        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setSelected(true);
                    }else{
                        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(value.substring(0,2)+"/"+value.substring(2,value.length()));
                    }

                }

            }
        });
        ((EpTextView) findViewById(R.id.detailDtEntrada)).setText(container.get("DTENTRADA"));
        ((EpTextView) findViewById(R.id.detailTpEntrada)).setText(container.get("ATIVIDADE"));
        ((EpTextView) findViewById(R.id.detailDepot)).setText(container.get("PATIO"));
        ((EpTextView) findViewById(R.id.detailArmador)).setText(container.get("ARMADOR"));
        ((EpTextView) findViewById(R.id.detailCliente)).setText(container.get("LESSOR_NOME"));
        ((EpTextView) findViewById(R.id.detailStatusCntr)).setText(container.get("STAT_NOME"));
        ((EpTextView) findViewById(R.id.detailStatusReefer)).setText(container.get("STATUS_REEFER"));

        ((EpEditText) findViewById(R.id.txtTara)).setText(container.get("CNTR_TARA"));
        // MGW is copied only when it is neither empty nor "0", so a zero value shows as an empty
        // field that validate will ask for.
        if(!container.get("MGW").toString().equals("")  && !container.get("MGW").toString().equals("0")){
            ((EpEditText) findViewById(R.id.txtMgw)).setText(container.get("MGW"));
        }
        ((EpEditText) findViewById(R.id.txtCsc)).setText(container.get("CSC"));

        if(estimativa != null){
            ((EpEditText) findViewById(R.id.txtObservacao)).setText(estimativa.get("ESMT_OBSERVACAO"));
        }

        ((EpButton) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent unless validate passes; a new record needs confirmation, while
                // an existing estimate (hasEstimativa) is saved at once.
                if(validate()){

                    if(hasEstimativa){
                        SaveEstimativa();
                    }else{
                        PopUp.Confirm(EstimativaOkResultActivity.this, "Atenção",
                                "Deseja Vistoriar como OK?", new Callable<Void>() {
                                    @Override
                                    public Void call() {
                                        SaveEstimativa();
                                        return null;
                                    }
                                });
                    }

                }

            }
        });

        // Runs after the save handler is installed; CarregaLavacao creates spnLavacao, which
        // validate and SaveEstimativa read later.
        BindResponsavel();
        CarregaTpsCarga();
        CarregaLavacao();

    }

    /**
     * Sends every form value in one EstimativaOkCreate call when a connection exists; otherwise it
     * opens the no-internet screen with this flow's consulta screen as the destination.
     */
    private void SaveEstimativa(){

        if(Helper.CheckConection(EstimativaOkResultActivity.this)){

            RestOpObject rest = new RestOpObject(EstimativaOkResultActivity.this);
            rest.FILE = "estimativa.asmx";
            rest.OPERATION_NAME = "EstimativaOkCreate";
            // Without an existing estimate the id "0" is sent.
            rest.addParam("esmt_id", (estimativa != null) ? estimativa.get("ESMT_ID") : "0");
            // Empty PRECAD_ID or CRUN_ID values are sent as "0" rather than as empty strings.
            rest.addParam("precad_id", container.get("PRECAD_ID").equals("") ? "0" : container.get("PRECAD_ID") );
            rest.addParam("crun_id", container.get("CRUN_ID").equals("") ? "0" : container.get("CRUN_ID") );
            rest.addParam("container", container.get("CONTAINER"));
            rest.addParam("type_id", tp_id);
            rest.addParam("type_cntr", container.get("TYPE_TIPO"));
            rest.addParam("arm_id", container.get("ARM_ID"));
            rest.addParam("arm_pti_ok", container.get("ARM_BOX_PTI_OK"));
            rest.addParam("cliente_id", container.get("LESSOR_ID"));
            // The field holds "MM/yyyy", so prefixing "01/" sends the first day of that month,
            // e.g. "01/03/2018".
            rest.addParam("dt_fabricacao", "01/"+((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString());
            rest.addParam("mgw", ((EpEditText) findViewById(R.id.txtMgw)).getText().toString());
            rest.addParam("tara", ((EpEditText) findViewById(R.id.txtTara)).getText().toString());
            rest.addParam("material_id",  material.get("MATER_ID"));

            rest.addParam("csc", "ACEPT");
            // The spinner position is reduced by one to skip the placeholder; validate has already
            // rejected position 0.
            rest.addParam("carga_id",  cargas.get(spnTpCarga.getSelectedItemPosition()-1).get("CARG_ID"));
            rest.addParam("observacao", ((EpEditText) findViewById(R.id.txtObservacao)).getText().toString());
            rest.addParam("dtok", container.get("DATAOK"));

            // Washing position 0 or any other value gives "N", position 1 gives "S", position 2
            // gives "Q".
            String lav = "N";
            if(spnLavacao.getSelectedItemPosition() == 1){
                lav = "S";
            }else if (spnLavacao.getSelectedItemPosition() == 2){
                lav = "Q";
            }

            rest.addParam("lavacao",  lav);
            // With no responsible selected, "0" is sent as respo_id.
            rest.addParam("respo_id", (responsavel != null) ? responsavel.get("RESPO_ID") : "0");
            rest.addParam("actvy_id_in", container.get("CODATIV"));
            // Size comes from the first ISO character: "22G1" gives "20", and any other first
            // character gives "40".
            rest.addParam("cntr_size", container.get("ISO").substring(0,1).equals("2") ? "20" : "40");
            rest.addParam("usua_id", Program.USER.get("USUA_ID"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));

            // The answer comes back as a HashMap in SetReturnDados, which reports it and navigates
            // on success.
            rest.execute();

        }else{
            Intent i = new Intent(EstimativaOkResultActivity.this, NoInternetActivity.class);
            i.putExtra("destino", EstimativaOkConsultaActivity.class);
            startActivity(i);
        }

    }

    /**
     * Starts from the container's own type and, on each focus loss, looks up a changed code or
     * clears an emptied one.
     */
    private void BindTipoCntr(){

        tp_id = container.get("TYPE_ID");
        tp_code = container.get("ISO");

        fieldTipo = ((EpEditText) findViewById(R.id.txtTipo));
        fieldTipo.setText(container.get("ISO"));
        fieldTipo.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus records the current text, so leaving the field unchanged does not
                // trigger a lookup.
                if (hasFocus) {
                    tp_code = fieldTipo.getText().toString();
                }

                // A changed, non-empty code is looked up in upper case with opt "tipo";
                // SetReturnDados then fills tp_id and tp_code or clears them.
                if(!hasFocus && fieldTipo.getText() != null && !fieldTipo.getText().toString().equals("") && !fieldTipo.getText().toString().equals(tp_code)){

                    RestOpGetByCode rest = new RestOpGetByCode(EstimativaOkResultActivity.this);
                    rest.FILE = "container_tipo.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.setOpt("tipo");
                    rest.addParam("code", fieldTipo.getText().toString().toUpperCase());
                    rest.execute();
                }else if(!hasFocus && (fieldTipo.getText() == null || fieldTipo.getText().toString().equals(""))){
                    tp_id = "";
                    tp_code ="";
                    ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                }
            }
        });

    }

    /**
     * Opens a month-and-year picker seeded from detailDtFabricacao when it holds "MM/yyyy", e.g.
     * "03/2018" gives month index 2 and year 2018; otherwise it uses the current month.
     */
    private void ShowPicker(){

        String data = ((EpTextView)findViewById(R.id.detailDtFabricacao)).getText().toString();

        Calendar c = Calendar.getInstance();
        int year, month;
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        if(data.length() == 7){
            month = Integer.parseInt(data.substring(0,2))-1;
            year = Integer.parseInt(data.substring(3,7));
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, pickerListener, year, month, 1 )
        {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // The platform's own day column id is looked up by name; a result of 0 means the
                // id was not found and the dialog is left as it is.
                int day_id = getContext().getResources().getIdentifier("android:id/day", null, null);

                if(day_id!=0){

                    View dayPicker = findViewById(day_id);
                    if(dayPicker!=null){
                        // only month and year are picked
                        dayPicker.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Dates after today cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Writes the picked month as a two-digit "MM/yyyy" and then moves focus to the tare field.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            EpTextView tv =((EpTextView)findViewById(R.id.detailDtFabricacao));
            // The zero-based month is shifted, so month 2 in 2018 becomes "03/2018".
            String data = String.format("%02d", (month+1))+"/"+year;
            tv.setText(data);

            EpEditText tara = ((EpEditText) findViewById(R.id.txtTara));
            tara.requestFocus();
        }
    };

    private void CarregaMateriais(){

    }

    /**
     * Builds the cargo list with a placeholder first and preselects the container's current cargo
     * by code.
     */
    private void CarregaTpsCarga() {

        spnTpCarga = (Spinner) findViewById(R.id.spnTpCarga);

        // With no cargas the spinner holds only the placeholder, so validate can never pass the
        // cargo check.
        int tamanho = (cargas != null && cargas.size() > 0) ? 1+cargas.size() : 1;

        String[] dados = new String[tamanho];
        dados[0] = " ----- Selecione ----- ";

        int i = 0;
        int select = 0;
        if (cargas != null) {
            for (HashMap<String, String> o : cargas) {
                dados[i + 1] = o.get("CARG_NOME").toString();
                i++;
                // select == 0 keeps the first match; with codes [A, B, B] and CODCARGA "B" the
                // selection is position 2.
                if (container.get("CODCARGA").toString().equals(o.get("CARG_CODE").toString()) && select == 0) {
                    select = i;
                }
            }
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout._spinner_item, dados);
        spnTpCarga.setAdapter(adapter);
        spnTpCarga.setSelection(select);

    }

    /**
     * Fills the washing spinner and ties the responsible block to it.
     */
    private void CarregaLavacao() {

        spnLavacao = (Spinner) findViewById(R.id.spnLavacao);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout._spinner_item, lavacaoList);
        spnLavacao.setAdapter(adapter);

        spnLavacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Choosing "no washing" hides the block and forgets the responsible person, so
                // validate stops requiring one and respo_id goes out as "0".
                if(i > 0){ ((LinearLayout) findViewById(R.id.wrapResponsavel)).setVisibility(LinearLayout.VISIBLE); }
                else{
                    ((LinearLayout) findViewById(R.id.wrapResponsavel)).setVisibility(LinearLayout.GONE);
                    responsavel = null;
                    respo_code ="";
                    ((EpEditText) findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView)findViewById(R.id.detailRespoNome)).setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

    }

    /**
     * Same focus pattern as the type field: snapshot on focus, lookup of a changed code on focus
     * loss, clearing of an emptied field.
     */
    private void BindResponsavel(){

        fieldResponsavel = ((EpEditText) findViewById(R.id.txtRespoCode));
        fieldResponsavel.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    respo_code = fieldResponsavel.getText().toString();
                }

                if (!hasFocus && fieldResponsavel.getText() != null && !fieldResponsavel.getText().toString().equals("") && !fieldResponsavel.getText().toString().equals(respo_code)) {

                    RestOpGetByCode rest = new RestOpGetByCode(EstimativaOkResultActivity.this);
                    rest.FILE = "estimativa.asmx";
                    rest.OPERATION_NAME = "ReparoResponsavelByCode";
                    // opt "responsavel" is only compared against "tipo" in SetReturnDados, which
                    // treats any other opt as a responsible lookup.
                    rest.setOpt("responsavel");
                    rest.addParam("code", fieldResponsavel.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!hasFocus && (fieldResponsavel.getText() == null || fieldResponsavel.getText().toString().equals(""))) {
                    responsavel = null;
                    respo_code = "";
                    ((EpEditText) findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView) findViewById(R.id.detailRespoNome)).setText("");
                }
            }
        });

    }

    /**
     * Handles the lookup answers (ObjLoadByCode) and the save answer (HashMap); any other object,
     * or null, is ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {

        if (object != null && object instanceof ObjLoadByCode) {

            ObjLoadByCode obj = (ObjLoadByCode) object;

            if (obj.getSuccess()) {

                if (obj.getOpt().equals("tipo")) {
                    // Setting tp_code and the field to the same TYPE_CODE is what lets validate's
                    // type comparison pass on the next tap.
                    tp_id = ((ObjLoadByCode) object).getContainer().get("TYPE_ID");
                    tp_code = ((ObjLoadByCode) object).getContainer().get("TYPE_CODE");
                    ((EpEditText) findViewById(R.id.txtTipo)).setText(((ObjLoadByCode) object).getContainer().get("TYPE_CODE"));
                }else{
                    // The whole returned map is kept, and its RESPO_ID is what SaveEstimativa
                    // sends.
                    responsavel = obj.getContainer();
                    ((EpEditText) findViewById(R.id.txtRespoCode)).setText(responsavel.get("RESPO_CODE"));
                    ((EpTextView) findViewById(R.id.detailRespoNome)).setText(responsavel.get("RESPO_NOME"));
                }

            } else {

                // A failed lookup clears the value and returns focus to the field so the user can
                // retype it.
                if (obj.getOpt().equals("tipo")) {
                    PopUp.Alert(EstimativaOkResultActivity.this, "ATENÇÃO", "Tipo de Container não Encontrado!");
                    tp_id = "";
                    tp_code = "";
                    ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                    fieldTipo.requestFocus();
                } else {
                    PopUp.Alert(EstimativaOkResultActivity.this, "ATENÇÃO", "Responsável não Encontrado!");
                    responsavel = null;
                    respo_code = "";
                    ((EpEditText) findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView) findViewById(R.id.detailRespoNome)).setText("");
                    ((EpEditText) findViewById(R.id.txtRespoCode)).requestFocus();
                }

            }

        }else if(object != null && object instanceof HashMap){

            HashMap<String, String> result = (HashMap<String, String>) object;

            // On success a message is shown and, 2000 ms later, the screen moves on; with opt
            // "gate" it goes to the pre-gate screen, and otherwise to the consulta screen.
            if(result.get("SUCCESS").equals("true")){

                PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "Operação Realizada Com Sucesso!");
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i;
                        if(opt.equals("gate")){
                            i = new Intent(EstimativaOkResultActivity.this, PreGateImportacaoActivity.class);
                        }else {
                            i = new Intent(EstimativaOkResultActivity.this, EstimativaOkConsultaActivity.class);
                        }
                        i.putExtra("item", item);
                        startActivity(i);
                        finish();
                    }
                }, 2000);

            }else{
                // The server's ERROR text is shown as it is, and the form stays open for another
                // try.
                PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", result.get("ERROR"));
            }

        }

    }

    /**
     * Returns to the screen chosen by opt, passing item along, and finishes this one.
     */
    @Override
    public void onBackPressed() {

        Intent i = null;

        if(opt.equals("estimativa")){
            i = new Intent(EstimativaOkResultActivity.this, EstimativaOkConsultaActivity.class);
        }else if(opt.equals("gate")){
            i = new Intent(EstimativaOkResultActivity.this, PreGateImportacaoActivity.class);
        }else if(opt.equals("descarga")){
            i = new Intent(EstimativaOkResultActivity.this, DescargaActivity.class);
        }

        i.putExtra("item", item);
        startActivity(i);
        finish();

    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Runs the checks in a fixed order and shows one message for the first that fails, so the user
     * fixes fields one at a time.
     */
    private boolean validate(){

        boolean success = true;

        EpEditText campoData = (EpEditText) findViewById(R.id.txtDtFabricacao);
        EpEditText campoMgw = (EpEditText) findViewById(R.id.txtMgw);
        EpEditText campoTara = (EpEditText) findViewById(R.id.txtTara);

        // The date is checked and formatted when its field loses focus, so that check runs here
        // first. An entry it rejects has already been reported and cleared.
        if(campoData.hasFocus()){
            String dataAntes = campoData.getText().toString();
            campoData.clearFocus();
            if(!dataAntes.equals("") && campoData.getText().toString().equals("")){
                return false;
            }
        }

        // The date, MGW and tare must not be empty, a cargo type must be chosen, and a responsible
        // is needed only when washing is above position 0.
        if(campoData.getText().toString() == null || campoData.getText().toString().equals("")){
            PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "É Necessário Informar a Data de Fabricação!");
            success = false;
        }else if(campoMgw.getText().toString() == null || campoMgw.getText().toString().equals("")){
            PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "É Necessário Informar o MGW!");
            success = false;
        }else if(campoTara.getText().toString() == null || campoTara.getText().toString().equals("")){
            PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "É Necessário Informar a Tara!");
            success = false;
        }else if(spnTpCarga.getSelectedItemPosition() == 0){
            PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "É Necessário Selecionar o Tipo da Carga!");
            success = false;
        }else if(responsavel == null && spnLavacao.getSelectedItemPosition() > 0){
            PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "É Necessário Informar o Responsável!");
            success = false;
        }else if(campoTara.getText().toString().length() > 4 || campoTara.getText().toString().length() < 4){
            PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "A Tara deve Possuir 4 Digitos!");
            success = false;
        }else if(campoMgw.getText().toString().length() > 5 || campoMgw.getText().toString().length() < 5) {
            PopUp.Alert(EstimativaOkResultActivity.this, "Atenção", "O MGW deve Possuir 5 Digitos!");
            success = false;
        }else if(!fieldTipo.getText().toString().equals(tp_code)){
            // A type not yet looked up is sent for lookup, and the save waits for the next tap.
            RestOpGetByCode rest = new RestOpGetByCode(EstimativaOkResultActivity.this);
            rest.FILE = "container_tipo.asmx";
            rest.OPERATION_NAME = "GetByCode";
            rest.setOpt("tipo");
            rest.addParam("code", fieldTipo.getText().toString().toUpperCase());
            rest.execute();
            success = false;
        }

        return success;

    }
}

/*
 * Shows the inventory details of one container, received as map extras from the search screen, and
 * records its exit. The user fills in the plate and the driver CPF, picks the exit date and time,
 * and picks an activity from SisInventarioListAtividadesActivity. When the CPF field loses focus
 * with a changed value, a "LoadMotorista" request runs. Its ObjLoadByCode reply fills in the
 * driver, while a HashMap reply after Save confirms success and returns to the search screen. The
 * date flow shares cIn: a click parses the field into cIn, the date picker sets the day, the time
 * picker that follows sets the hour and minute, and the formatted text goes back into the field
 * that Save sends.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperData;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Classe que exibe os Dados do Inventario e registra a saída do CONTAINER
 */
public class SisInventarioSaidaResultActivity extends AsyncActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener {
    /**
     * These fields are static, so their values outlive the instance and are shared with any later
     * one. onCreate overwrites all but opt from the Intent and clears atividade, so a pick is kept
     * only for the screen on which it was chosen.
     */
    private static int item = 0;
    private static String opt;
    private static HashMap<String, String> inventario = null;
    private static HashMap<String, String> armador = null;
    private static HashMap<String, String> container = null;
    private static HashMap<String, String> localizacao = null;
    private static HashMap<String, String> type = null;
    private static HashMap<String, String> act_in = null;
    private static HashMap<String, String> moto_in = null;
    private static ArrayList<HashMap<String, String>> atividades = null;
    /**
     * Set only by onActivityResult from the activity list screen. It stays null until the user
     * picks an activity, and Save reads its ACTVY_ID.
     */
    private static HashMap<String, String> atividade = null;
    private EpEditText placa, moto_cpf, moto_placa;
    private EpTextView fAtividade;

    /**
     * The CPF as it was when the field gained focus. On focus loss it is compared with the current
     * text so an unchanged CPF does not trigger another lookup.
     */
    private String tCpf = "";
    private String tPlaca = "";
    /**
     * The driver id from the last lookup. It is cleared when a lookup fails or the CPF is emptied.
     */
    private String moto_id = "";
    /**
     * The date and time being edited. It starts at the current moment, is replaced by a parse of
     * the field text each time the picker opens, and is reset to now on cancel.
     */
    private Calendar cIn = Calendar.getInstance();
    /**
     * Used only as the fragment tag for the pickers. It holds "cin" until the date field is first
     * clicked, then "dtIn".
     */
    private String dateCliqued = "cin";
    String strData;

    /**
     * Evento OnCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_saida_result);
        Bundle extras = getIntent().getExtras();
        // These keys are the ones the search screen puts in its Intent.
        item = (int) extras.get("item");
        inventario = (HashMap<String, String>) extras.get("inventario");
        armador = (HashMap<String, String>) extras.get("armador");
        container = (HashMap<String, String>) extras.get("container");
        localizacao = (HashMap<String, String>) extras.get("localizacao");
        type = (HashMap<String, String>) extras.get("type");
        act_in = (HashMap<String, String>) extras.get("act_in");
        moto_in = (HashMap<String, String>) extras.get("moto_in");
        atividades = (ArrayList<HashMap<String, String>>) extras.get("atividades");
        atividade = null;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after the static maps are assigned, because it reads them to fill the labels.
        LoadData();
        EpButton btn = (EpButton) findViewById(R.id.btnSave);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Helper.CheckConection(SisInventarioSaidaResultActivity.this)){
                    try {
                        RestOpObject rest = new RestOpObject(SisInventarioSaidaResultActivity.this);
                        rest.setOpt("save");
                        rest.FILE = "sis_inventario.asmx";
                        rest.OPERATION_NAME = "Saida";
                        // The container number and inventory id come from the inventario map
                        // received at launch, not from any field on this screen.
                        rest.addParam("container", inventario.get("IN_NUMERO"));
                        rest.addParam("inv", inventario.get("IN_ID"));
                        rest.addParam("placa", placa.getText().toString());
                        rest.addParam("cpf", moto_cpf.getText().toString());
                        rest.addParam("motorista", ((EpEditText) findViewById(R.id.txtMotoNome)).getText().toString());
                        // Sends the date field's text, which is cIn formatted by HelperData after
                        // the last pick, or the time the screen opened.
                        rest.addParam("data", ((EpTextView)findViewById(R.id.detailDtEntrada)).getText().toString());
                        // If no activity was chosen, atividade is null. The exception this raises
                        // is caught below and shown as an alert, so nothing is sent.
                        rest.addParam("atividade", atividade.get("ACTVY_ID"));
                        rest.addParam("user", Program.USER.get("USUA_ID"));
                        rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                        rest.addParam("token", "");
                        rest.execute();
                    }
                    catch (Exception e) {
                        PopUp.Alert(SisInventarioSaidaResultActivity.this, "Atenção", e.getMessage());
                    }
                }else{
                    Intent i = new Intent(SisInventarioSaidaResultActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", SisInventarioSaidaResultActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Binds the input fields first. The detail labels are filled only when all seven maps are
     * present, but the exit date field is set in every case.
     */
    public void LoadData(){
        placa = (EpEditText)findViewById(R.id.txtPlaca);
        BindMotoCpf();
        BindDtSaida();
        BindAtividades();
        if (inventario != null && armador != null && container != null && localizacao != null && type != null && act_in != null && moto_in != null) {
            ((EpTextView) findViewById(R.id.detailLocalizacao)).setText(localizacao.get("LOC_LOCAL"));
            ((EpTextView) findViewById(R.id.detailContainer)).setText(inventario.get("IN_NUMERO").toUpperCase());
            ((EpTextView) findViewById(R.id.detailTipo)).setText(type.get("TYPE_CODE"));
            ((EpTextView) findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
            ((EpTextView) findViewById(R.id.detailMgw)).setText(container.get("CNTR_MGW"));
            ((EpTextView) findViewById(R.id.detailEntrada)).setText(inventario.get("IN_DT_ENTRADA").substring(0, inventario.get("IN_DT_ENTRADA").length() - 3));
            ((EpTextView) findViewById(R.id.detailQtdDias)).setText(inventario.get("DIAS"));
            ((EpTextView) findViewById(R.id.detailArmador)).setText(armador.get("ARM_NOME"));
        }

        String temp = HelperData.GetDataFromCalendar(cIn, true);
        ((EpTextView) findViewById(R.id.detailDtEntrada)).setText(temp);
    }

    /**
     * Evento SetReturnDados
     * @param object
     */
    @Override
    public void SetReturnDados(Serializable object) {
        // Dispatches on the result type: ObjLoadByCode comes from the driver lookup, and a HashMap
        // comes from the save request.
        if(object != null && object instanceof ObjLoadByCode){
            ObjLoadByCode obj = (ObjLoadByCode)object;
            if(obj.getSuccess()) {
                // On success the driver id, CPF and name are taken from the lookup result's map.
                moto_id = obj.getContainer().get("MOTOR_ID");
                ((EpEditText) findViewById(R.id.txtMotoCpf)).setText(obj.getContainer().get("MOTOR_CPF"));
                ((EpEditText) findViewById(R.id.txtMotoNome)).setText(obj.getContainer().get("MOTOR_NOME"));
            } else {
                moto_id = "";
            }
        }else if(object != null && object instanceof HashMap){
            // _Init runs through the popup's callback, so the screen is left only after the user
            // dismisses the message.
            PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                @Override
                public Void call() {
                    _Init();
                    return null;
                }
            });
        }
    }

    private void BindMotoCpf() {
       moto_cpf = (EpEditText)findViewById(R.id.txtMotoCpf);
        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Records the value on focus gain, which is the baseline for the change check
                // below.
                if(hasFocus)
                    tCpf = moto_cpf.getText().toString();

                // A lookup runs only when leaving the field with a non-empty value that differs
                // from the baseline. For example, entering "123" and leaving with "123" sends
                // nothing. The name is cleared first so an old name does not stay beside a new
                // CPF.
                if(!hasFocus && moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") && !moto_cpf.getText().toString().equals(tCpf)) {
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");
                    RestOpGetByCode rest = new RestOpGetByCode(SisInventarioSaidaResultActivity.this);
                    rest.FILE = "sis_inventario.asmx";
                    rest.setOpt("motorista");
                    rest.OPERATION_NAME = "LoadMotorista";
                    // The value is uppercased and sent with opt "1". setOpt("motorista") labels
                    // this request.
                    rest.addParam("val", moto_cpf.getText().toString().toUpperCase());
                    rest.addParam("opt", "1");
                    rest.execute();
                } else if(!hasFocus && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals(""))){
                    moto_id = "";
                    ((EpEditText)findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText)findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    private void BindAtividades() {
        fAtividade = (EpTextView)findViewById(R.id.detailAtividade);
        fAtividade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenAtividades();
            }
        });
    }

    private void OpenAtividades(){
        Intent myIntent = new Intent(this, SisInventarioListAtividadesActivity.class);
        myIntent.putExtra("itens", atividades);
        // Request code 0 is the one onActivityResult checks.
        startActivityForResult(myIntent, 0);
    }

    private void BindDtSaida() {
        EpTextView fDtIn = (EpTextView)findViewById(R.id.detailDtEntrada);
        fDtIn.requestFocus();
        fDtIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateCliqued = "dtIn";
                // Parsing the shown text into cIn makes the picker open on the date currently
                // displayed.
                initCalendarIn(((EpTextView) findViewById(R.id.detailDtEntrada)).getText().toString());
                scheduleDatePicker(view, fDtIn);
            }
        });
    }

    private void scheduleDatePicker(View view, EpTextView field) {
        // Calendar months are zero-based, and the values are passed to the picker unchanged.
        DatePickerDialog picker = DatePickerDialog.newInstance(
                SisInventarioSaidaResultActivity.this,
                cIn.get(Calendar.YEAR),cIn.get(Calendar.MONTH),
                cIn.get(Calendar.DAY_OF_MONTH)
        );
        picker.show(getFragmentManager(), dateCliqued);
    }

    private void initCalendarIn(String data){
        cIn = HelperData.GetCalendarFromString(data, true);
    }

    /**
     * Seta Data no Calendário
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Sets only the day, keeping cIn's previous hour and minute until the time picker sets
        // them. That picker opens at the current clock time, not at cIn's time.
        cIn.set(year, monthOfYear, dayOfMonth);
        Calendar c = Calendar.getInstance();
        TimePickerDialog tPicker = TimePickerDialog.newInstance(SisInventarioSaidaResultActivity.this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        tPicker.show(getFragmentManager(), dateCliqued+"TimePicker");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Only the hour and minute are applied; the seconds argument is ignored. The formatted
        // result replaces the field text that Save sends.
        int campo = R.id.detailDtEntrada;
        cIn.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cIn.set(Calendar.MINUTE, minute);
        strData = HelperData.GetDataFromCalendar(cIn, true);
        ((EpTextView)findViewById(campo)).setText(strData);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling resets cIn to now but leaves the field text unchanged. The next click parses
        // the field again anyway.
        cIn = Calendar.getInstance();
    }

    /**
     * Evento Botão Voltar Celular
     */
    @Override
    public void onBackPressed() {
        // Opens a new search screen with the same item and finishes this one.
        Intent i = new Intent(this, SisInventarioSaidaConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    /**
     * Evento Botão Voltar Toolbar
     * @return
     */
    @Override
    public boolean onSupportNavigateUp () {
        onBackPressed();
        return true;
    }

    /**
     * After a successful save the user leaves through onBackPressed, which opens a new search
     * screen.
     */
    private void _Init(){
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only replies to request 0 that carry data are used. Returning without data keeps the
        // previous choice.
        if(requestCode == 0 && data != null) {
            Bundle additems = data.getExtras();
            if(additems.containsKey("atividade")) {
                atividade = (HashMap<String, String>) additems.get("atividade");
                // The name is shown on screen, while Save sends the same map's ACTVY_ID.
                fAtividade.setText(atividade.get("ACTVY_NOME"));
            }
        }
    }
}

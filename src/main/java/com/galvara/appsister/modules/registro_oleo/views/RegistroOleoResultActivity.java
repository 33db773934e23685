/*
 * Shows one GENSET's oil record from the "result" map, lets the user edit the refuel fields and
 * saves them with the "AbastecimentoSave" operation. Clicking the date text parses it into
 * calendar and opens a date picker. onDateSet then opens a time picker, and onTimeSet writes
 * calendar back to the text; cancelling the time picker resets calendar from the text. Leaving the
 * leftover or litres field, and pressing save, recompute the difference in detailDifLitros, so
 * Validate and Save see a current value. A successful reply shows an alert and, two seconds later,
 * reopens the search screen.
 */
package com.galvara.appsister.modules.registro_oleo.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.HelperData;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;

public class RegistroOleoResultActivity extends AsyncActivity implements DatePickerDialog.OnDateSetListener, com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener {

    /**
     * Static, so it is shared by all instances; Save later reads CRUN_ID, ARM_ID, CONF_VL_DIESEL
     * and GENSET from it.
     */
    private static HashMap<String, String> result;
    /**
     * Starts at creation time until the date text is clicked; Validate compares it, not the text,
     * to now, so an untouched date always passes that check.
     */
    private Calendar calendar = Calendar.getInstance();
    private EpTextView dtAbastecimento;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_oleo_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle b = getIntent().getExtras();
        item = (Integer) b.get("item");
        // Unchecked cast: the extra must be a map of string to string.
        result = (HashMap<String, String>) b.get("result");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FillData();
    }

    private void FillData(){
        EpTextView textView = (EpTextView)findViewById(R.id.detailContainer);
        textView.setText(result.get("GENSET"));
        textView = (EpTextView)findViewById(R.id.detailDtEntrada);
        textView.setText(result.get("DATA_IN"));
        textView = (EpTextView)findViewById(R.id.detailNivelOleo);
        // An empty level is shown as "0" so CalculaDifOleo parses a number; a missing key makes
        // get return null and equals throw.
        textView.setText(result.get("CRUN_OLEO").equals("") ? "0" : result.get("CRUN_OLEO"));
        textView = (EpTextView)findViewById(R.id.detailHorimetro);
        textView.setText(result.get("CRUN_HORIMETRO"));
        textView = (EpTextView)findViewById(R.id.detailT1Lacre1);
        textView.setText(result.get("CRUN_TQ01LAC01"));
        textView = (EpTextView)findViewById(R.id.detailT1Lacre2);
        textView.setText(result.get("CRUN_TQ01LAC02"));
        textView = (EpTextView)findViewById(R.id.detailT2Lacre1);
        textView.setText(result.get("CRUN_TQ02LAC01"));
        textView = (EpTextView)findViewById(R.id.detailT2Lacre2);
        textView.setText(result.get("CRUN_TQ02LAC02"));
        EpEditText editText = (EpEditText)findViewById(R.id.txtSobra);
        editText.setText(result.get("ABAST_OLEO_SOBRA"));
        editText = (EpEditText)findViewById(R.id.txtLitros);
        editText.setText(result.get("ABAST_OLEO"));
        textView = (EpTextView)findViewById(R.id.detailDifLitros);
        textView.setText(result.get("ABAST_OLEO_DIF"));
        editText = (EpEditText)findViewById(R.id.txtNOs);
        editText.setText(result.get("ABAST_OS"));
        editText = (EpEditText)findViewById(R.id.txtHorimetro);
        editText.setText(result.get("ABAST_HORIMETRO"));
        dtAbastecimento = (EpTextView)findViewById(R.id.detailDtAbastecimento);
        dtAbastecimento.setText(result.get("ABAST_DATA"));
        // Same view as dtAbastecimento, held final so the listener can read its text.
        final EpTextView data = (EpTextView)findViewById(R.id.detailDtAbastecimento);
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-parsing the shown text on each click makes the picker open at the displayed
                // date, not at a leftover pick.
                calendar = HelperData.GetCalendarFromString(data.getText().toString(), true);
                scheduleDatePicker(v, data);
            }
        });
        EpButton btn = (EpButton)findViewById(R.id.btnSalvar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed first so the saved difference matches the fields even if one still
                // has focus.
                CalculaDifOleo();
                if(Validate()) {
                    Save();
                }
            }
        });
        EpEditText txt = (EpEditText)findViewById(R.id.txtSobra);
        txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs only when focus leaves the field, not when it enters.
                if(!b){
                    CalculaDifOleo();
                }
            }
        });
        txt = (EpEditText)findViewById(R.id.txtLitros);
        txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    CalculaDifOleo();
                }
            }
        });
    }

    /**
     * Field texts are sent as typed, commas included; the date comes from the text, not from
     * calendar.
     */
    private void Save(){
        RestOpObject rest = new RestOpObject(this);
        rest.FILE = "abastecimento_oleo.asmx";
        rest.OPERATION_NAME = "AbastecimentoSave";
        rest.addParam("crun_id", result.get("CRUN_ID"));
        rest.addParam("arm_id", result.get("ARM_ID"));
        rest.addParam("data_abastecimento", dtAbastecimento.getText().toString());
        rest.addParam("num_os", ((EpEditText)findViewById(R.id.txtNOs)).getText().toString());
        rest.addParam("horimetro", ((EpEditText)findViewById(R.id.txtHorimetro)).getText().toString());
        rest.addParam("num_oleo", ((EpEditText)findViewById(R.id.txtLitros)).getText().toString());
        rest.addParam("oleo_sobra", ((EpEditText)findViewById(R.id.txtSobra)).getText().toString());
        // Sends whatever the last CalculaDifOleo call wrote here.
        rest.addParam("oleo_dif", ((EpTextView)findViewById(R.id.detailDifLitros)).getText().toString());
        rest.addParam("vlr_diesel", result.get("CONF_VL_DIESEL"));
        rest.addParam("genset", result.get("GENSET"));
        rest.addParam("login", Program.USER.get("USUA_LOGIN"));
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if(object != null){
            if(object instanceof HashMap){
                HashMap<String, String> result = (HashMap<String, String>)object;
                // The reply must carry "SUCCESS"; only the exact string "true" counts as success.
                // This local map hides the field.
                if(result.get("SUCCESS").equals("true")){
                    PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!");
                    Handler handle = new Handler();
                    // After 2000 ms the search screen opens again with the same item, and this
                    // screen finishes.
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent gotoConsulta = new Intent(RegistroOleoResultActivity.this, RegistroOleoConsultaActivity.class);
                            gotoConsulta.putExtra("item", item);
                            startActivity(gotoConsulta);
                            finish();
                        }
                    }, 2000);
                }else{
                    // On failure the server's ERROR text is shown and the screen stays open for
                    // another try.
                    PopUp.Alert(this, "Atenção", result.get("ERROR"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens a new search screen with the item instead of returning to an earlier
        // instance, and closes this one.
        Intent retorno = new Intent(this, RegistroOleoConsultaActivity.class);
        retorno.putExtra("item", item);
        startActivity(retorno);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like back.
        onBackPressed();
        return true;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = calendar;
        // Only the date part changes here; hour and minute stay as before until onTimeSet runs.
        calendar.set(year, monthOfYear, dayOfMonth);
        c = Calendar.getInstance();
        // The time picker starts at the current hour and minute, in 24-hour mode.
        TimePickerDialog tPicker = TimePickerDialog.newInstance(this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        // Cancelling here runs onCancel, which drops the date just picked.
        tPicker.setOnCancelListener(this);
        tPicker.show(getFragmentManager(), "DtAbastecimentoTimer");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        int campo =  R.id.detailDtAbastecimento;
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // This formatted text, not calendar, is what Save sends.
        String data = HelperData.GetDataFromCalendar(calendar, true);
        EpTextView textView = (EpTextView)findViewById(campo);
        textView.setText(data);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling restores calendar from the shown text, which keeps its last value.
        calendar = HelperData.GetCalendarFromString(dtAbastecimento.getText().toString(), true);
    }

    private void scheduleDatePicker(View v, EpTextView field){
        // Calendar.MONTH is zero-based, as the picker expects; onDateSet hands the same zero-based
        // month back to calendar.set.
        Calendar c = calendar;
        DatePickerDialog picker = DatePickerDialog.newInstance(this,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        picker.show(getFragmentManager(), "dtAbastecimento'");

    }

    /**
     * Checks run in this order, and only the first failure is shown; for example, a picked date of
     * tomorrow fails before any empty field is checked.
     */
    private boolean Validate(){
        Calendar c = Calendar.getInstance();
        if(calendar.getTimeInMillis() > c.getTimeInMillis()){
            PopUp.Alert(this, "Atenção", "A Data do Abastecimento Não pode ser MAIOR que a Data Atual!");
            return false;
        }else if(((EpTextView)findViewById(R.id.detailDtAbastecimento)).getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Data do Abastecimento!");
            return false;
        }else if(((EpEditText)findViewById(R.id.txtSobra)).getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Sobra!");
            return false;
        }else if(((EpEditText)findViewById(R.id.txtLitros)).getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar o Número de Litros de Óleo!");
            return false;
        }else if(((EpEditText)findViewById(R.id.txtNOs)).getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Data o Número da OS!");
            return false;
        }else if(((EpEditText)findViewById(R.id.txtHorimetro)).getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar o Horimetro!");
            return false;
        }
        return true;
    }


    /**
     * Shows the absolute difference between leftover plus litres and the oil level. With level
     * "10,5", leftover "2" and litres "10", 12 exceeds 10.5 and 1.5 is shown. With level 20,
     * leftover 5 and litres 10, 15 is below 20 and 5 is shown. Empty fields count as zero; other
     * non-numeric text makes BigDecimal throw NumberFormatException.
     */
    private void CalculaDifOleo(){
        String strNOleo = ((EpTextView)findViewById(R.id.detailNivelOleo)).getText().toString();
        String strSobra = ((EpEditText)findViewById(R.id.txtSobra)).getText().toString();
        String strLitros = ((EpEditText)findViewById(R.id.txtLitros)).getText().toString();
        BigDecimal nOleo, sobra, litros;
        // Commas become dots so decimal-comma input parses, e.g. "10,5" gives 10.5.
        nOleo = strNOleo.equals("") ? BigDecimal.ZERO : new BigDecimal(strNOleo.replace(",", "."));
        sobra = strSobra.equals("") ? BigDecimal.ZERO : new BigDecimal(strSobra.replace(",", "."));
        litros = strLitros.equals("") ? BigDecimal.ZERO : new BigDecimal(strLitros.replace(",", "."));
        if (sobra.add(litros).compareTo(nOleo) > 0){
            EpTextView textView = (EpTextView)findViewById(R.id.detailDifLitros);
            // stripTrailingZeros with toPlainString writes 5.00 as "5" and never uses exponent
            // notation.
            textView.setText(sobra.add(litros).subtract(nOleo).stripTrailingZeros().toPlainString());
        } else {
            EpTextView textView = (EpTextView)findViewById(R.id.detailDifLitros);
            textView.setText(nOleo.subtract(sobra.add(litros)).stripTrailingZeros().toPlainString());
        }
    }
}

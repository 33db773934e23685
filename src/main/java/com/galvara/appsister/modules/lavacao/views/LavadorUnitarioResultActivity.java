/*
 * Shows one container's washing data, taken from the result map passed by the search screen, and
 * records its washing date. Tapping the date field opens a date picker and then a time picker.
 * onDateSet and onTimeSet fill the shared calendar field, and onTimeSet also writes its formatted
 * text into the date field. The save button runs Validate and then Save, which posts LavacaoSave.
 * On a successful reply, SetReturnDados waits two seconds and returns to the search screen, and
 * cancelling the time picker rebuilds the calendar from the field text.
 */
package com.galvara.appsister.modules.lavacao.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.HelperData;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public class LavadorUnitarioResultActivity extends AsyncActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener  {

    /**
     * The search reply map. It is static, so every instance of this screen shares it.
     */
    private static HashMap<String,String> result;

    /**
     * The chosen washing date and time that Validate checks. It starts as the current moment and
     * is rebuilt from the field text on each tap of the date field and on cancel.
     */
    private Calendar calendar = Calendar.getInstance();

    private EpTextView dtLavacao;

    /**
     * Estimate revision date parsed from ESMT_DT_REVISAO. The chosen washing date may not be
     * earlier than this.
     */
    private Calendar dt_estimativa;

    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lavador_unitario_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle b = getIntent().getExtras();
        this.item = (int) b.get("item");
        // The "result" extra must be the map sent by the search screen, since every field shown
        // below is read from it.
        this.result = (HashMap<String,String>) b.get("result");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(this.item).getTitulo());
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        FillData();
    }

    private void FillData() {
        ((EpTextView) findViewById(R.id.detailContainer)).setText(this.result.get("CRUN_NUMERO"));
        ((EpTextView) findViewById(R.id.detailTipo)).setText(this.result.get("TYPE_CODE"));
        ((EpTextView) findViewById(R.id.detailDtEntrada)).setText(this.result.get("DATA_IN"));
        ((EpTextView) findViewById(R.id.detailTpEntrada)).setText(this.result.get("ACTVY_NOME"));
        ((EpTextView) findViewById(R.id.detailArmador)).setText(this.result.get("ARM_NOME"));
        ((EpTextView) findViewById(R.id.detailStatusCntr)).setText(this.result.get("STATUS_ESTRUTURA"));
        // The machinery row is hidden when STATUS_MAQUINARIO is absent, null or empty.
        if(this.result.containsKey("STATUS_MAQUINARIO") && (this.result.get("STATUS_MAQUINARIO") != null) && !this.result.get("STATUS_MAQUINARIO").toString().equals("")) {
            ((EpTextView) findViewById(R.id.detailStatusReefer)).setText(this.result.get("STATUS_MAQUINARIO"));

        }else{
            ((LinearLayout) findViewById(R.id.wrappMaquinario)).setVisibility(View.GONE);
        }
        ((EpTextView) findViewById(R.id.detailNumerEstimativa)).setText(this.result.get("ESMT_CODIGO"));
        ((EpTextView) findViewById(R.id.detailLavacao)).setText(this.result.get("LAVACAO"));
        // The estimate is parsed with the same true flag that is used when the date field is read,
        // so both dates go through the same conversion.
        this.dt_estimativa = HelperData.GetCalendarFromString(this.result.get("ESMT_DT_REVISAO"),true);
        ((EpTextView) findViewById(R.id.detailDataEstimativa)).setText(result.get("ESMT_DT_REVISAO"));
        this.dtLavacao = (EpTextView) findViewById(R.id.detailDtLavacao);
        final EpTextView data = (EpTextView) findViewById(R.id.detailDtLavacao);

        this.dtLavacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rebuilds the calendar from the field text, so the picker opens on the
                // date currently shown.
                LavadorUnitarioResultActivity.this.calendar = HelperData.GetCalendarFromString(data.getText().toString(),true);
                scheduleDatePicker(view, data);
            }
        });
        ((EpButton) findViewById(R.id.btnSalvar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save checks Validate again before building the request, so it never posts
                // without a passing check.
                if(Validate()) {
                    Save();
                }
            }
        });
    }

    private void Save() {
        if(Validate()) {
            RestOpObject rest = new RestOpObject(this);
            rest.FILE = "lavacao.asmx";
            rest.OPERATION_NAME = "LavacaoSave";
            // The container id, entry activity, item count and container number come from the
            // search reply. The office, depot and login come from the signed-in user.
            rest.addParam("crun_id", this.result.get("CRUN_ID"));
            rest.addParam("activy_in", this.result.get("ACTVY_ID_IN"));
            // The date is sent as the field's text, which onTimeSet wrote from the calendar.
            rest.addParam("data_lavacao", ((EpTextView) findViewById(R.id.detailDtLavacao)).getText().toString());
            rest.addParam("ofic_id", Program.USER.get("OFIC_ID"));
            rest.addParam("qtd_itens", this.result.get("QTD_ITENS"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.addParam("container", this.result.get("CRUN_NUMERO"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            rest.execute();
        }
    }

    private void scheduleDatePicker(View view, EpTextView field) {
        Calendar c = this.calendar;
        DatePickerDialog picker = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.show(getFragmentManager(), "dtLavacao");
    }

    /**
     * Checks run in order, and the first two return at once: first a date later than now, then a
     * date earlier than the estimate. For example, with an estimate at 10:00 and a chosen time of
     * 09:30 the same day, the second check fails. An empty field shows its alert and still makes
     * the method return false.
     */
    private boolean Validate() {
        boolean is_valid = true;
        Calendar c = Calendar.getInstance();
        if(this.calendar.getTimeInMillis() > c.getTimeInMillis()){
            PopUp.Alert(this,"Atenção", "A Data da Lavação Não pode ser MAIOR que a Data Atual!");
            return false;
        }
        if(this.calendar.getTimeInMillis() < this.dt_estimativa.getTimeInMillis()){
            PopUp.Alert(this,"Atenção", "A Data da Lavação Não pode ser MENOR que a Data da Estimativa!");
            return false;
        }
        if(((EpTextView) findViewById(R.id.detailDtLavacao)).getText().toString().equals("")){
            PopUp.Alert(this,"Atenção", "É Necessário Informar a Data da Lavação!");
            is_valid = false;
        }
        return is_valid;
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if(object != null && (object instanceof HashMap)){
            HashMap<String,String> result = (HashMap<String,String>) object;
            // SUCCESS is compared as the string "true". Any other value shows the ERROR text.
            if(result.get("SUCCESS").equals("true")){
                PopUp.Alert(this,"Atenção","Operação Realizada Com Sucesso!");
                Handler handle = new Handler();
                // After 2000 ms the search screen is opened with the same item and this screen is
                // finished, which leaves time for the success alert to be seen.
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(LavadorUnitarioResultActivity.this,LavadorUnitarioConsultaActivity.class);
                        i.putExtra("item", LavadorUnitarioResultActivity.this.item);
                        startActivity(i);
                        finish();
                    }
                },2000);
            }else{
                PopUp.Alert(this,"Atenção",result.get("ERROR"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key, and through onSupportNavigateUp the toolbar's up arrow, open the search
        // screen with the item and finish this screen.
        Intent i = new Intent(this,LavadorUnitarioConsultaActivity.class);
        i.putExtra("item", this.item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = this.calendar;
        // Only the date parts change here. The time of day stays as it was until onTimeSet, and
        // the field text is not updated yet.
        this.calendar.set(year, monthOfYear, dayOfMonth);
        Calendar c = Calendar.getInstance();
        // The time picker opens at the current hour and minute, in 24-hour mode. Cancelling it
        // calls onCancel on this activity.
        TimePickerDialog tPicker = TimePickerDialog.newInstance(this,c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), true);
        tPicker.setOnCancelListener(this);
        tPicker.show(getFragmentManager(), "Data Lavação TimePicker");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        int campo = 0;
        campo = R.id.detailDtLavacao;
            // Hour and minute come from the picker and seconds are set to 0. The formatted
            // calendar is then written to the date field, which Save sends.
            this.calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
            this.calendar.set(Calendar.MINUTE,minute);
            this.calendar.set(Calendar.SECOND, 0);
        String data = HelperData.GetDataFromCalendar(this.calendar, true);
        ((EpTextView) this.findViewById(campo)).setText(data);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling restores the calendar from the displayed text, which keeps its last value.
        this.calendar = HelperData.GetCalendarFromString(this.dtLavacao.getText().toString(),true);
    }

}

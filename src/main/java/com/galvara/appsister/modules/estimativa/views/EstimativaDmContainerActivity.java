/*
 * Edits one container's damage estimate, working from an ObjConsultaEstimativa passed in the
 * intent. onCreate copies its maps into static fields. BindTipoCntr wires the type field, and
 * FillData fills the form and the spinners. Every server reply arrives in SetReturnDados,
 * dispatched by type: a type lookup (ObjLoadByCode), a save result (HashMap), or a fresh query
 * (ObjConsultaEstimativa). After a successful save the container is queried again, and that reply
 * opens EstimativaDmResultActivity. Saving needs validate to pass, and for a new estimate the user
 * must also confirm.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.estimativa.lib.RestOpConsultaOk;
import com.galvara.appsister.modules.estimativa.lib.RestOpEstimativaDmSave;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class EstimativaDmContainerActivity extends AsyncActivity {

    private ObjConsultaEstimativa result;
    /**
     * These maps are static, so all instances share them; onCreate replaces them from the intent's
     * result every time.
     */
    private static HashMap<String, String> container;
    private static HashMap<String, String> estimativa;
    private static HashMap<String, String> instrucao;
    private static HashMap<String, String> material;
    private static HashMap<String, String> totais;
    private static ArrayList<HashMap<String, String>> cargas;

    private Spinner spnTpCarga, spnAvaria, spnMaterial;
    private EpButton btn;
    private static String opt;
    /**
     * tp_id is the type ID sent on save, and tp_code is the code it belongs to. The type field's
     * text is compared with tp_code to decide whether a server lookup is still needed.
     */
    private String tp_id, tp_code;
    private EpEditText fieldTipo;
    /**
     * Spinner options for the damage level; the selected spinner position indexes this array
     * directly when saving.
     */
    private String[] avarias = { "DM1", "DM2", "DM3", "DM4", "DM5"};
    /**
     * True when the incoming estimate reported SUCCESS, meaning one already exists; the save then
     * skips the confirmation dialog.
     */
    private boolean hasEstimativa = false;

    private Integer item;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimativa_dm_container);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle b = getIntent().getExtras();
        item = (Integer) b.get("item");
        opt = b.getString("opt");
        // The intent must carry "result"; every map below, and FillData, rely on it being present.
        result = (ObjConsultaEstimativa) b.get("result");
        container = result.getContainer();
        estimativa = result.getEstimativa();
        instrucao = result.getInstrucao();
        material = result.getMaterial();
        cargas = result.getCargas();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this,toolbar,savedInstanceState,item).get();

        spnTpCarga = (Spinner) findViewById(R.id.spnTpCarga);
        btn = (EpButton) findViewById(R.id.btnSave);

        // When estimativa is present it must contain a SUCCESS key, since equals is called on that
        // value.
        if(estimativa != null && estimativa.get("SUCCESS").equals("true")){ hasEstimativa = true;}
        BindTipoCntr();
        FillData();
        super.onStart();

    }

    private void BindTipoCntr(){
        // Starts from the container's current type, so an untouched field never triggers a lookup.
        tp_id = container.get("TYPE_ID");
        tp_code = container.get("ISO");
        fieldTipo = ((EpEditText) findViewById(R.id.txtTipo));
        fieldTipo.setText(container.get("ISO"));
        fieldTipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Taking focus records the current text as tp_code. For example, with "22G1" shown
                // and edited to "45G1", losing focus sends GetByCode for "45G1"; leaving it
                // unchanged sends nothing.
                if(b){
                    tp_code = fieldTipo.getText().toString();
                }
                if(!b && fieldTipo.getText() != null && !fieldTipo.getText().toString().equals("") && !fieldTipo.getText().toString().equals(tp_code)){
                    RestOpGetByCode rsgb = new RestOpGetByCode(EstimativaDmContainerActivity.this);
                    rsgb.FILE = "container_tipo.asmx";
                    rsgb.OPERATION_NAME = "GetByCode";
                    rsgb.setOpt("tipo");
                    // The code is upper-cased before the lookup; the reply comes back through
                    // SetReturnDados as an ObjLoadByCode.
                    rsgb.addParam("code", fieldTipo.getText().toString().toUpperCase());
                    rsgb.execute();
                }else{
                    // A field left empty clears both the ID and the code, so validate compares
                    // against "" and passes without a lookup.
                    if(!b && (fieldTipo.getText() == null || fieldTipo.getText().toString().equals(""))){
                        tp_id = "";
                        tp_code = "";
                        ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                    }
                }
            }
        });
    }

    /**
     * Single callback for all three async operations used here, told apart by the runtime type of
     * the object; null is ignored.
     */
    public void SetReturnDados(Serializable object){
        if(object != null && object instanceof ObjLoadByCode){
            if(((ObjLoadByCode) object).getSuccess()){
                // The server's TYPE_CODE is written both to tp_code and to the field, so
                // validate's comparison matches on the next tap.
                tp_id = ((ObjLoadByCode)object).getContainer().get("TYPE_ID");
                tp_code = ((ObjLoadByCode)object).getContainer().get("TYPE_CODE");
                ((EpEditText) findViewById(R.id.txtTipo)).setText(((ObjLoadByCode) object).getContainer().get("TYPE_CODE"));
            }
            else {
                // An unknown type clears the ID, the code and the field, then refocuses the field;
                // the focus listener then records "" as tp_code.
                PopUp.Alert(this, "ATENÇÃO", "Tipo de Container não Encontrado!");
                tp_id = "";
                tp_code = "";
                ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                fieldTipo.requestFocus();
            }

        }
        else if(object != null && object instanceof ObjConsultaEstimativa){
            HashMap<String, String> estimativa = ((ObjConsultaEstimativa) object).getEstimativa();
            // This branch handles the re-query made after a successful save, passing the fresh
            // result on with opt "estimativa".
            Intent i = new Intent(this, EstimativaDmResultActivity.class);
            i.putExtra("opt", "estimativa");
            i.putExtra("result", object);
            i.putExtra("item", item);
            startActivity(i);
        }
        else if(object != null && object instanceof HashMap){
            // A save reply wraps its outcome in a RESULT map with SUCCESS and, on failure, ERROR.
            HashMap<String, String> result = (HashMap<String, String>) ((HashMap) object).get("RESULT");
            if(result.get("SUCCESS").equals("true")){
                PopUp.Alert(this, "Atenção","Operação Realizada Com Sucesso!");
                Handler handle = new Handler();
                // Two seconds after the success alert, the same container and depot are queried
                // again. Its ObjConsultaEstimativa reply comes back to the branch above.
                handle.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        RestOpConsultaOk rsco = new RestOpConsultaOk(EstimativaDmContainerActivity.this);
                        rsco.FILE = "estimativa.asmx";
                        rsco.OPERATION_NAME = "EstimativaDmConsultaContainer";
                        rsco.addParam("container", container.get("CONTAINER"));
                        rsco.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rsco.execute();
                    }
                }, 2000);

            }else{
                PopUp.Alert(this, "Atenção", result.get("ERROR"));
            }
        }
    }

    private void FillData(){
        String fab = "";

        // The stored date is expected as 10 characters with month and year from index 3. For
        // example, "01/05/2015" shows "05/2015"; any other length leaves the field empty.
        if(container.get("DTFABRICACAO").length() == 10){
            fab = container.get("DTFABRICACAO").substring(3, container.get("DTFABRICACAO").length());
        }

        ((EpTextView) findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(fab);
        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On losing focus, slashes are removed and the entry is checked as MMYYYY. For
                // example, "5/2015" becomes "52015", then padded to "052015": month 05 is within
                // 1–12 and 2015 is not after the current year, so it is shown as "05/2015".
                // "13/2015" fails the month check.
                String value = ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString().replace("/", "");
                if(!b && !value.equals("") ){
                    boolean error = false;
                    // Rejects anything not 5 or 6 digits long; a 5-digit value is taken as a
                    // one-digit month and gets a leading zero.
                    if(value.length() < 5 || value.length() > 6 || !value.matches("\\d+")){
                        error = true;
                    }else{
                        if(value.length() == 5){
                            value = "0" + value;
                        }
                    }
                    Calendar c = Calendar.getInstance();
                    // The error flag short-circuits first, so the month and year are only parsed
                    // once the value is known to be 6 digits.
                    if(error || Integer.parseInt(value.substring(0,2)) > 12 || Integer.parseInt(value.substring(0,2)) < 1){
                        error = true;
                    }else{
                        if(Integer.parseInt(value.substring(2, value.length())) > c.get(Calendar.YEAR)){
                            error = true;
                        }
                    }

                    if(error){
                        PopUp.Alert(EstimativaDmContainerActivity.this,"Atenção","Digite uma Data de Fabricação Correta!");
                        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText("");
                    }
                    else{
                        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(value.substring(0, 2) + "/" + value.substring(2, value.length()));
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

        // MGW is shown only when it is neither empty nor "0"; otherwise the field stays blank, and
        // validate will ask for it.
        if(!container.get("MGW").toString().equals("") && !container.get("MGW").toString().equals("0")){
            ((EpEditText) findViewById(R.id.txtMgw)).setText(container.get("MGW"));
        }
        ((EpEditText) findViewById(R.id.txtCsc)).setText(container.get("CSC"));
        if(estimativa != null){
            ((EpEditText) findViewById(R.id.txtObservacao)).setText((estimativa.get("ESMT_OBSERVACAO")));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new estimate needs an explicit "damaged" confirmation; an existing one is
                // saved straight away.
                if(validate()){
                    if(hasEstimativa){
                        SaveEstimativa();
                    }else {
                        PopUp.Confirm(EstimativaDmContainerActivity.this, "Atenção", "Deseja Vistoriar como Avariado?", new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                SaveEstimativa();
                                return null;
                            }
                        });
                    }
                }
            }
        });
        // Both spinners are filled last, after the container map has been used to fill the fields.
        CarregaTpsCarga();
        CarregaAvarias();
    }

    /**
     * Sends the form to EstimativaDmCreate, or opens NoInternetActivity when there is no
     * connection. The reply comes back as a HashMap through SetReturnDados.
     */
    private void SaveEstimativa(){
        if(Helper.CheckConection(this)) {
            RestOpEstimativaDmSave rsou = new RestOpEstimativaDmSave(this);
            rsou.FILE = "estimativa.asmx";
            rsou.OPERATION_NAME = "EstimativaDmCreate";
            // An empty esmt_id is sent when no estimate came in with the result.
            rsou.addParam("esmt_id", estimativa != null ? estimativa.get("ESMT_ID") : "");
            rsou.addParam("precad_id", container.get("PRECAD_ID").equals("") ? "" : container.get("PRECAD_ID"));
            rsou.addParam("crun_id", container.get("CRUN_ID").equals("") ? "" : container.get("CRUN_ID"));
            rsou.addParam("container", container.get("CONTAINER"));
            rsou.addParam("type_id", tp_id);
            rsou.addParam("type_cntr", container.get("TYPE_TIPO"));
            rsou.addParam("arm_id", container.get("ARM_ID"));
            rsou.addParam("arm_pti_ok", container.get("ARM_BOX_PTI_OK"));
            rsou.addParam("cliente_id", container.get("LESSOR_ID"));
            // The field holds MM/YYYY, so prefixing "01/" sends the first day of that month, e.g.
            // "01/05/2015".
            rsou.addParam("dt_fabricacao", "01/" + ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString());
            rsou.addParam("mgw", ((EpEditText) findViewById(R.id.txtMgw)).getText().toString());
            rsou.addParam("tara", ((EpEditText) findViewById(R.id.txtTara)).getText().toString());
            rsou.addParam("material_id", material.get("MATER_ID"));
            // The constant "ACEP" is sent; the CSC field's text is not read.
            rsou.addParam("csc", "ACEP");
            // Position 0 is the placeholder, so the position minus one indexes cargas; validate
            // guarantees position 1 or higher.
            rsou.addParam("carga_id", cargas.get(spnTpCarga.getSelectedItemPosition() - 1).get("CARG_ID"));
            rsou.addParam("avaria", avarias[spnAvaria.getSelectedItemPosition()]);
            rsou.addParam("observacao", ((EpEditText) findViewById(R.id.txtObservacao)).getText().toString());
            rsou.addParam("valor_hora", container.get("HH"));
            rsou.addParam("valor_franquia", container.get("FRANQUIA"));
            rsou.addParam("valor_hr_ref", container.get("HHREEF"));
            rsou.addParam("upgrade", "");
            rsou.addParam("usua_id", Program.USER.get("USUA_ID"));
            rsou.addParam("login", Program.USER.get("USUA_LOGIN"));
            rsou.execute();
        }else{
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino",EstimativaDmContainerActivity.class);
            startActivity(i);
        }
    }

    private void ShowPicker(){
        final String data = ((EpTextView) findViewById(R.id.detailDtFabricacao)).getText().toString();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        if(data.length() == 7){
            month = Integer.parseInt(data.substring(0, 2)) + 1;
            year = Integer.parseInt(data.substring(3, 7));
        }
        final EpTextView tv = ((EpTextView) findViewById(R.id.detailDtFabricacao));
        DatePickerDialog dpd = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month++;
                String m = (String.valueOf(month).length() < 2 ? "0" + String.valueOf(month) : String.valueOf(month));
                tv.setText(m + "/" + String.valueOf(year));
            }
        }, year, month, 1) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Hide the day column so only month and year can be picked
                int day = getContext().getResources().getIdentifier("android:id/day", null, null);
                if(day != 0){
                    View dayPicker = findViewById(day);
                    if(dayPicker != null){
                        dayPicker.setVisibility(View.GONE);
                    }
                }
            }
        };
        dpd.getDatePicker().setMaxDate(new Date().getTime());
        dpd.show();
    }
    /**
     * Fills the cargo spinner with a placeholder followed by every CARG_NOME, preselecting the
     * first entry whose CARG_CODE equals the container's CODCARGA.
     */
    private void CarregaTpsCarga(){
        spnTpCarga = (Spinner) findViewById(R.id.spnTpCarga);
        // The array is one larger than cargas so that index 0 can hold the placeholder.
        String[] array = (cargas != null && cargas.size() > 0 ? new String[cargas.size() + 1] : new String[1]);
        array[0] = " ----- Selecione ----- ";
        int i = 0, check = 0;;
        for(HashMap<String, String> o : cargas){
            array[i+1] = o.get("CARG_NOME").toString();
            if(container.get("CODCARGA").toString().equals(o.get("CARG_CODE").toString()) && check == 0){
                // The offset of one accounts for the placeholder. For example, with CODCARGA "Y"
                // and cargas [X, Y], the array is [placeholder, X, Y] and selection 2 is chosen;
                // no match leaves the placeholder selected.
                check = i+1;
            }
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, array);
        spnTpCarga.setAdapter(adapter);
        spnTpCarga.setSelection(check);
    }

    /**
     * Preselects the damage level that equals the container's TIPO_AVAR; when none matches, check
     * stays 0 and DM1 is shown.
     */
    private void CarregaAvarias(){
        spnAvaria = (Spinner) findViewById(R.id.spnAvaria);
        int i = 0, check = 0;;
        for(String o : avarias){
            if(container.get("TIPO_AVAR").toString().equals(o) && check == 0){
                check = i;
            }
            i++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, avarias);
        spnAvaria.setAdapter(adapter);
        spnAvaria.setSelection(check);
    }

    /**
     * Checks the fields in a fixed order (date, MGW, tare, cargo type, container type) and stops
     * at the first failure with its own alert.
     */
    private boolean validate(){
        EpEditText data = ((EpEditText) findViewById(R.id.txtDtFabricacao));
        EpEditText mgw = ((EpEditText) findViewById(R.id.txtMgw));
        EpEditText tara = (EpEditText)findViewById(R.id.txtTara);
        EpEditText csc = (EpEditText)findViewById(R.id.txtCsc);
        EpEditText rem = (EpEditText)findViewById(R.id.txtObservacao);

        // The date is checked and formatted when its field loses focus, so that check runs here
        // first. An entry it rejects has already been reported and cleared.
        if(data.hasFocus()){
            String dataAntes = data.getText().toString();
            data.clearFocus();
            // Text present before clearFocus but gone afterwards means the focus listener rejected
            // it. An empty field instead falls through to the required-field check below.
            if(!dataAntes.equals("") && data.getText().toString().equals("")){
                return false;
            }
        }

        if(data.getText().toString() == null || data.getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Data de Fabricação!");
            return false;
        }
        if(mgw.getText().toString() == null || mgw.getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar o MGW!");
            return false;
        }
        if(tara.getText().toString() == null || tara.getText().toString().equals("")){
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Tara!");
            return false;
        }
        // Position 0 is the placeholder inserted by CarregaTpsCarga, so it means no cargo type was
        // chosen.
        if(spnTpCarga.getSelectedItemPosition() == 0){
            PopUp.Alert(this, "Atenção", "É Necessário Selecionar o Tipo da Carga!");
            return false;
        }
        // A type not yet looked up is sent for lookup, and the save waits for the next tap.
        if(!fieldTipo.getText().toString().equals(tp_code)){
            RestOpGetByCode rsgb = new RestOpGetByCode(this);
            rsgb.FILE = "container_tipo.asmx";
            rsgb.OPERATION_NAME = "GetByCode";
            rsgb.setOpt("tipo");
            rsgb.addParam("code", fieldTipo.getText().toString().toUpperCase());
            rsgb.execute();
            // Returning false here stops the save; once the lookup succeeds, tp_code equals the
            // field text and the next tap passes.
            return false;
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button behaves like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed(){
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

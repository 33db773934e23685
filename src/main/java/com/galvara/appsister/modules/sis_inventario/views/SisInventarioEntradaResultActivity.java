/*
 * Shows an entry form for one container and sends it to the "Entrada" operation of the inventory
 * web service. onCreate reads the container number, the container and type maps and the activity
 * list from the launching intent. LoadData then binds the fields and pre-fills type, tara and MGW
 * from those maps. Leaving the tipo, armador or CPF field with a new code starts an asynchronous
 * lookup whose answer arrives in SetReturnDados, which stores the ids that _Validate and the save
 * request read. Activity and location come back from list screens through onActivityResult, and
 * the entry date is set with a date picker followed by a time picker.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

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

public class SisInventarioEntradaResultActivity extends AsyncActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener
{
    /**
     * Index into Program.PERMISSOES, used for the toolbar title and handed back to the query
     * screen on back navigation; being static, it is shared by every instance of this screen.
     */
    private static int item;
    private static String ncontainer;

    private static String opt;

    /**
     * onCreate replaces each map with null unless its "SUCCESS" entry parses as true, so later
     * code reads null as "nothing loaded".
     */
    private static HashMap<String, String> container  = null;
    private static HashMap<String, String> type       = null;

    /**
     * atividade and local are static and onCreate resets them. A new instance of this screen
     * therefore starts with no selection until onActivityResult sets it.
     */
    private static ArrayList<HashMap<String, String>> atividades    = null;

    private static ArrayList<HashMap<String, String>> locais        = null;

    private static HashMap<String, String> atividade  = null;
    private static HashMap<String, String> local      = null;

    private EpEditText tipo;
    /**
     * Set from the type map or a successful tipo lookup and cleared to empty when the lookup fails
     * or the field is emptied; _Validate rejects an empty value.
     */
    private String     tipo_id         = "";
    /**
     * Text of the tipo field when it gained focus; on focus loss it is compared with the current
     * text so an unchanged code does not trigger a second lookup.
     */
    private String     tTipo           = "";
    private String     type_tipo       = "";

    private EpEditText mgw;

    private EpEditText armador;
    /**
     * Filled by the armador lookup and cleared on failure or an emptied field; it is sent as
     * arm_id and must be non-empty to pass _Validate.
     */
    private String arm_id    = "";
    private String tArmador  = "";

    private EpEditText moto_cpf;
    private String tCpf      = "";
    /**
     * Set by a successful motorista lookup and cleared when that lookup fails or the CPF field is
     * emptied.
     */
    private String moto_id   = "";

    private EpEditText moto_nome;
    private EpEditText placa;

    private EpTextView fAtividade;
    private EpTextView fLocalizacao;

    private Spinner spnMgw;
    /**
     * Index 0 is the placeholder that _Validate rejects; the selected string itself is sent as
     * mgw, so the values must stay in the format the service expects.
     */
    private String[]  mgws          = { " ---- ", "24000", "27000", "30480", "32500", "34000", "36000" };
    private EpEditText tara;

    /**
     * Shared by both pickers: onDateSet writes the date, onTimeSet writes hour and minute, and
     * onCancel resets it to the current time.
     */
    private Calendar cIn = Calendar.getInstance();
    /**
     * Used as the fragment tag of the pickers; the time picker gets this plus "TimePicker", e.g.
     * "dtInTimePicker" after a click on the date field.
     */
    private String dateCliqued = "cin";
    String strData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_entrada_result);

        // Bundle para receber os parâmetros
        Bundle bundle = this.getIntent().getExtras();

        // Recebendo os parâmetros
        item             = (int) bundle.get("item");
        ncontainer       = bundle.getString("ncontainer");
        // The casts assume the caller stored a HashMap and an ArrayList under these keys; any
        // other type throws ClassCastException here.
        container        = (HashMap<String, String>) bundle.get("container");
        type             = (HashMap<String, String>) bundle.get("type");
        atividades       = (ArrayList<HashMap<String, String>>) bundle.get("atividades");
        atividade        = null;
        local            = null;

        // The "SUCCESS" entry must exist or toString throws; parseBoolean ignores case, so "TRUE"
        // keeps the map here even though LoadData later checks for exactly "true".
        if (!Boolean.parseBoolean(container.get("SUCCESS").toString()))
            container = null;

        if (!Boolean.parseBoolean(type.get("SUCCESS").toString()))
            type = null;

        // Criando componentes da tela
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title comes from the permission at position item, so item must be a valid
        // index into Program.PERMISSOES.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // LoadData assigns tara, placa, moto_nome, spnMgw and the other field references, so it
        // must run before the save listener or _Validate can use them.
        LoadData();

        EpButton btn = (EpButton)findViewById(R.id.btnSave);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sent as cntr_id when no container map was loaded.
                String s = "0";
                // Without a connection nothing is validated or sent; NoInternetActivity is opened
                // and told this class as "destino".
                if (Helper.CheckConection(SisInventarioEntradaResultActivity.this)) {

                    try
                    {
                        if (_Validate())
                        {
                            // The request runs asynchronously; a HashMap later passed to
                            // SetReturnDados is treated as a successful save.
                            RestOpObject rest = new RestOpObject(SisInventarioEntradaResultActivity.this);
                            rest.setOpt("entrada");
                            rest.FILE = "sis_inventario.asmx";
                            rest.OPERATION_NAME = "Entrada";
                            rest.addParam("ncontainer", ncontainer);
                            rest.addParam("inv", "0");
                            rest.addParam("cntr_id", container != null ? container.get("CNTR_ID") : s);
                            rest.addParam("tara", tara.getText().toString());
                            // The spinner position picks the string, e.g. position 3 sends
                            // "30480".
                            rest.addParam("mgw", mgws[spnMgw.getSelectedItemPosition()]);
                            rest.addParam("type_id", tipo_id);
                            rest.addParam("arm_id", arm_id);
                            rest.addParam("placa", placa.getText().toString());
                            rest.addParam("cpf", moto_cpf.getText().toString());
                            rest.addParam("motorista", moto_nome.getText().toString());
                            // The date is sent as the text shown on screen, in the format
                            // HelperData.GetDataFromCalendar produced.
                            rest.addParam("data", ((EpTextView)findViewById(R.id.detailDtEntrada)).getText().toString());
                            // atividade and local are non-null here only because _Validate
                            // returned true just before.
                            rest.addParam("atividade", atividade.get("ACTVY_ID"));
                            rest.addParam("local", local.get("LOC_ID"));
                            rest.addParam("user", Program.USER.get("USUA_ID"));
                            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                            rest.addParam("token", "");
                            rest.execute();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while building or starting the request is shown as
                        // an alert with its message.
                        PopUp.Alert(SisInventarioEntradaResultActivity.this, "Atenção", e.getMessage());
                    }

                } else {
                    Intent i = new Intent(SisInventarioEntradaResultActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", SisInventarioEntradaResultActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    private boolean _validate() {

        if (arm_id == null || arm_id.equals(""))
        {
            PopUp.Alert(SisInventarioEntradaResultActivity.this, "Atenção", "É Necessário Informar o Armador!");
            return false;
        }

        if (arm_id == null || arm_id.equals(""))
        {
            PopUp.Alert(SisInventarioEntradaResultActivity.this, "Atenção", "É Necessário Informar o Armador!");
            return false;
        }

        return true;
    }

    public void LoadData()
    {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ((EpTextView)findViewById(R.id.detailContainer)).setText(ncontainer.toUpperCase());

        placa     = (EpEditText) findViewById(R.id.txtPlaca);

        tara      = (EpEditText) findViewById(R.id.txtTara);

        moto_nome = (EpEditText) findViewById(R.id.txtMotoNome);

        // The Bind methods assign the field references that the pre-fill below and _Validate
        // depend on, so they must come first.
        BindMgw();

        BindTipo();

        BindArmador();

        BindMotoCpf();

        BindDtEntrada();

        BindAtividades();

        BindLocalizacao();

        // Exact string match: a "SUCCESS" of "True" passes onCreate's parseBoolean but skips this
        // pre-fill.
        if (type != null && type.get("SUCCESS").equals("true"))
        {
            tipo_id = type.get("TYPE_ID");
            type_tipo = type.get("TYPE_CODE");

            ((EpEditText)findViewById(R.id.txtTipo)).setText(type.get("TYPE_CODE"));
            ((EpTextView)findViewById(R.id.detailTipo)).setText(type.get("TYPE_CODE"));

            // Type is already known, so focus moves straight to the armador field.
            armador.requestFocus();
        }

        if (container != null && container.get("SUCCESS").equals("true")) {

                tara.setText(container.get("CNTR_TARA"));

                // Finds the position of CNTR_MGW in mgws; e.g. "30480" gives 3, while a value not
                // in the list leaves 0, the placeholder, which _Validate then rejects.
                int i = 0;
                int p = 0;
                for(String item : mgws) {
                    if (item.equals(container.get("CNTR_MGW"))) {
                        p = i;
                    }
                    i++;
                }

                spnMgw.setSelection(p);
        }

        // cIn was created when the screen was built, so the entry date starts as the current time.
        String temp = HelperData.GetDataFromCalendar(cIn, true);
        ((EpTextView)findViewById(R.id.detailDtEntrada)).setText(temp);

    }

    private void BindMgw() {
        spnMgw = (Spinner)findViewById(R.id.spnMgw);

        // Each spinner row uses the _spinner_item layout and shows the mgws strings as they are.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, mgws);

        spnMgw.setAdapter(adapter);
    }

    @Override
    public void SetReturnDados(Serializable object) {

        // Lookup answers are dispatched by the opt string given to rest.setOpt: "tipo", "armador"
        // or "motorista".
        if (object != null && object instanceof ObjLoadByCode) {

            ObjLoadByCode obj = (ObjLoadByCode) object;

            // On success the id is stored and the code and name fields are overwritten with the
            // values returned by the service.
            if (obj.getSuccess()) {

                if (obj.getOpt().equals("tipo"))
                {
                    tipo_id     = obj.getContainer().get("TYPE_ID");
                    type_tipo   = obj.getContainer().get("TYPE_TIPO");

                    ((EpEditText) findViewById(R.id.txtTipo)).setText(obj.getContainer().get("TYPE_CODE"));
                    ((EpTextView) findViewById(R.id.detailTipo)).setText(obj.getContainer().get("TYPE_NOME"));

                } else if (obj.getOpt().equals("armador"))
                {
                    arm_id = obj.getContainer().get("ARM_ID");

                    ((EpEditText) findViewById(R.id.txtArmador)).setText(obj.getContainer().get("ARM_CODE"));
                    ((EpTextView) findViewById(R.id.detailArmador)).setText(obj.getContainer().get("ARM_NOME"));

                } else if (obj.getOpt().equals("motorista"))
                {
                    moto_id = obj.getContainer().get("MOTOR_ID");

                    ((EpEditText) findViewById(R.id.txtMotoCpf)).setText(obj.getContainer().get("MOTOR_CPF"));
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText(obj.getContainer().get("MOTOR_NOME"));
                }

            } else {

                // On failure the id is cleared together with its fields, so a code that was not
                // found cannot reach the save.
                if (obj.getOpt().equals("tipo"))
                {
                    PopUp.Alert(this, "ATENÇÃO", "Tipo de Container não Encontrado!");

                    tipo_id = "";
                    type_tipo = "";

                    ((EpEditText)findViewById(R.id.txtTipo)).requestFocus();
                    ((EpEditText)findViewById(R.id.txtTipo)).setText("");
                    ((EpTextView)findViewById(R.id.detailTipo)).setText("");
                } else if (obj.getOpt().equals("armador")) {
                    PopUp.Alert(this, "ATENÇÃO", "Armador não Encontrado!");

                    arm_id   = "";

                    ((EpEditText)findViewById(R.id.txtArmador)).requestFocus();
                    ((EpEditText)findViewById(R.id.txtArmador)).setText("");
                    ((EpTextView)findViewById(R.id.detailArmador)).setText("");
                } else if (obj.getOpt().equals("motorista")) {
                    // A failed motorista lookup clears only the id; CPF and name stay as typed,
                    // and save sends that text.
                    moto_id   = "";
                }
            }

        } else if (object != null && object instanceof HashMap) {

            // The callback runs after the alert is dismissed and returns to the query screen
            // through _Init.
            PopUp.Alert(SisInventarioEntradaResultActivity.this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                @Override
                public Void call() {
                    _Init();
                    return null;
                }
            });

        }
    }

    private void BindTipo() {
        tipo = (EpEditText)findViewById(R.id.txtTipo);
        tipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // b is true when focus is gained; the current text is remembered for the
                // comparison on focus loss.
                if (b)
                    tTipo = tipo.getText().toString();

                // A lookup runs only when leaving with non-empty text different from the
                // remembered text; e.g. entering "22g1" over "22G1" differs as a string and
                // queries again.
                if (!b && tipo.getText() != null && !tipo.getText().toString().equals("") && !tipo.getText().toString().equals(tTipo))
                {
                    RestOpGetByCode rest = new RestOpGetByCode(SisInventarioEntradaResultActivity.this);
                    rest.FILE = "sis_inventario.asmx";
                    rest.setOpt("tipo");
                    rest.OPERATION_NAME = "LoadCntrType";
                    // The code is sent upper-cased, with opt fixed to "1".
                    rest.addParam("val", tipo.getText().toString().toUpperCase());
                    rest.addParam("opt", "1");
                    rest.execute();

                } else if (!b && (tipo.getText() == null || tipo.getText().toString().equals(""))) {

                    // Emptying the field clears the stored id as well, so _Validate will ask for
                    // the type again.
                    tipo_id = "";
                    type_tipo = "";
                    ((EpEditText)findViewById(R.id.txtTipo)).setText("");
                    ((EpTextView)findViewById(R.id.detailTipo)).setText("");
                }
            }
        });

    }

    private void BindArmador() {
        armador = (EpEditText) findViewById(R.id.txtArmador);
        armador.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b)
                    tArmador = armador.getText().toString();

                // Same rule as the tipo field: a lookup only for new, non-empty text.
                if (!b && armador.getText() != null && !armador.getText().toString().equals("") && !armador.getText().toString().equals(tArmador))
                {
                    RestOpGetByCode rest = new RestOpGetByCode(SisInventarioEntradaResultActivity.this);
                    rest.FILE = "sis_inventario.asmx";
                    rest.setOpt("armador");
                    rest.OPERATION_NAME = "LoadArmador";
                    rest.addParam("val", armador.getText().toString().toUpperCase());
                    rest.addParam("opt", "1");
                    rest.execute();

                } else if (!b && (armador.getText() == null || armador.getText().toString().equals(""))) {
                    arm_id            = "";

                    ((EpEditText)findViewById(R.id.txtArmador)).setText("");
                    ((EpTextView)findViewById(R.id.detailArmador)).setText("");
                }
            }
        });
    }

    private void BindMotoCpf() {
        moto_cpf = (EpEditText)findViewById(R.id.txtMotoCpf);
        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b)
                    tCpf = moto_cpf.getText().toString();

                if (!b && moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") && !moto_cpf.getText().toString().equals(tCpf))
                {
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setText("");

                    RestOpGetByCode rest = new RestOpGetByCode(SisInventarioEntradaResultActivity.this);
                    rest.FILE = "sis_inventario.asmx";
                    rest.setOpt("motorista");
                    rest.OPERATION_NAME = "LoadMotorista";
                    rest.addParam("val", moto_cpf.getText().toString().toUpperCase());
                    rest.addParam("opt", "1");
                    rest.execute();

                } else if (!b && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals(""))) {
                    // Emptying the CPF also clears placa and the name, resetting the whole vehicle
                    // block.
                    moto_id   = "";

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

    private void BindLocalizacao() {
        fLocalizacao = (EpTextView)findViewById(R.id.detailLocalizacao);
        fLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OpenLocais();
            }
        });
    }

    private void OpenAtividades() {

            // The activity list is handed over as "itens"; the chosen entry comes back under the
            // key "atividade".
            Intent myIntent = new Intent(this, SisInventarioListAtividadesActivity.class);
            myIntent.putExtra("itens", atividades);
            // Both list screens use request code 0; onActivityResult tells them apart by which
            // extra key is present.
            startActivityForResult(myIntent, 0);
    }

    private void OpenLocais() {

        // The location list receives no extras; its choice returns under the key "local".
        Intent myIntent = new Intent(this, SisInventarioListLocalizacaoActivity.class);
        startActivityForResult(myIntent, 0);
    }

    private void BindDtEntrada() {
        final EpTextView fDtIn = (EpTextView) findViewById(R.id.detailDtEntrada);
        // Taking focus here keeps the text fields unfocused on start, so their focus listeners are
        // not triggered.
        fDtIn.requestFocus();
        fDtIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateCliqued = "dtIn";
                // The displayed text is parsed back into cIn so the picker opens on the date
                // currently shown.
                initCalendarIn(((EpTextView)findViewById(R.id.detailDtEntrada)).getText().toString());
                scheduleDatePicker(v, fDtIn);
            }
        });
    }

    private void scheduleDatePicker(View view, EpTextView field) {
        DatePickerDialog picker = DatePickerDialog.newInstance(
                this,
                cIn.get(Calendar.YEAR),
                cIn.get(Calendar.MONTH),
                cIn.get(Calendar.DAY_OF_MONTH));

        // Shown with the activity's fragment manager; onDateSet on this activity receives the
        // result.
        picker.show(this.getFragmentManager(), dateCliqued);
    }

    private void initCalendarIn(String data) {
        this.cIn = HelperData.GetCalendarFromString(data, true);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Only the date changes here; the time picker then opens at the clock's current hour and
        // minute rather than at cIn's time.
        cIn.set(year, monthOfYear, dayOfMonth);
        Calendar c = Calendar.getInstance();

        TimePickerDialog tPicker = TimePickerDialog.newInstance(
                this,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true
        );
        tPicker.show(getFragmentManager(), dateCliqued + "TimePicker");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        int campo = R.id.detailDtEntrada;

        // Seconds from the picker are ignored; the shown text is rebuilt from cIn.
        cIn.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cIn.set(Calendar.MINUTE, minute);
        strData = HelperData.GetDataFromCalendar(cIn, true);
        ((EpTextView) findViewById(campo)).setText(strData);

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Resetting cIn leaves the displayed date untouched; the next click parses that text again
        // anyway.
        cIn = Calendar.getInstance();
    }

    /**
     * This starts the query screen, passes item on and finishes this screen. super is not
     * called.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, SisInventarioEntradaConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {

        // The toolbar up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    private void _Init() {

        // After a successful save the form is left rather than cleared, by going back to the query
        // screen.
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 0)
        {
            // The intent may be null when the list screen closes without returning a result, and
            // then the selection stays unchanged.
            if (intent != null) {
                Bundle bundle = intent.getExtras();

                // Only one key is read per result; "atividade" is checked first.
                if (bundle.containsKey("atividade")) {

                    atividade = (HashMap<String, String>) bundle.get("atividade");
                    fAtividade.setText(atividade.get("ACTVY_NOME"));
                } else if (bundle.containsKey("local")) {

                    local   = (HashMap<String, String>) bundle.get("local");
                    fLocalizacao.setText(local.get("NAME"));
                }
            }
        }
    }

    /**
     * Checks tara first, then MGW, tipo, armador, placa, CPF, name, activity and location in that
     * order; the first failure shows an alert, moves focus and returns false, so one problem is
     * reported per save.
     */
    private boolean _Validate()
    {
        if (tara != null && !tara.getText().toString().equals("")) {

            if (spnMgw.getSelectedItemPosition() == 0) {
                PopUp.Alert(this, "Atenção", "É Necessário Selecionar o MGW!");
                spnMgw.requestFocus();
                return false;
            }

            if (tipo_id == null || tipo_id.equals("")) {
                PopUp.Alert(this, "Atenção", "É Necessário Informar o Tipo do Container!");
                tipo.requestFocus();
                return false;
            }

            if (arm_id == null || arm_id.equals("")) {
                PopUp.Alert(this, "Atenção", "É Necessário Informar o Armador!");
                armador.requestFocus();
                return false;
            }

            if (placa.getText() == null || placa.getText().toString().equals("")) {
                PopUp.Alert(this, "Atenção", "É Necessário Informar a Placa!");
                placa.requestFocus();
                return false;
            }

            if (moto_cpf.getText() == null || moto_cpf.getText().toString().equals("")) {
                PopUp.Alert(this, "Atenção", "É Necessário Informar o CPF do Motorista!");
                moto_cpf.requestFocus();
                return false;
            }

            if (moto_nome.getText() == null || moto_nome.getText().toString().equals("")) {
                PopUp.Alert(this, "Atenção", "É Necessário Informar o Nome do Motorista!");
                moto_nome.requestFocus();
                return false;
            }

            if (atividade == null) {
                PopUp.Alert(this, "Atenção", "É Necessário Selecionar a Ativiade de Entrada!");
                armador.requestFocus();
                return false;
            }

            if (local == null) {
                PopUp.Alert(this, "Atenção", "É Necessário Informar a Posição de Entrada!");
                armador.requestFocus();
                return false;
            }

        } else {
            PopUp.Alert(this, "Atenção", "É Necessário Informar a Tara!");
            tara.requestFocus();
            return false;
        }

        return true;
    }
}

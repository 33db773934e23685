/*
 * Form that completes a container's entry: type, armador, manufacture date, tara and mgw. It is
 * prefilled from the map passed by the query screen. When the type or armador field loses focus
 * with a new code, that code is resolved on the server. Each request is a RestOpObject tagged by
 * opt. SetReturnDados handles successes by the OPT they carry and failures by the last opt sent.
 * The resolved tp_id and arm_id are what save sends, and validate refuses to save without them.
 * After a successful save and the popup's dismissal, Init opens ContainerEntradaVistoriaActivity.
 */
package com.galvara.appsister.modules.container.entrada.views;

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

public class ContainerEntradaResultActivity extends AsyncActivity {

    /**
     * ncontainer and container are static fields, shared by every instance; onCreate overwrites
     * them from the extras each time.
     */
    private static String ncontainer = null;
    private static HashMap<String, String> container = null;
    private EpTextView txtContainer;
    private EpEditText tipo;
    private EpEditText armador;
    private EpEditText dt_fabricacao;
    private EpEditText tara;
    private EpEditText mgw;

    /**
     * Empty means no armador is resolved. arm_code lets the focus listener skip a lookup when the
     * text is unchanged, and arm_id is sent on save.
     */
    private String arm_id;
    private String arm_code;
    /**
     * Same role as arm_id and arm_code, for the container type.
     */
    private String tp_id;
    private String tp_code;
    /**
     * Set only from a non-empty CNTR_ID in the prefill map; otherwise it stays null and is sent
     * that way.
     */
    private String cntr_id;
    /**
     * Tag of the last request issued. Failure handling in SetReturnDados uses it because
     * successful results are dispatched by their own OPT.
     */
    private String opt;
    /**
     * Static like ncontainer and container; it is sent on to the next screen and back to the query
     * screen.
     */
    private static Integer item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_entrada_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle b = getIntent().getExtras();
        item = (Integer) b.get("item");
        ncontainer = b.getString("ncontainer");
        container = (HashMap<String, String>) b.get("container");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reset to empty before FillData, so the equals checks in the focus listeners and in
        // validate never meet null.
        tp_id = "";
        tp_code = "";
        arm_id = "";
        arm_code = "";

        txtContainer = (EpTextView)findViewById(R.id.detailContainer);
        tara = (EpEditText)findViewById(R.id.txtTara);
        mgw = (EpEditText)findViewById(R.id.txtMgw);

        // The Bind methods assign tipo, armador and dt_fabricacao, so they must run before
        // FillData and BuildNexts dereference those fields.
        BindTipo();
        BindArmador();
        BindDtFabricacao();
        BindSave();

        FillData();

        BuildNexts();
    }

    /**
     * Sets a length limit on each field and chains them tipo, armador, dt_fabricacao, tara, mgw,
     * with mgw marked as the last one.
     */
    private void BuildNexts()
    {
        tipo.setMaxLenght(4);
        tipo.setNexField(armador);

        armador.setMaxLenght(3);
        armador.setNexField(dt_fabricacao);

        dt_fabricacao.setMaxLenght(6);
        dt_fabricacao.setNexField(tara);

        tara.setMaxLenght(4);
        tara.setNexField(mgw);

        mgw.setMaxLenght(5);
        mgw.setLast();
    }

    private void FillData()
    {
        // ncontainer comes from the extras, so a missing extra makes toUpperCase throw here.
        txtContainer.setText(ncontainer.toUpperCase());

        // Nothing is prefilled unless SUCCESS is true. Past that point every key read below must
        // be present, because get on an absent key returns null and toString then throws.
        if(container != null && container.containsKey("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString()))
        {
            if(!container.get("CNTR_ID").toString().equals(""))
                cntr_id = container.get("CNTR_ID").toString();

            // Type is filled only when both id and code are present. Storing tp_code also keeps
            // the focus listener from looking up the same code again.
            if(!container.get("TYPE_ID").toString().equals("") && !container.get("TYPE_CODE").toString().equals(""))
            {
                tp_id = container.get("TYPE_ID").toString();
                tp_code = container.get("TYPE_CODE").toString();
                tipo.setText(tp_code);

                ((EpTextView)findViewById(R.id.detailTipo)).setText(container.get("TYPE_NOME").toString());
            }

            // Armador is filled only when id, code and name are all non-empty.
            if(!container.get("ARM_ID").toString().equals("") && !container.get("ARM_CODE").toString().equals("")
                    && !container.get("ARM_NOME").toString().equals(""))
            {
                arm_id = container.get("ARM_ID").toString();
                arm_code = container.get("ARM_CODE").toString();
                armador.setText(arm_code);

                ((EpTextView)findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME").toString());
            }

            if(!container.get("CNTR_MFR_DATE").toString().equals(""))
            {
                String fab = "";

                // A ten-character value such as dd/mm/yyyy loses its first three characters and
                // becomes mm/yyyy; a value of any other length leaves the field empty.
                if(container.get("CNTR_MFR_DATE").length() == 10)
                    fab = container.get("CNTR_MFR_DATE").substring(3, container.get("CNTR_MFR_DATE").length());

                dt_fabricacao.setText(fab);
            }

            if(!container.get("CNTR_TARA").toString().equals(""))
                tara.setText(container.get("CNTR_TARA").toString());

            if(!container.get("CNTR_PAYLOAD").toString().equals(""))
                mgw.setText(container.get("CNTR_PAYLOAD").toString());
        }
    }

    private void BindTipo()
    {
        tipo = (EpEditText)findViewById(R.id.txtTipo);
        tipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                // A lookup fires only on focus loss with non-empty text that differs from the
                // resolved tp_code. Leaving an already resolved code untouched therefore sends
                // nothing.
                if(!hasFocus && tipo.getText() != null && !tipo.getText().toString().equals("") && !tipo.getText().toString().equals(tp_code))
                {
                    // opt is set before execute so that, if this lookup fails, SetReturnDados
                    // clears the type field.
                    opt = "tipo";
                    RestOpObject op = new RestOpObject(ContainerEntradaResultActivity.this);
                    op.setOpt("tipo");
                    op.FILE = "container_tipo.asmx";
                    op.OPERATION_NAME = "GetByCode";
                    op.addParam("code", tipo.getText().toString().toUpperCase());
                    op.addParam("chave", Token.BuildKey());
                    op.execute();
                }
                else if(!hasFocus && (tipo.getText() == null || tipo.getText().toString().equals("")))
                {
                    _ClearTipoContainer();
                }
            }
        });
    }

    private void BindArmador()
    {
        armador = (EpEditText)findViewById(R.id.txtArmador);
        armador.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the type listener: look up only when the text is non-empty and differs
                // from arm_code, and clear everything when it is emptied.
                if(!hasFocus && armador.getText() != null && !armador.getText().toString().equals("") && !armador.getText().toString().equals(arm_code))
                {
                    opt = "armador";
                    RestOpObject op = new RestOpObject(ContainerEntradaResultActivity.this);
                    op.setOpt("armador");
                    op.FILE = "armador.asmx";
                    op.OPERATION_NAME = "GetByCode";
                    op.addParam("code", armador.getText().toString().toUpperCase());
                    op.addParam("chave", Token.BuildKey());
                    op.execute();
                }
                else if(!hasFocus && (armador.getText() == null || armador.getText().toString().equals("")))
                {
                    _ClearArmador();
                }
            }
        });
    }

    private void BindDtFabricacao()
    {
        dt_fabricacao = (EpEditText)findViewById(R.id.txtDtFabricacao);
        dt_fabricacao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener also fires on focus gain, but validateFabricacao acts only when
                // hasFocus is false.
                validateFabricacao(hasFocus);
            }
        });
    }

    /**
     * Slashes are stripped first, so an already formatted mm/yyyy value passes again as six digits
     * when the field loses focus a second time.
     */
    private void validateFabricacao(boolean hasFocus)
    {
        String data = "";
        data = dt_fabricacao.getText().toString().replace("/", "");

        if (!hasFocus && !data.equals(""))
        {
            boolean data_aberta = false;

            // Anything other than 5 or 6 digits counts as invalid.
            if (data.length() >= 5 && data.length() <= 6 && data.matches("\\d+"))
            {

                // Five digits are read as a one-digit month plus a four-digit year; the leading
                // zero keeps the month in the first two characters and the year in the last four.
                if (data.length() == 5)
                {
                    data = "0"+data;
                }
            }
            else
            {
                data_aberta = true;
            }

            // month and year are only read when the length is valid
            if (!data_aberta)
            {
                Calendar calendar = Calendar.getInstance();

                // Month must be 1 to 12, so for example 13 followed by a year is rejected.
                if (!(Integer.parseInt(data.substring(0, 2)) <= 12 && Integer.parseInt(data.substring(0, 2)) >= 1))
                {
                    data_aberta = true;
                }
                else
                {

                    // The year may not be later than the current calendar year; no lower bound is
                    // applied.
                    if (Integer.parseInt(data.substring(2, data.length())) > (calendar.get(Calendar.YEAR)))
                    {
                        data_aberta = true;
                    }
                }
            }

            // On rejection the field is cleared, and validate relies on that clearing to detect a
            // rejected date.
            if (data_aberta)
            {
                PopUp.Alert(ContainerEntradaResultActivity.this, "Atenção", "Digite uma Data de Fabricação Correta!");
                ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText("");
                ((EpEditText) findViewById(R.id.txtDtFabricacao)).setSelected(true);
            }
            else
            {
                ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(data.substring(0, 2)+"/"+data.substring(2, data.length()));
            }
        }
    }

    /**
     * On a successful validate, sends EntradaSave with the resolved ids, the field values and the
     * logged-in user's depot and login.
     */
    private void BindSave()
    {
        EpButton btn = (EpButton)findViewById(R.id.btnSave);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate())
                {
                    opt = "save";
                    RestOpObject op = new RestOpObject(ContainerEntradaResultActivity.this);
                    op.setOpt("save");
                    op.FILE = "entrada_container.asmx";
                    op.OPERATION_NAME = "EntradaSave";
                    // ncontainer is sent as passed in, without the uppercasing that FillData and
                    // Init apply.
                    op.addParam("container", ncontainer);
                    op.addParam("cntr_id", cntr_id);
                    op.addParam("type_id", tp_id);
                    op.addParam("tara", tara.getText().toString());
                    op.addParam("mgw", mgw.getText().toString());

                    String strDtFab = "";

                    if(dt_fabricacao.getText() != null && !dt_fabricacao.getText().toString().equals(""))
                    {
                        // The field holds mm/yyyy, so the 01/ prefix turns it into a full
                        // day-first date on the first of the month; an empty field sends an empty
                        // string.
                        strDtFab = "01/" + dt_fabricacao.getText().toString();
                    }

                    op.addParam("dtfabricacao", strDtFab);


                    op.addParam("arm_id", arm_id);
                    op.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                    op.addParam("user", Program.USER.get("USUA_LOGIN"));
                    op.addParam("chave", Token.BuildKey());
                    op.execute();
                }
            }
        });
    }

    private boolean validate()
    {
        // The date is checked and formatted when its field loses focus, so that check runs here
        // first. An entry it rejects has already been reported and cleared.
        if(dt_fabricacao.hasFocus())
        {
            String dataAntes = dt_fabricacao.getText().toString();
            dt_fabricacao.clearFocus();
            if(!dataAntes.equals("") && dt_fabricacao.getText().toString().equals(""))
            {
                return false;
            }
        }

        // Only the first failing check is reported. Typed text is not enough: tp_id must have been
        // filled by FillData or by a successful lookup.
        if(tipo.getText() != null && (tipo.getText().toString().equals("") || tp_id.equals("")))
        {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Tipo do Container!");
            tipo.requestFocus();
        }
        else if(armador.getText() != null && (armador.getText().toString().equals("") || arm_id.equals("")))
        {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Armador!");
            armador.requestFocus();
        }
        else
            return true;

        return false;
    }

    @Override
    public void SetReturnDados(Serializable object) {

        if(object != null)
        {
            // Any non-null result is cast to a HashMap, so this activity expects only map results.
            HashMap<String, String> result = (HashMap<String, String>)object;

            if(result.containsKey("SUCCESS") && Boolean.parseBoolean(result.get("SUCCESS")))
            {
                if(result.get("OPT").equals("armador"))
                {
                    arm_id = result.get("ARM_ID");
                    arm_code = result.get("ARM_CODE");
                    armador.setText(arm_code);

                    ((EpTextView)findViewById(R.id.detailArmador)).setText(result.get("ARM_NOME"));
                }
                else if(result.get("OPT").equals("tipo"))
                {
                    tp_id = result.get("TYPE_ID");
                    tp_code = result.get("TYPE_CODE");
                    tipo.setText(tp_code);

                    ((EpTextView)findViewById(R.id.detailTipo)).setText(result.get("TYPE_NOME"));
                }
                else if(result.get("OPT").equals("save"))
                {
                    // The inspection step opens only after the user dismisses the success popup.
                    PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Init();
                            return null;
                        }
                    });
                }
            }
            else
            {
                // A failed lookup clears the field together with its resolved id, and the user
                // must enter a code again.
                if("armador".equals(opt))
                {
                    _ClearArmador();
                }
                else if("tipo".equals(opt))
                {
                    _ClearTipoContainer();
                }
                else if("save".equals(opt))
                {
                    PopUp.Alert(this, "Atenção", "Não foi possível realizar a operação!");
                }
            }
        }
    }

    /**
     * Back reopens the query screen with the same item and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        // Back reopens the query screen instead of returning to whatever screen came before.
        Intent i = new Intent(this, ContainerEntradaConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }

    /**
     * Opens the inspection screen with the uppercased number; this screen is not finished.
     */
    private void Init(){
        Intent i = new Intent(this, com.galvara.appsister.modules.container.entrada.views.ContainerEntradaVistoriaActivity.class);
        i.putExtra("container", ncontainer.toUpperCase());
        i.putExtra("item", item);
        startActivity(i);
    }

    /**
     * Id, code, text and name label are reset together, so validate and the focus listener see one
     * consistent empty state.
     */
    private void _ClearArmador()
    {
        arm_id = "";
        arm_code = "";
        armador.setText("");

        ((EpTextView)findViewById(R.id.detailArmador)).setText("");
    }

    private void _ClearTipoContainer()
    {
        tp_id = "";
        tp_code = "";
        tipo.setText("");

        ((EpTextView)findViewById(R.id.detailTipo)).setText("");
    }
}

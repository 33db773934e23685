/*
 * Shows the details of a full-container release loaded on a previous screen, lets the operator
 * fill in the missing carrier, plate, driver and seal data, and sends the release to the
 * liberacao_cheio.asmx service. onCreate fills the screen from the intent's liberacao map, then
 * attaches focus listeners that look up the carrier by code and the driver by CPF. Both lookups
 * and any HashMap result arrive through SetReturnDados, which updates the shared transp_id and
 * moto_id fields that the save request later reads. After a reported success the screen either
 * prints a release report via Bluetooth configuration or goes straight back to the query screen.
 */
package com.galvara.appsister.modules.liberacao_cheio.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.assinatura.lib.HelperAssinatura;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.templates.LiberacaoReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class LiberacaoCheioResultActivity extends AsyncActivity {
    private EpEditText lexport, lexp2, lexp3, transportadora, moto_cpf_field, placa_field, moto_nome_field;
    /**
     * Static, so it is shared by every instance of this activity and replaced on each onCreate;
     * FillData and the save request both read keys from it.
     */
    private static HashMap<String, String> liberacao = null;
    private String opt, show_lextra;
    /**
     * moto_id starts as an empty string because the save request calls equals on it even when no
     * driver was ever looked up.
     */
    private String crun_id, transp_id, moto_id = "", moto_cpf, moto_nome, placa, tTransp;
    private int item;
    /**
     * Number of copies the report prints; stays 1 unless the CONF_COPIA_INTER_OUT setting
     * overrides it in onCreate.
     */
    private int vias  = 1;
    /**
     * Holds the result map of a successful operation so that Print, which runs later inside the
     * alert callback, can read it.
     */
    private static HashMap<String, String> intercambio;

    /**
     * Unboxing the item extra throws NullPointerException if the intent carries no item, so the
     * calling screen must always pass one.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liberacao_cheio_result);
        Bundle b = getIntent().getExtras();
        this.opt = b.getString("opt");
        this.item = (Integer)b.get("item");
        this.liberacao = (HashMap<String, String>)b.get("liberacao");
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Liberação Cheio");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // FillData must run before BindMotoCpf, because it is FillData that assigns
        // moto_cpf_field, the field BindMotoCpf attaches its listener to.
        FillData();
        BindTransportadora();
        BindMotoCpf();
        BindSave();
        Configuracao c = Program.CONFIG;
        if (c != null) {
            // Integer.parseInt throws NumberFormatException if the configured value is not a plain
            // integer.
            if (c.getValues().containsKey("CONF_COPIA_INTER_OUT"))
                vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_OUT"));
        }

    }

    /**
     * Wires the save button: only when Validate passes is a LiberarContainer request built from
     * the loaded release, the looked-up ids and the typed or pre-filled fields.
     */
    private void BindSave() {
        EpButton save = (EpButton) findViewById(R.id.btnSave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate()) {
                    RestOpObject rest = new RestOpObject(LiberacaoCheioResultActivity.this);
                    rest.FILE = "liberacao_cheio.asmx";
                    rest.OPERATION_NAME = "LiberarContainer";
                    rest.addParam("container", liberacao.get("CRUN_NUMERO"));
                    rest.addParam("depot_id", liberacao.get("DEPOT_ID"));
                    rest.addParam("crun_id", crun_id);
                    rest.addParam("transp_id", transp_id);
                    rest.addParam("placa", ((EpEditText) findViewById(R.id.txtPlaca)).getText().toString());
                    rest.addParam("moto_id", moto_id);
                    // The CPF source depends on the loaded MOTO_ID: empty means read the editable
                    // field, otherwise the read-only detail text that FillData filled.
                    rest.addParam("moto_cpf", (liberacao.get("MOTO_ID").equals("")) ? ((EpEditText) findViewById(R.id.txtMotoCpf)).getText().toString() : ((EpTextView) findViewById(R.id.detailMotoCpf)).getText().toString());
                    // The name source depends on the current moto_id field instead, which a
                    // successful CPF lookup sets and a failed or cleared one resets to empty.
                    rest.addParam("moto_nome", (moto_id.equals("")) ? ((EpEditText) findViewById(R.id.txtMotoNome)).getText().toString() : ((EpTextView) findViewById(R.id.detailMotoNome)).getText().toString());
                    rest.addParam("lacre_export", (liberacao.get("LACRE_EXPORT").equals("")) ? ((EpEditText) findViewById(R.id.txtLacreExport)).getText().toString() : ((EpTextView) findViewById(R.id.detailLacreExport)).getText().toString());
                    // The signature parameters are always sent empty from this screen.
                    rest.addParam("assinatura_name", "");
                    rest.addParam("assinatura_file", "");
                    rest.addParam("user", Program.USER.get("USUA_LOGIN"));
                    rest.addParam("chave", Token.BuildKey());
                    rest.execute();
                }
            }
        });
    }


    /**
     * Normalizes the plate by uppercasing and removing hyphens, then checks only its length. An
     * empty plate passes. "AB-123" becomes "AB123", 5 characters, and is rejected, while
     * "ABC-1D23" becomes "ABC1D23", 7 characters, and passes.
     */
    private boolean Validate() {
        String val = placa_field.getText().toString().toUpperCase().replaceAll("-", "");
        if (!val.equals("")) {
            // Too short: the field is cleared and focused so the operator retypes it, and the save
            // is not sent.
            if (val.length() < 7) {
                PopUp.Alert(this, "Atenção", "A PLACA Deve estar no Formato AAA1A11");
                placa_field.setText("");
                placa_field.requestFocus();
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Caches the editable fields, then copies the release data into the detail views. For each
     * pre-registered value it swaps the input for a read-only label. Every key read with equals
     * below must be present in the map, because the value is dereferenced directly.
     */
    private void FillData() {
        moto_cpf_field  = (EpEditText)findViewById(R.id.txtMotoCpf);
        moto_nome_field  = (EpEditText)findViewById(R.id.txtMotoNome);
        placa_field  = (EpEditText)findViewById(R.id.txtPlaca);
        lexport = (EpEditText)findViewById(R.id.txtLacreExport);
        lexp2 = (EpEditText) findViewById(R.id.txtLacreExp2);
        lexp3 = (EpEditText) findViewById(R.id.txtLacreExp3);

        // Only a map whose SUCCESS entry parses as true is shown; a null map or a false or missing
        // flag leads to the alert in the else branch.
        if (liberacao != null && liberacao.containsKey("SUCCESS") && Boolean.parseBoolean(liberacao.get("SUCCESS"))) {
            crun_id = liberacao.get("CRUN_ID");
            ((EpTextView)findViewById(R.id.detailTipoEntrada)).setText(liberacao.get("ATIVIDADE_SAIDA").trim().toUpperCase());
            ((EpTextView)findViewById(R.id.detailContainer)).setText(liberacao.get("CRUN_NUMERO"));
            ((EpTextView)findViewById(R.id.detailTipo)).setText(liberacao.get("TYPE_CODE"));
            ((EpTextView)findViewById(R.id.detailTara)).setText(liberacao.get("CNTR_TARA"));
            ((EpTextView)findViewById(R.id.detailMgw)).setText(liberacao.get("CNTR_MGW"));
            ((EpTextView)findViewById(R.id.detailStatus)).setText(liberacao.get("CRUN_STATUS") + " - " + liberacao.get("STAT_NOME"));
            ((EpTextView)findViewById(R.id.detailBooking)).setText(liberacao.get("BKG_NUMERO"));
            ((EpTextView)findViewById(R.id.detailArmador)).setText(liberacao.get("ARM_CODE") + " - " + liberacao.get("ARM_NOME"));
            ((EpTextView)findViewById(R.id.detailExportador)).setText(liberacao.get("BKG_EXPORTADOR"));
            ((EpTextView)findViewById(R.id.detailNavio)).setText(liberacao.get("NAV_NOME"));
            ((EpTextView)findViewById(R.id.detailViagem)).setText(liberacao.get("VIAGEM"));
            ((EpTextView)findViewById(R.id.detailCarga)).setText(liberacao.get("CARG_NOME"));
            ((EpTextView)findViewById(R.id.detailClassificacao)).setText(liberacao.get("BKG_TESTADO"));
            ((EpTextView)findViewById(R.id.detailLacreExport)).setText(liberacao.get("LACRE_EXPORT"));
            // Door and tarp seals get their rows only when present, and the edit fields are also
            // filled so they hold the same values.
            if (!liberacao.get("LACRE_PORTA").equals("")) {
                ((LinearLayout)findViewById(R.id.wrapperLacreExp2)).setVisibility(View.VISIBLE);
                ((EpTextView)findViewById(R.id.detailLacreExp2)).setText(liberacao.get("LACRE_PORTA"));
                lexp2.setText(liberacao.get("LACRE_PORTA"));
            } else {
                ((LinearLayout)findViewById(R.id.wrapperLacreExp2)).setVisibility(View.GONE);
            }

            if (!liberacao.get("LACRE_LONA").equals("")) {
                ((LinearLayout)findViewById(R.id.wrapperLacreExp3)).setVisibility(View.VISIBLE);
                ((EpTextView)findViewById(R.id.detailLacreExp3)).setText(liberacao.get("LACRE_LONA"));
                lexp3.setText(liberacao.get("LACRE_LONA"));
            } else {
                ((LinearLayout)findViewById(R.id.wrapperLacreExp3)).setVisibility(View.GONE);
            }

            // A known carrier fixes transp_id here and hides the code input, so
            // BindTransportadora's lookup is never reached for it.
            if (!liberacao.get("TRANSP_ID").equals("")) {
                transp_id = liberacao.get("TRANSP_ID");
                ((EpTextView)findViewById(R.id.detailTransportadora)).setText(liberacao.get("TRANSP_NOME"));
                ((EpTextView)findViewById(R.id.detailTransportadora)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.wrapperTranspCode)).setVisibility(View.GONE);
            }

            // The hidden plate input still gets the value, because Validate and the save request
            // read txtPlaca rather than the detail label.
            if (!liberacao.get("PRECAD_PLACA").equals("")) {
                placa = liberacao.get("PRECAD_PLACA");
                ((EpTextView)findViewById(R.id.detailPlaca)).setText(liberacao.get("PRECAD_PLACA"));
                ((EpEditText)findViewById(R.id.txtPlaca)).setVisibility(View.GONE);
                ((EpEditText)findViewById(R.id.txtPlaca)).setText(placa);
                ((EpTextView)findViewById(R.id.detailPlaca)).setVisibility(View.VISIBLE);
                findViewById(R.id.linePlaca).setVisibility(View.VISIBLE);
            }

            // A pre-registered document fixes both moto_id and moto_cpf, and the CPF input is
            // hidden, so the save request reads the detail label whenever the loaded MOTO_ID is
            // not empty.
            if (!liberacao.get("PRECAD_RG").equals("")) {
                moto_id = liberacao.get("MOTO_ID");
                moto_cpf = liberacao.get("PRECAD_RG");
                ((EpTextView)findViewById(R.id.detailMotoCpf)).setText(liberacao.get("PRECAD_RG"));
                ((EpEditText)findViewById(R.id.txtMotoCpf)).setVisibility(View.GONE);
                ((EpTextView)findViewById(R.id.detailMotoCpf)).setVisibility(View.VISIBLE);
                findViewById(R.id.lineMotoCpf).setVisibility(View.VISIBLE);
            }

            if (!liberacao.get("PRECAD_MOTOR").equals("")) {
                moto_nome = liberacao.get("PRECAD_MOTOR");
                ((EpTextView)findViewById(R.id.detailMotoNome)).setText(liberacao.get("PRECAD_MOTOR"));
                ((EpEditText)findViewById(R.id.txtMotoNome)).setVisibility(View.GONE);
                ((EpTextView)findViewById(R.id.detailMotoNome)).setVisibility(View.VISIBLE);
                findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
            }
        } else {
            PopUp.Alert(this, "ATENÇÃO", "Dados da Liberação Não Encontrados!\nPOr favor, entrar em contato com o Adminsitrador.");
        }
    }

    /**
     * Looks up the carrier when its code field loses focus. The text present on gaining focus is
     * saved in tTransp, so leaving the field unchanged sends no request.
     */
    private void BindTransportadora() {
        transportadora = (EpEditText)findViewById(R.id.txtTransp);
        transportadora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    tTransp = transportadora.getText().toString();
                }
                if (!hasFocus && transportadora.getText() != null && !transportadora.getText().toString().equals("")
                        && !transportadora.getText().toString().equals(tTransp)) {
                    // The lookup answer returns through SetReturnDados under the "transportadora"
                    // option.
                    RestOpGetByCode rest = new RestOpGetByCode(LiberacaoCheioResultActivity.this);
                    rest.FILE = "transportadora.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", transportadora.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!hasFocus && (transportadora.getText() == null || transportadora.getText().toString().equals(""))
                        && transportadora.getVisibility() == View.VISIBLE) {
                    transp_id = "";
                    ((EpEditText)findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView)findViewById(R.id.detailTransportadora)).setText("");
                }
            }
        });
    }

    /**
     * Validates and looks up the driver by CPF on focus changes. The CPF check runs on both
     * gaining and losing focus, while the lookup runs only on losing focus with a changed value.
     */
    private void BindMotoCpf() {
        moto_cpf_field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    moto_cpf = moto_cpf_field.getText().toString();
                }
                // A non-empty invalid CPF is cleared at once, which also keeps the lookup branch
                // below from running with it.
                if (!moto_cpf_field.getText().toString().equals("") && !Helper.ValidaCpf(moto_cpf_field.getText().toString())) {
                    PopUp.Alert(LiberacaoCheioResultActivity.this, "ATENÇÃO", "Por favor, Informe um CPF Válido!");
                    moto_cpf_field.setText("");
                    moto_cpf_field.setSelected(true);
                } else if (!hasFocus && moto_cpf_field.getText() != null && !moto_cpf_field.getText().toString().equals("") && !moto_cpf_field.getText().toString().equals(moto_cpf) ) {
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setText("");
                    RestOpGetByCode rest = new RestOpGetByCode(LiberacaoCheioResultActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByCpf";
                    rest.addParam("cpf", moto_cpf_field.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!hasFocus && (moto_cpf_field.getText() == null || moto_cpf_field.getText().toString().equals(""))) {
                    moto_id = "";
                    ((EpEditText)findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setText("");
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setVisibility(View.GONE);
                    findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setVisibility(View.VISIBLE);
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setText("");

                }
            }
        });
    }

    @Override
    public void SetReturnDados(Serializable o) {
        if (o != null && o instanceof ObjLoadByCode) {
            ObjLoadByCode obj = (ObjLoadByCode)o;
            if (obj.getSuccess()) {
                if (obj.getOpt().equals("transportadora")) {
                    transp_id = obj.getContainer().get("TRANSP_ID");
                    ((EpEditText)findViewById(R.id.txtTransp)).setText(obj.getContainer().get("TRANSP_CODE"));
                    ((EpTextView)findViewById(R.id.detailTransportadora)).setText(obj.getContainer().get("TRANSP_NOME"));
                } else if (obj.getOpt().equals("motorista")) {
                    // After a found driver moto_id is not empty, so the save request takes the
                    // name from the read-only label filled here.
                    moto_id = obj.getContainer().get("MOTO_ID");
                    moto_cpf_field.setText(obj.getContainer().get("MOTO_CPF"));
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setVisibility(View.GONE);
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setVisibility(View.VISIBLE);
                    findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setText(obj.getContainer().get("MOTO_NOME"));
                }
            } else {
                // A carrier that is not found is cleared and its field refocused, so no stale
                // transp_id survives.
                if (obj.getOpt().equals("transportadora")) {
                    PopUp.Alert(LiberacaoCheioResultActivity.this, "ATENÇÃO", "Transportadora não Encontrada!");
                    transp_id = "";
                    ((EpEditText)findViewById(R.id.txtTransp)).requestFocus();
                    ((EpEditText)findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView)findViewById(R.id.detailTransportadora)).setText("");
                } else if (obj.getOpt().equals("motorista")) {
                    // A driver that is not found switches to typing the name by hand, and moto_id
                    // is reset so the save request reads the editable name field.
                    moto_id = "";
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setVisibility(View.GONE);
                    findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setVisibility(View.VISIBLE);
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setText("");
                    moto_nome_field.requestFocus();
                }
            }
        } else if (o != null && o instanceof HashMap) {
            HashMap<String, String> obj = (HashMap<String, String>)o;
            if (o != null && o instanceof HashMap) {
                if (obj.containsKey("SUCCESS") && Boolean.parseBoolean(obj.get("SUCCESS").toString())) {
                    // Printing or navigating happens only after the operator dismisses the success
                    // alert, inside its callback.
                    PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Configuracao c = Program.CONFIG;
                            if (c != null) {
                                // Printing happens only when the configuration exists and
                                // CONF_SHOW_BLUETOOTH is exactly "T"; any other case returns
                                // straight to the query screen.
                                if ( c.getValues().containsKey("CONF_SHOW_BLUETOOTH") && c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
                                    intercambio = obj;
                                    Print();

                                } else {
                                    Init();
                                }
                            } else {
                                Init();
                            }
                            return null;
                        }
                    });

                } else {
                    PopUp.Alert(this, "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte.");
                }
            }
        }
    }

    /**
     * Opens the query screen with the same item and finishes this one, so the back stack does not
     * keep the completed release.
     */
    private void Init() {
        Intent i = new Intent(this, LiberacaoCheioConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    /**
     * Builds and prints the release report from intercambio. If the result carries a signature, it
     * is first written to a file so the report can embed it.
     */
    private void Print() {
        try {
            String sign_file = "";
            String sign_name = "";
            // SIGN is skipped when missing, null or the literal text "null", and the report is
            // then printed without a signature image.
            if (intercambio.containsKey("SIGN") && intercambio.get("SIGN") != null && !"null".equals(intercambio.get("SIGN"))) {
                JSONObject sign = new JSONObject(intercambio.get("SIGN"));
                sign_file = sign.getString("ASSIN_FILE");
                sign_name = sign.getString("ASSIN_FILE_NOME");
                byte[] byteArray = Base64.decode(sign_file, Base64.DEFAULT);
                File signDir = HelperAssinatura.GetStorageDir("SisterOp/Signatures");
                File photo = new File(signDir, sign_name);
                // A file name that resolves outside the signature directory, such as one beginning
                // with "../", raises an IOException before any bytes are written, and the catch
                // below then shows that error.
                if (!photo.getCanonicalPath().startsWith(signDir.getCanonicalPath() + File.separator))
                    throw new IOException("Nome de arquivo de assinatura inválido: " + sign_name);
                FileOutputStream fos = new FileOutputStream(photo.getPath());
                try {
                    fos.write(byteArray);
                } finally {
                    // Closing in finally releases the stream even when the write fails.
                    fos.close();
                }
            }

            LiberacaoReport report = new LiberacaoReport(this, "");
            report.setDebug(false);
            report.SetShowVia(true);
            // The image path is rebuilt the same way the file was written, so it points at the
            // file saved just above.
            if (!sign_name.equals("") && !sign_file.equals(""))
                report.SetImgSignMoto(HelperAssinatura.GetStorageDir("SisterOp/Signatures").getPath() + File.separator +  sign_name);
            report.SetVias(vias);
            report.Print(intercambio);
            // Navigation happens only after a successful print. Any exception lands in the catch,
            // which shows it in an alert and leaves this screen open.
            Init();
        } catch (Exception e) {
            // Any failure, including JSON, file or printing errors, is shown with its message and
            // leaves the operator on this screen.
            e.printStackTrace();
            PopUp.Alert(this, "Atenção", e.getMessage());
        }
    }

    /**
     * Back goes to the query screen with the same item, the same as Init does after a completed
     * release.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, LiberacaoCheioConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

/*
 * Drives the container receiving screen. The user types a container number, and the search button
 * validates it and sends a consulta request, while the print button sends an intercambio request.
 * Both answers come back through SetReturnDados, which either opens RecebimentoResultActivity or
 * stores the map in intercambio and calls Print. Print writes any Base64 signature from that map
 * into the signatures folder, then hands the data, the copy count in vias and the image path to
 * RecebimentoReport.
 */
package com.galvara.appsister.modules.recebimento.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.assinatura.lib.HelperAssinatura;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.templates.RecebimentoReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class RecebimentoActivity extends AsyncActivity {

    private EpEditText text;
    /**
     * Index into Program.PERMISSOES, taken from the launching intent. It sets the toolbar title
     * and the left menu, and is forwarded to the result screen.
     */
    private int item;
    /**
     * Data for the next Print call. It holds the intercambio response map, or an empty map when
     * the signature button is pressed.
     */
    private HashMap<String, String> intercambio;
    private String opt;

    /**
     * Number of printed copies. It stays 1 unless the configuration holds CONF_COPIA_INTER_IN.
     */
    private int vias = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recebimento);
        getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The launching intent must carry an integer extra named item. A missing extra unboxes
        // null and throws here.
        item = (int) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        text = (EpEditText) findViewById(R.id.txtSearch);
        // The mask has eleven placeholders, so input stops at eleven characters, the longest
        // length the search accepts.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));

        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //ESCONDE O TECLADO DO SMARTPHONE...
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if (Helper.CheckConection(RecebimentoActivity.this)) {
                    // Only 7 or 11 characters are accepted. Anything else, including empty input,
                    // falls through to the alert about the container number.
                    if ((text.getText().toString().length() == 7
                            || text.getText().toString().length() == 11)
                            && text.getText().toString() != ""
                            && text.getText().toString() != null) {


                        HashMap<String, Object> valid = Container.GetInstance().Validate(text.getText().toString());
                        // A 7-character entry is queried without checking the validation result.
                        // An 11-character entry needs SUCCESS to parse as true. For example, 11
                        // characters with SUCCESS "false" skip the query and reach the alert
                        // branch below.
                        if (text.getText().toString().length() == 7 ||
                                (text.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString()))) //VALIDO
                        {
                            //***** DISPARA A CONSULTA SOB O CONTAINER INFORMADO *****
                            RestOpObject rest = new RestOpObject(RecebimentoActivity.this);
                            // SetReturnDados branches on an OPT value of consulta or intercambio.
                            // This tag sends the answer to the result screen.
                            rest.setOpt("consulta");
                            rest.FILE = "recebimento.asmx";
                            rest.OPERATION_NAME = "LoadRecebimento";
                            rest.addParam("container", text.getText().toString());
                            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                            // The response is handled in SetReturnDados, not here.
                            rest.execute(new String[0]);
                        } else //INVALIDO
                        if (text.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
                            PopUp.Alert(RecebimentoActivity.this, "Atenção", valid.get("ERROR").toString());
                        }
                    } else {
                        PopUp.Alert(RecebimentoActivity.this, "ATENÇÃO", "Digite o Número Correto do CONTAINER.");
                    }
                } else {
                    // With no connection the user goes to NoInternetActivity. The destino extra
                    // names this screen as the destination.
                    Intent i = new Intent(RecebimentoActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", RecebimentoActivity.class);
                    startActivity(i);
                }
            }
        });

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        Configuracao config = Program.CONFIG;
        // Printing controls appear only when CONF_SHOW_BLUETOOTH is exactly "T". Otherwise the
        // print checkbox and the print button are hidden.
        if (config != null && config.getValues().containsKey("CONF_SHOW_BLUETOOTH") && config.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
            String cprint = PreferencesHelper.Load(this, "PRINT_RECEBIMENTO", String.class);
            // The preference is stored as "1" or "0". Any other value, or none, leaves the box
            // unchecked.
            if (cprint != null && cprint.equals("1"))
                ((CheckBox) findViewById(R.id.print)).setChecked(true);
            else
                ((CheckBox) findViewById(R.id.print)).setChecked(false);
            ((CheckBox) findViewById(R.id.print)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Saves the choice at once, so the checkbox state carries over to later visits
                    // to this screen.
                    PreferencesHelper.Store(RecebimentoActivity.this, ((b) ? "1" : "0"), "PRINT_RECEBIMENTO");
                }
            });
        } else {
            ((CheckBox) findViewById(R.id.print)).setVisibility(View.GONE);
            ((EpButton) findViewById(R.id.btnPrint)).setVisibility(View.GONE);
        }
        ((CheckBox) findViewById(R.id.assinar)).setVisibility(View.GONE);
        ((CheckBox) findViewById(R.id.assinar)).setChecked(false);

        ((EpButton) findViewById(R.id.btnPrint)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ESCONDE O TECLADO DO SMARTPHONE...
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if (Helper.CheckConection(RecebimentoActivity.this)) {
                    // Unlike the search, printing accepts any non-empty text, with no length or
                    // validation check.
                    if (text.getText().toString().length() > 0
                            && text.getText().toString() != ""
                            && text.getText().toString() != null) {
                        RestOpObject rest = new RestOpObject(RecebimentoActivity.this);
                        rest.FILE = "recebimento.asmx";
                        // The intercambio tag makes SetReturnDados store the answer and call
                        // Print.
                        rest.setOpt("intercambio");
                        rest.OPERATION_NAME = "Print";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.execute(new String[0]);
                    } else {
                        PopUp.Alert(RecebimentoActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(RecebimentoActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", RecebimentoActivity.class);
                    startActivity(i);
                }
            }
        });
        ((EpButton) findViewById(R.id.btnAssinatura)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ESCONDE O TECLADO DO SMARTPHONE...
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

                // Printing from this button uses an empty map. With no SIGN key, sign_name stays
                // empty and the report gets no signature image.
                intercambio = new HashMap<>();
                Print();
            }
        });

        // A non-numeric value makes parseInt throw, and onCreate does not catch it.
        if (config != null && config.getValues().containsKey("CONF_COPIA_INTER_IN"))
            vias = Integer.parseInt(config.getValues().get("CONF_COPIA_INTER_IN"));
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Null results and results that are not a HashMap are ignored. So is any OPT other than
        // the two handled tags.
        if (object != null) {
            if (object instanceof HashMap) {
                HashMap<String, String> result = (HashMap<String, String>) object;
                if (result.get("OPT").equals("consulta")) {
                    // The whole response map is forwarded as precadastro, together with the fixed
                    // opt "recebimento" and the permission index.
                    Intent i = new Intent(RecebimentoActivity.this, RecebimentoResultActivity.class);
                    i.putExtra("precadastro", result);
                    i.putExtra("opt", "recebimento");
                    i.putExtra("item", item);
                    startActivity(i);
                } else if (result.get("OPT").equals("intercambio")) {
                    intercambio = result;
                    Print();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens AdminActivity instead of the default behaviour. This activity is not finished
        // here.
        Intent i = new Intent(RecebimentoActivity.this, AdminActivity.class);
        startActivity(i);
    }

    private void Print() {
        try {
            String sign_name = "";
            String sign_file = "";
            // A signature is used only when SIGN is present, non-null, and not the literal text
            // "null".
            if (intercambio.containsKey("SIGN") && intercambio.get("SIGN") != null && !"null".equals(intercambio.get("SIGN"))) {
                // SIGN is JSON text. ASSIN_FILE holds the Base64 image bytes and ASSIN_FILE_NOME
                // the file name.
                JSONObject sign = new JSONObject(intercambio.get("SIGN"));
                sign_file = sign.getString("ASSIN_FILE");
                sign_name = sign.getString("ASSIN_FILE_NOME");

                //DECODE DO ARQUIVO DE ASSINATURA...
                byte[] byteArray = Base64.decode(sign_file, 0);
                // A name that escapes the signatures folder throws IOException here. The catch
                // below shows an alert, so nothing is printed.
                File photo = resolveInside(HelperAssinatura.GetStorageDir("SisterOp/Signatures"), sign_name);
                // Any existing file with the same name is overwritten.
                FileOutputStream fos = new FileOutputStream(photo.getPath());
                try {
                    fos.write(byteArray);
                } finally {
                    // Closing in finally releases the stream even when the write fails. The
                    // exception still reaches the catch below.
                    fos.close();
                }
            }


            RecebimentoReport report = new RecebimentoReport(this, "");
            report.SetShowVia(true);
            // The image path is rebuilt from the same folder and name used for the write. It is
            // set only when both the name and the data are non-empty.
            if (!sign_name.equals("") && !sign_file.equals(""))
                report.SetImgSignMoto(HelperAssinatura.GetStorageDir("SisterOp/Signatures").getPath() + File.separator + sign_name);
            report.SetVias(vias);
            report.Print(intercambio);
        } catch (Exception e) {
            e.printStackTrace();
            PopUp.Alert(RecebimentoActivity.this, "ATENÇÃO", "Não foi possível imprimir o recebimento.");
        }
    }

    /**
     * Returns base/name only if its canonical path lies inside base's canonical path; otherwise it
     * throws IOException. With base /x/Signatures, the name a.png resolves to /x/Signatures/a.png
     * and passes, while ../a.png resolves to /x/a.png and throws.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as /x/Signatures2/a.png from passing the
        // prefix check against /x/Signatures.
        if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath))
            throw new IOException("Invalid file name: " + name);
        return target;
    }
}

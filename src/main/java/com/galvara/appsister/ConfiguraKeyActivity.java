/*
 * Second step of registering the device: the user enters a key in three parts. It relies on
 * Program.SETTING already holding the row saved by ConfiguraClienteActivity, and it displays that
 * row's CNPJ. The joined key is sent with the stored CNPJ and IMEI as FinishInstall. On success,
 * the returned webservice addresses, key, update date and app version are merged into
 * Program.SETTING, the CONFIGURACAO row is updated and the app restarts at SplashScreenActivity.
 * As on the previous screen, unlinking sends RemoveInstall after a confirmation, and the replies
 * are told apart in SetReturnDados by their OPT tag.
 */
package com.galvara.appsister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.deposito.views.TerminalActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class ConfiguraKeyActivity extends AsyncActivity{

    /**
     * btn is kept as a field so BindP3 can submit through it. p1, p2 and p3 are the three key
     * parts.
     */
    private EpButton btn;
    private EpTextView cnpj;
    private EpEditText p1,p2,p3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configura_key);

        /*Informação de sessão*/
        ((EpTextView)findViewById(R.id.labelImei)).setText(Helper.GetImei(this));
        btn     =     (EpButton)findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chave1 = ((EpEditText) findViewById(R.id.txtChave1)).getText().toString();
                String chave2 = ((EpEditText) findViewById(R.id.txtChave2)).getText().toString();
                String chave3 = ((EpEditText) findViewById(R.id.txtChave3)).getText().toString();
                // Joins the parts with hyphens, for example "ABC123", "DEF456" and "GHI789" give
                // "ABC123-DEF456-GHI789". Empty parts are not checked, so three empty fields send
                // "--".
                String chave = chave1 + "-" + chave2 + "-" + chave3;

                if (Helper.CheckConection(ConfiguraKeyActivity.this)){
                    Program.URL_WEBSERVICE = Program.WS_URL_EP;
                    Program.PREFIX = "/service/api";
                    RestOpObject rest = new RestOpObject(ConfiguraKeyActivity.this);
                    rest.setOpt("setting");
                    rest.FILE = "app_operacional.asmx";
                    rest.OPERATION_NAME = "FinishInstall";
                    // The CNPJ and IMEI come from Program.SETTING, not from the screen or the
                    // device.
                    rest.addParam("cnpj", Program.SETTING.get("CNPJ"));
                    rest.addParam("imei", Program.SETTING.get("IMEI"));
                    rest.addParam("chave", chave);
                    rest.addParam("key", "YOUR_API_KEY");
                    rest.execute();
                }else{
                    Intent i = new Intent(ConfiguraKeyActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", ConfiguraKeyActivity.class);
                    startActivity(i);
                }

            }
        });

        ((EpButton)findViewById(R.id.btnDesvincular)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(Helper.CheckConection(ConfiguraKeyActivity.this)){
                   _Perguntar();
               }else{
                   Intent i = new Intent(ConfiguraKeyActivity.this, NoInternetActivity.class);
                   // Both no-internet paths on this screen retry by reopening this activity.
                   i.putExtra("destino", ConfiguraKeyActivity.class);
                   startActivity(i);
               }
            }
        });

        // Program.SETTING must already be set here, because its CNPJ is shown right away.
        cnpj = (EpTextView) findViewById(R.id.cnpjRegistro);
        cnpj.setText(Program.SETTING.get("CNPJ"));

        p1 = (EpEditText) findViewById(R.id.txtChave1);
        p2 = (EpEditText) findViewById(R.id.txtChave2);
        p3 = (EpEditText) findViewById(R.id.txtChave3);

        // p1 and p2 are capped at six characters and chained to the following field through
        // setNexField. p3 instead gets the submitting watcher from BindP3.
        p1.setMaxLenght(6);
        p1.setNexField(p2);

        p2.setMaxLenght(6);
        p2.setNexField(p3);

        BindP3();

    }

    private void _Perguntar() {
        PopUp.Confirm(this, "Atenção", "Deseja Desvincular o Aparelho?\nSuas informações serão apagadas.", new java.util.concurrent.Callable<Void>() {
            @Override
            public Void call() { _desvincular(); return null; }
        }, new java.util.concurrent.Callable<Void>() { @Override public Void call() { return null; } });
    }

    private void _desvincular() {
        Program.URL_WEBSERVICE = Program.WS_URL_EP;
        Program.PREFIX = "/service/api";
        RestOpObject rest = new RestOpObject(this);
        rest.FILE = "app_operacional.asmx";
        rest.setOpt("desvincular");
        rest.OPERATION_NAME = "RemoveInstall";
        // Unlinking here sends the IMEI stored in SETTING rather than reading the device IMEI
        // again.
        rest.addParam("imei", Program.SETTING.get("IMEI"));
        rest.addParam("key", Token.BuildKey());
        rest.addParam("produto", "appsisterop");
        rest.execute();
    }

    @Override
    public void SetReturnDados(java.io.Serializable object) {
        if (object != null && object instanceof HashMap<?,?>) {
            HashMap<String, String> conf = (HashMap<String, String>) object;
            if (conf.get("OPT").equals("setting")) {
                if (Boolean.parseBoolean(conf.get("SUCCESS"))) {
                    Dao dao = new Dao(this);
                    dao.setTable("CONFIGURACAO");
                    // The update finds its row by the ID entry that ConfiguraClienteActivity put
                    // into the map after inserting it.
                    dao.setCOL_ID("ID");
                    // o is the same map object as Program.SETTING, not a copy. The removals and
                    // additions below therefore change the shared settings even when the update
                    // later fails.
                    HashMap<String, String> o = Program.SETTING;
                    // SUCCESS and ERROR are removed so these reply fields are not part of the map
                    // passed to Update.
                    o.remove("SUCCESS");
                    o.remove("ERROR");

                    o.put("WS_URL_APP_OPERACIONAL",conf.get("WS_URL_APP_OPERACIONAL"));
                    o.put("WS_PREFIX_APP_OPERACIONAL",conf.get("WS_PREFIX_APP_OPERACIONAL"));
                    o.put("WS_URL_EXT_APP_OPERACIONAL",conf.get("WS_URL_EXT_APP_OPERACIONAL"));
                    o.put("WS_PREFIX_EXT_APP_OPERACIONAL",conf.get("WS_PREFIX_EXT_APP_OPERACIONAL"));
                    o.put("CHAVE",conf.get("CHAVE"));

                    o.put("DATA_ATUALIZACAO",conf.get("DATA_ATUALIZACAO"));
                    o.put("APP_VERSION",conf.get("APP_VERSION"));

                    HashMap<String, String> save = dao.Update(o);
                    dao.CloseConnection();
                    // Dao.Update reports success as the string "1". Any other value shows its
                    // ERROR instead.
                    if (save.get("SUCCESS").equals("1")) {
                        Program.SETTING = o;
                        Intent intent = new Intent(ConfiguraKeyActivity.this, SplashScreenActivity.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack once the splash screen
                        // takes over.
                        finish();
                    } else {
                        PopUp.Alert(ConfiguraKeyActivity.this, "Atenção", save.get("ERROR"), true);
                    }
                } else {
                    PopUp.Alert(this, "Atenção", conf.get("ERROR"));
                }
            } else if (conf.get("OPT").equals("desvincular")) {
                // Only SUCCESS decides the result, since both alternatives require it to be true
                // whatever ERROR holds.
                if ((Boolean.parseBoolean(conf.get("SUCCESS").toString()) && conf.get("ERROR").equals("")) ||
                        (Boolean.parseBoolean(conf.get("SUCCESS").toString()) && !conf.get("ERROR").equals(""))) {
                    Helper.RemoveInstall(this);
                    // After a successful unlink, Init restarts at the splash screen without
                    // finishing this activity.
                    Init();
                } else {
                    PopUp.Alert(this, "Atenção", conf.get("ERROR"));
                }
                // Preferences are cleared whether or not the unlink succeeded.
                PreferencesHelper.Clear(this);
            }
        } else if (object != null && object instanceof Configuracao) {
            // Copied into a final local so the alert callback can use it.
            final Serializable temp = object;
            PopUp.Alert(this, "Atenção", "Registro Realizado com Sucesso!", new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() {
                    android.content.Intent intent = null;
                    if (Program.APP_MODE == 1) {
                        intent = new android.content.Intent(ConfiguraKeyActivity.this, TerminalActivity.class);
                    } else {
                        Program.CONFIG = (Configuracao) temp;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    finish();
                    return null;
                }
            });
        }

    }

    /**
     * Starts the splash screen and leaves this activity open underneath it.
     */
    private void Init() {
        Intent i = new Intent(this, SplashScreenActivity.class);
        startActivity(i);
    }

    /**
     * Back is ignored, so the key step cannot be skipped with the back button.
     */
    @Override
    public void onBackPressed() {

    }

    private void BindP1() {
        p1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 6) {
                    p2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    private void BindP2() {
        p2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 6) {
                    p3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    /**
     * When the third part reaches exactly six characters, this hides the keyboard and submits
     * through btn, just as a tap would.
     */
    private void BindP3() {
        p3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 6) {
                    ConfiguraKeyActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    btn.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }
}

/*
 * Shows the app's about screen: version, company data from Program.CONFIG, device ID, last update
 * date and registration CNPJ, plus the logged-in user's data when the receipt-signature setting is
 * on. The unlink button checks connectivity, asks for confirmation in _Perguntar, and then
 * _desvincular sends a RemoveInstall request. The reply comes back later to SetReturnDados, tagged
 * with the "desvincular" opt; on success the install is removed and the splash screen restarted,
 * and in both outcomes the saved preferences are cleared. The opt and item read in onCreate are
 * forwarded to the signature screen.
 */
package com.galvara.appsister.modules.sobre.views;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.SplashScreenActivity;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperData;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.usuarios.views.LoginActivity;
import com.galvara.appsister.modules.usuarios.views.UserAssinaturaActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Sobre
 * Activity responsavel por apresentar dados do APPLICATIVO
 */
public class SobreActivity extends AsyncActivity {
    /**
     * Static, so the value is shared by every instance and kept after the activity is gone; each
     * onCreate overwrites it from the intent extras.
     */
    private static String opt = "";
    /**
     * Menu item index from the caller; the left menu and the signature screen both receive it.
     */
    private static int item = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sobre);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.text_sobre));
        setSupportActionBar(toolbar);

        // The intent must carry extras with both "opt" and "item"; a missing "item" makes the int
        // unboxing throw a NullPointerException.
        Bundle b = getIntent().getExtras();
        this.opt = (String) b.get("opt");
        this.item = (int) b.get("item");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Attaches the shared left menu to this toolbar, passing the item index read from the
        // intent.
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        ((EpTextView) findViewById(R.id.app_version)).setText(Program.SETTING.get("APP_VERSION"));
        ((EpTextView) findViewById(R.id.detailEmpresa)).setText(Program.CONFIG.getValue("CONF_FIRMA"));
        ((EpTextView) findViewById(R.id.labelCep)).setText("CEP: " +Program.CONFIG.getValue("CONF_CEP"));
        ((EpTextView) findViewById(R.id.labelEndereco)).setText(Program.CONFIG.getValue("CONF_ENDERECO"));
        ((EpTextView) findViewById(R.id.labelCidadeUf)).setVisibility(View.GONE);
        ((EpTextView) findViewById(R.id.labelTelefoneFax)).setText("Fone: " + Program.CONFIG.getValue("CONF_TELEFONES"));
        ((EpTextView) findViewById(R.id.labelImei)).setText("ID: " + Program.SETTING.get("IMEI"));
        ((EpTextView) findViewById(R.id.labelAtualizacao)).setText("Atualizado em: " + HelperData.Format(Program.SETTING.get("DATA_ATUALIZACAO"),true, true));



        EpTextView cnpj = ((EpTextView) findViewById(R.id.cnpjRegistro));
        cnpj.setText(Program.SETTING.get("CNPJ"));

        ((EpButton) findViewById(R.id.btnDesvincular)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the unlink request cannot reach the server, so the user is
                // sent to NoInternetActivity with this class as "destino".
                if (Helper.CheckConection(SobreActivity.this)) {
                    _Perguntar();
                } else {
                    Intent i = new Intent(SobreActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", SobreActivity.class);
                    startActivity(i);
                }
            }
        });





        // usuario is not declared in this class, so it comes from a superclass. The user block
        // stays visible only when usuario is set and CONF_SIGN_RECEBIMENTO is exactly "T"; any
        // other value, or a missing key, hides wrapperUserDados.
        if(usuario != null){
            Configuracao c  = Program.CONFIG;
            System.out.println("=====> c");
            System.out.println(c.getValues().get("CONF_SIGN_RECEBIMENTO"));

            if(c!=null && c.getValues().containsKey("CONF_SIGN_RECEBIMENTO") && c.getValues().get("CONF_SIGN_RECEBIMENTO").equals("T")){
                ((EpTextView) findViewById(R.id.detailUserLogin)).setText(usuario.get("USUA_LOGIN"));
                ((EpTextView) findViewById(R.id.detailUserNome)).setText(usuario.get("USUA_NOME"));

                ((EpButton) findViewById(R.id.btnUserSign)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                ((EpButton) findViewById(R.id.btnUserSign)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the same opt and item so the signature screen keeps the same
                        // menu context.
                        Intent i = new Intent(SobreActivity.this, UserAssinaturaActivity.class);
                        i.putExtra("opt", opt);
                        i.putExtra("item", item);
                        startActivity(i);

                    }
                });
            }else{
                ((LinearLayout)findViewById(R.id.wrapperUserDados)).setVisibility(View.GONE);
            }


        }else{
            ((LinearLayout)findViewById(R.id.wrapperUserDados)).setVisibility(View.GONE);
        }

    }

    /**
     * Only the confirm callback triggers _desvincular; the cancel callback returns null and does
     * nothing.
     */
    private void _Perguntar(){
        PopUp.Confirm(this, "Atenção", "Deseja Desvincular o Aparelho?\nSuas informações serão apagadas.", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                _desvincular();
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });

    }

    /**
     * Devemos avisar o SERVIDOR que o APP está sendo desvinculado
     */
    private void _desvincular(){
        // URL_WEBSERVICE and PREFIX are static fields on Program, so pointing them at WS_URL_EP
        // here stays in effect after this call.
        Program.URL_WEBSERVICE = Program.WS_URL_EP;
        Program.PREFIX="/eprofessional/api";
        RestOpObject rest = new RestOpObject(this);
        rest.FILE = "app_operacional.asmx";
        // SetReturnDados matches on this "desvincular" opt to recognize the reply.
        rest.setOpt("desvincular");
        rest.OPERATION_NAME = "RemoveInstall";
        rest.addParam("imei", Program.SETTING.get("IMEI"));
        rest.addParam("key", Token.BuildKey());
        rest.addParam("produto", "appsisterop");
        rest.execute();
    }

    /**
     * Does not finish this screen. It reloads the saved "USER" preference into usuario, then opens
     * LoginActivity when none is stored and AdminActivity otherwise.
     */
    @Override
    public void onBackPressed() {
        Intent i;
        usuario = PreferencesHelper.Load(this, "USER", HashMap.class);
        if (usuario == null) {
            i = new Intent(SobreActivity.this, LoginActivity.class);
        } else {
            i = new Intent(SobreActivity.this, AdminActivity.class);
        }
        startActivity(i);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Only HashMap results are handled; null or any other type is ignored.
        if(object!=null && object instanceof HashMap){
            HashMap<String, String> result= (HashMap<String, String>) object;
            if(result.get("OPT").equals("desvincular")){
              // The two alternatives differ only in whether ERROR is empty, so together they
              // accept any reply whose SUCCESS text parses as true ("true" in any letter case).
              // Any other SUCCESS value shows ERROR in an alert.
              if((Boolean.parseBoolean(result.get("SUCCESS").toString())  && result.get("ERROR").equals("")) || ( Boolean.parseBoolean(result.get("SUCCESS").toString()) && !result.get("ERROR").equals("")) ){
                  Helper.RemoveInstall(this);
                  Init();
              }else{
                  PopUp.Alert(this, "Atenção", result.get("ERROR"));
              }

                // This runs after either branch, so saved preferences are cleared even when the
                // server refused the unlink.
                PreferencesHelper.Clear(this);
            }



        }
    }


    /**
     * Restarts the flow at SplashScreenActivity after the install has been removed.
     */
    private void Init(){
        Intent i = new Intent(this, SplashScreenActivity.class);
        startActivity(i);
    }



}

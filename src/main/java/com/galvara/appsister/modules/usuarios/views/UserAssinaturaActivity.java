/*
 * Shows the logged-in user's stored signature and lets the user replace it. onCreate reads opt and
 * item into static fields, binds the image view, and then LoadData draws the signature cached in
 * preferences. The draw button opens AssinaturaActivity, whose result is encoded by
 * HelperAssinatura.EncodeImage and sent by Salvar. The save reply triggers LoadSign, whose reply
 * redraws the image and refreshes the cached name and file. opt and item are kept only so back
 * navigation can hand them to SobreActivity.
 */
package com.galvara.appsister.modules.usuarios.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.assinatura.lib.HelperAssinatura;
import com.galvara.appsister.modules.assinatura.views.AssinaturaActivity;
import com.galvara.appsister.modules.sobre.views.SobreActivity;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class UserAssinaturaActivity extends AsyncActivity {

    /**
     * Static, so the latest opt and item survive across instances until the next onCreate
     * overwrites them.
     */
    private static String opt = "";
    private static int item = 0;
    private ImageView iv;
    private String assinatura_name;
    private String assinatura_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_assinatura);

        Bundle b = getIntent().getExtras();

        // The launching intent must carry both opt and item extras.
        opt = (String) b.get("opt");
        item = (int) b.get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.text_alterar_assinatura));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((EpTextView) findViewById(R.id.alertSign)).setVisibility(View.GONE);

        ((EpTextView) findViewById(R.id.detailUserLogin)).setText(usuario.get("USUA_NOME"));

        // Bound before LoadData, which draws into it at the end of onCreate.
        iv = (ImageView) findViewById(R.id.imageView);

        EpButton btnAssinatura = (EpButton) findViewById(R.id.btnUserSign);
        btnAssinatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UserAssinaturaActivity.this, AssinaturaActivity.class);

                i.putExtra("OPERACAO", "RECEBIMENTO");
                i.putExtra("CRUN_ID", "0");
                i.putExtra("PRECAD_ID", "0");
                i.putExtra("MOTORISTA", usuario.get("USUA_NOME"));
                i.putExtra("CONTAINER", "0");
                // The drawing is named after the user ID, so USUA_ID 42 gives 42.jpg; the other
                // extras are fixed literals.
                i.putExtra("FILENAME", usuario.get("USUA_ID") + ".jpg");

                // Request code 0 is the only one onActivityResult accepts.
                startActivityForResult(i, 0);
            }
        });

        LoadData();
    }

    // Carrega os dados salvos no Preference System
    public void LoadData(){
        // Both values are what RestOpLogin or a later load reply stored under these keys.
        assinatura_name = PreferencesHelper.Load(UserAssinaturaActivity.this, "ASSIN_FILE_NOME", String.class);
        assinatura_file = PreferencesHelper.Load(UserAssinaturaActivity.this, "ASSIN_FILE", String.class);

        System.out.println(" ====> ");
        System.out.println(assinatura_file);

        // The cached file is a Base64 string decoded straight into a bitmap; alertSign is hidden
        // because an image is shown.
        byte[] byteArray = Base64.decode(assinatura_file, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        iv.setImageBitmap(bitmap);
        iv.setVisibility(View.VISIBLE);
        ((EpTextView) findViewById(R.id.alertSign)).setVisibility(View.GONE);
    }

    public void LoadSign() {
        RestOpObject rest = new RestOpObject(this);

        rest.FILE = "usuario.asmx";
        rest.OPERATION_NAME = "SignGet";

        // SetReturnDados branches on OPT being load or save, the same values set here and in
        // Salvar.
        rest.setOpt("load");

        rest.addParam("id", usuario.get("USUA_ID"));
        rest.addParam("depot_id", usuario.get("DEPOT_ID"));
        rest.addParam("chave", Token.BuildKey());

        rest.execute();
    }

    public void Salvar() {
        //Envia o Objeto Tratado ao Serviço Web para Salvar
        RestOpObject rest = new RestOpObject(this);

        rest.FILE = "usuario.asmx";
        rest.OPERATION_NAME = "SignSave";

        rest.setOpt("save");

        rest.addParam("usua_id", usuario.get("USUA_ID"));
        // Name and file are the ones onActivityResult set just before calling Salvar.
        rest.addParam("file_name", assinatura_name);
        rest.addParam("assinatura", assinatura_file);
        rest.addParam("depot", usuario.get("DEPOT_ID"));
        rest.addParam("login", usuario.get("USUA_LOGIN"));
        rest.addParam("chave", Token.BuildKey());

        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {

        try {
            if (object != null && object instanceof HashMap) {
                HashMap<String, String> result = (HashMap<String, String>) object;

                // A load reply counts as failed when SUCCESS is missing or not true, or ASSIN_FILE
                // is missing, null or empty; in that case the image is hidden and alertSign is
                // shown instead.
                if (result.get("OPT").equals("load")) {
                    // Trata o Retorno de Carregar Dados
                    if (!result.containsKey("SUCCESS") || !Boolean.parseBoolean(result.get("SUCCESS")) || !result.containsKey("ASSIN_FILE") || result.get("ASSIN_FILE") == null || result.get("ASSIN_FILE").equals("")) {

                        iv.setVisibility(View.GONE);
                        ((EpTextView) findViewById(R.id.alertSign)).setVisibility(View.VISIBLE);

                    } else {
                        byte[] byteArray = Base64.decode(result.get("ASSIN_FILE"), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                        iv.setImageBitmap(bitmap);
                        iv.setVisibility(View.VISIBLE);
                        ((EpTextView) findViewById(R.id.alertSign)).setVisibility(View.GONE);

                        // Only a usable signature is cached, so a failed load leaves the previous
                        // preferences in place.
                        PreferencesHelper.Store(getBaseContext(), result.get("ASSIN_FILE_NOME"), "ASSIN_FILE_NOME");
                        PreferencesHelper.Store(getBaseContext(), result.get("ASSIN_FILE"), "ASSIN_FILE");
                    }
                }else if(result.get("OPT").equals("save")){
                    // Any save reply, whatever its SUCCESS, reloads the signature from the server
                    // instead of showing the local drawing.
                    LoadSign();
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a reply without OPT, is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens SobreActivity with the saved opt and item, and closes
        // this screen.
        Intent i = new Intent(this, SobreActivity.class);

        i.putExtra("opt", opt);
        i.putExtra("item", item);

        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same path as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 with result data is handled; a drawing screen closed without data
        // changes nothing.
        if(requestCode == 0 && intent != null) {
            Bundle b = intent.getExtras();

            // PATH and NAME must both be non-empty; PATH /x and NAME 42.jpg give /x/42.jpg, which
            // is encoded and saved under NAME.
            if(b.containsKey("PATH") && b.getString("PATH") != null && !b.getString("PATH").equals("") && b.getString("NAME") != null && !b.getString("NAME").equals("")) {
                String uri = b.getString("PATH") + File.separator + b.getString("NAME");

                assinatura_name = b.getString("NAME");
                assinatura_file = HelperAssinatura.EncodeImage(uri);

                Salvar();
            }
        }
    }
}

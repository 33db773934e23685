/*
 * Lets the user type a container number and either load its full-container release or print its
 * interchange report. Both buttons check connectivity first, then send an asynchronous request
 * through RestOpObject tagged with an option string. The answer arrives in SetReturnDados as a
 * HashMap, which is routed on its OPT value: "consulta" opens the result screen, while
 * "intercambio" is kept in a field and passed to Print. The screen expects an "item" extra in its
 * launching intent; it is forwarded to the menu, the result screen and the no-internet screen.
 */
package com.galvara.appsister.modules.liberacao_cheio.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.assinatura.lib.HelperAssinatura;
import com.galvara.appsister.modules.print.templates.LiberacaoReport;
import com.galvara.appsister.modules.recebimento.views.RecebimentoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The menu item index is read once in onCreate and reused for every screen opened from here.
 */
public class LiberacaoCheioConsultaActivity extends AsyncActivity {

    /**
     * @var EpEditText
     */
    private EpEditText text;

    /**
     * @var Int
     */
    private int vias = 1;

    /**
     * @var Int item
     */
    private int item;

    /**
     * Filled only by an "intercambio" answer; Print reads it, so it must be set before Print is
     * called.
     */
    private HashMap<String, String> intercambio;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liberacao_cheio_consulta);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The extra must exist and hold an Integer, since it is unboxed straight into an int.
        item = (int)getIntent().getExtras().get("item");

        /**************************************************
         * CARREGA HEADER
         *************************************************/
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Liberação Cheio");
        setSupportActionBar(toolbar);

        final HelperMenu menu = new HelperMenu().getInstance();
        menu.GetLeftMenu(this, toolbar, savedInstanceState, this.item).get();

        /**************************************************
         * BUSCA PELO CONTAINER
         *************************************************/
        this.text = (EpEditText) this.findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) this.findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                // Every request is gated on connectivity; without it no request is sent.
                if(Helper.CheckConection(LiberacaoCheioConsultaActivity.this)) {

                    // Only lengths 7 and 11 go on; a 9-character entry, for example, falls to the
                    // alert at the end of this branch.
                    if ((text.getText().toString().length() == 7 || text.getText().toString().length() == 11) && text.getText().toString() != "" && text.getText().toString() != null) {

                        // Validation runs for both lengths, but its result is only read for
                        // 11-character numbers; the map must carry a SUCCESS entry.
                        HashMap<String, Object> valid = Container.GetInstance().Validate(text.getText().toString());

                        // A 7-character entry is searched without validation; an 11-character one
                        // is searched only when SUCCESS parses to true.
                        if(text.getText().toString().length() == 7 || (text.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString()) == true)) {
                            final RestOpObject rest = new RestOpObject(LiberacaoCheioConsultaActivity.this);
                            // "consulta" is the OPT value SetReturnDados matches to open the
                            // result screen.
                            rest.setOpt("consulta");
                            rest.FILE = "liberacao_cheio.asmx";
                            rest.OPERATION_NAME = "LoadLiberacao";
                            rest.addParam("container", text.getText().toString());
                            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                            rest.addParam("chave", Token.BuildKey());
                            rest.execute();
                        }else if(text.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString()) != true){
                            // The alert text comes from the validator's ERROR entry.
                            PopUp.Alert(LiberacaoCheioConsultaActivity.this, "Atenção", valid.get("ERROR").toString());
                        }
                    }else {
                        PopUp.Alert(LiberacaoCheioConsultaActivity.this, "ATENÇÃO", "Digite o Número Correto do CONTAINER.");
                    }

                }else{
                    // Without a connection, NoInternetActivity opens with this screen as its
                    // destination.
                    Intent i = new Intent(LiberacaoCheioConsultaActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", LiberacaoCheioConsultaActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                }

            }
        });

        /************************************************
         * IMPRESSÃO
         ***********************************************/
        //Inicia a Impressão
        if(Program.CONFIG != null && Program.CONFIG.getValues().containsKey("CONF_SHOW_BLUETOOTH") && Program.CONFIG.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
            // The print button is wired only when the configuration entry CONF_SHOW_BLUETOOTH
            // equals "T"; otherwise it is hidden below.
            EpButton print = (EpButton) this.findViewById(R.id.btnPrint);
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    if(Helper.CheckConection(LiberacaoCheioConsultaActivity.this)) {
                        // Unlike the search, printing needs only non-empty text, with no length
                        // check or validation.
                        if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                            final RestOpObject reset = new RestOpObject(LiberacaoCheioConsultaActivity.this);
                            reset.FILE = "liberacao_cheio.asmx";
                            // "intercambio" is the OPT value SetReturnDados matches to store the
                            // answer and print it.
                            reset.setOpt("intercambio");
                            reset.OPERATION_NAME = "Print";
                            reset.addParam("container", text.getText().toString());
                            reset.addParam("depot", Program.USER.get("DEPOT_ID"));
                            reset.addParam("chave", Token.BuildKey());
                            reset.execute();
                        } else {
                            PopUp.Alert(LiberacaoCheioConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                        }
                    }else{
                        Intent i = new Intent(LiberacaoCheioConsultaActivity.this, NoInternetActivity.class);
                        i.putExtra("destino", LiberacaoCheioConsultaActivity.class);
                        i.putExtra("item", item);
                        startActivity(i);
                    }
                }
            });
        }else{
            EpButton print = (EpButton) this.findViewById(R.id.btnPrint);
            print.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed(){
        // The superclass handler is not called, so back starts the admin screen without finishing
        // this one.
        Intent i = new Intent(LiberacaoCheioConsultaActivity.this, AdminActivity.class);
        startActivity(i);
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Null results or results of any other type are ignored.
        if(object != null && object instanceof HashMap) {
            HashMap<String, String> result = (HashMap<String, String>)object;
            // The map must contain OPT; any value other than the two handled options is dropped.
            if(result.get("OPT").equals("consulta")){
                Intent i = new Intent(this, LiberacaoCheioResultActivity.class);
                // The whole answer map goes to the result screen as the "liberacao" extra,
                // together with the option and the menu item.
                i.putExtra("liberacao", result);
                i.putExtra("opt", "liberacao");
                i.putExtra("item", item);
                startActivity(i);
            }else if(result.get("OPT").equals("intercambio")){
                intercambio = result;
                this.Print();
            }
        }
    }

    /**
     * Writes the signature to disk if there is one, then prints a single copy of the report. Any
     * failure is shown in an alert.
     */
    private void Print() {
        try {

            String sign_name = "";
            String sign_file = "";
            // SIGN may be missing, null or the literal text "null"; in all three cases no file is
            // written and both names stay empty.
            if(intercambio.containsKey("SIGN") && intercambio.get("SIGN") != null && !"null".equals(intercambio.get("SIGN"))){
                final JSONObject sign = new JSONObject(intercambio.get("SIGN"));
                sign_file = sign.getString("ASSIN_FILE");
                sign_name = sign.getString("ASSIN_FILE_NOME");
                // ASSIN_FILE holds the Base64 image; the decoded bytes are written as is under the
                // signature folder.
                byte[] byteArray = Base64.decode(sign_file, Base64.DEFAULT);
                // A name that would land outside the signature folder makes this throw, and the
                // catch block turns it into an alert.
                File photo = resolveInsideDir(HelperAssinatura.GetStorageDir("SisterOp/Signatures"), sign_name);
                FileOutputStream fos = new FileOutputStream(photo.getPath());
                try {
                    fos.write(byteArray);
                } finally {
                    fos.close();
                }
            }

            LiberacaoReport report = new LiberacaoReport(this, "");
            report.setDebug(false);
            report.SetShowVia(true);

            // The signature image is attached only when a file was written above.
            if(!sign_name.equals("") && !sign_file.equals(""))
                report.SetImgSignMoto(HelperAssinatura.GetStorageDir("SisterOp/Signatures").getPath() + File.separator + sign_name);

            report.SetVias(1);
            report.Print(intercambio);
        } catch (Exception e) {
            e.printStackTrace();
            PopUp.Alert(LiberacaoCheioConsultaActivity.this, "Atenção", e.getMessage());
        }
    }

    /**
     * Resolves the name against the base folder and returns the file only if its canonical path
     * lies strictly below that folder's canonical path. For a base of /x/Signatures, "a.png" gives
     * /x/Signatures/a.png and passes, while "../a.png" becomes /x/a.png and throws. The appended
     * separator also rejects a sibling such as /x/Signatures2/a.png, and a name of "" or "."
     * resolves to the folder itself and throws too.
     */
    private static File resolveInsideDir(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
}

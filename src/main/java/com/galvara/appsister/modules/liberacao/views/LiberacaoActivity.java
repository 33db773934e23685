/*
 * Lists the depot's pre-registration records and prints a LiberacaoReport for a typed container
 * number. Each server call is a RestOpObject tagged with an opt string, and its reply comes back
 * later through SetReturnDados, which branches on OPT. A "grid" reply fills the list, an "open"
 * reply opens LiberacaoResultActivity, and an "intercambio" reply is stored and printed. The
 * fields list and intercambio hold the latest replies, so FillGrid, OpenItem and Print only work
 * after the matching reply has arrived.
 */
package com.galvara.appsister.modules.liberacao.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.assinatura.lib.HelperAssinatura;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.templates.LiberacaoReport;
import com.galvara.appsister.modules.recebimento.views.RecebimentoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LiberacaoActivity extends AsyncActivity {

    private EpEditText container;
    private Spinner armador;
    /**
     * Index into Program.PERMISSOES taken from the intent; it is forwarded to the menu,
     * NoInternetActivity and LiberacaoResultActivity so they keep the same permission entry.
     */
    private int item;
    /**
     * Stays null until a successful "grid" reply, and ListView positions index straight into it.
     */
    private ArrayList<HashMap<String, String>> list = null;
    private ArrayList<HashMap<String, String>> armadores = new ArrayList<HashMap<String, String>>();
    /**
     * Copies passed to the report: 1 unless CONF_COPIA_INTER_OUT is set, and a non-numeric value
     * makes Integer.parseInt throw out of onCreate.
     */
    private int vias = 1;
    private ListItemAdapter adapter;
    private EpEditText text;

    /**
     * Set from the "intercambio" reply in SetReturnDados right before Print reads it.
     */
    private HashMap<String, String> intercambio;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liberacao);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The launching intent must carry an int "item" extra, since the value is unboxed from
        // getExtras() with no null check.
        item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        // Only sends the grid request; the rows are shown later when the reply reaches
        // SetReturnDados.
        initScreen();

        Configuracao c = Program.CONFIG;
        if(c != null && c.getValues().containsKey("CONF_COPIA_INTER_OUT"))
            vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_OUT"));
        if(c != null && c.getValues().containsKey("CONF_SHOW_BLUETOOTH"))
            if(c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")){
            }

        text = (EpEditText) findViewById(R.id.txtCntrPrint);
        EpButton btn = (EpButton) findViewById(R.id.btnPrint);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard first so the alert or the next screen is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                // When offline no request is sent; NoInternetActivity gets this class as "destino"
                // plus the item index.
                if (!Helper.CheckConection(LiberacaoActivity.this)) {
                    Intent i = new Intent(LiberacaoActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", LiberacaoActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                    return;
                } else {

                    // A non-empty container number sends Print tagged "intercambio", whose reply
                    // makes SetReturnDados call Print(); empty text only shows an alert.
                    if ((text.getText().toString().length() > 0) && (text.getText().toString() != "") && (text.getText().toString() != null)) {
                        RestOpObject d = new RestOpObject(LiberacaoActivity.this);
                        d.FILE = "liberacao.asmx";
                        d.setOpt("intercambio");
                        d.OPERATION_NAME = "Print";
                        d.addParam("container", text.getText().toString());
                        d.addParam("depot", Program.USER.get("DEPOT_ID"));
                        d.execute();
                    } else {
                        PopUp.Alert(LiberacaoActivity.this, "ATENÇÃO", "Digite o N\u00famero do CONTAINER.");
                    }
                }
            }
        });
    }

    private void initScreen() {
        // Asks for the grid with empty booking and armador parameters.
        ListGrid("", "");
    }

    /**
     * The reply is tagged "grid" and is handled by the first branch of SetReturnDados.
     */
    private void ListGrid(String booking, String armador) {
        RestOpObject d = new RestOpObject(this);
        d.setOpt("grid");
        d.FILE = "liberacao.asmx";
        d.OPERATION_NAME = "ListPrecadastro";
        d.addParam("depot", Program.USER.get("DEPOT_ID"));
        d.addParam("booking", booking);
        d.addParam("armador", armador);
        d.addParam("chave", "CHAVE_PLACEHOLDER");
        d.execute();
    }

    /**
     * Any exception here, including a rejected file name from fileInsideDir or bad SIGN JSON, is
     * caught and its message shown in an alert, so no report is printed.
     */
    private void Print() {
        try {
            LiberacaoReport report = null;

            File photo;
            String sign_name = "";
            String sign_file = "";
            // SIGN can be missing, null or the literal text "null"; each skips the signature and
            // the report prints without it.
            if(intercambio.containsKey("SIGN") && intercambio.get("SIGN") != null && !"null".equals(intercambio.get("SIGN"))){
                JSONObject sign = new JSONObject(intercambio.get("SIGN"));
                sign_file = sign.getString("ASSIN_FILE");
                sign_name = sign.getString("ASSIN_FILE_NOME");

                // ASSIN_FILE carries the image as Base64, written to disk under the
                // ASSIN_FILE_NOME name.
                byte[] byteArray = Base64.decode(sign_file, Base64.DEFAULT);

                // grava a assinatura decodificada para ser usada no relatorio
                photo = fileInsideDir( HelperAssinatura.GetStorageDir("SisterOp/Signatures"), sign_name );
                // The finally block closes the stream even when the write throws.
                FileOutputStream fos = new FileOutputStream(photo.getPath());
                try {
                    fos.write(byteArray);
                } finally {
                    fos.close();
                }
            }


            report = new LiberacaoReport(LiberacaoActivity.this, "");

            report.SetShowVia(true);

            // Set only when both name and data were read; the path is rebuilt the same way the
            // file was written.
            if( !sign_name.equals("") && !sign_file.equals("") ){
                report.SetImgSignMoto( HelperAssinatura.GetStorageDir("SisterOp/Signatures").getPath() + File.separator + sign_name);
            }

            report.SetVias(vias);
            report.Print(intercambio);

        }catch (Exception e){
            e.printStackTrace();
            PopUp.Alert(LiberacaoActivity.this, "Atenção", e.getMessage());
        }

    }

    /**
     * Resolves name inside dir and rejects any name whose canonical path leaves it: with dir
     * /s/Signatures, "a.png" gives /s/Signatures/a.png and passes, while "../a.png" gives /s/a.png
     * and throws. Adding the separator keeps a sibling such as /s/SignaturesX from passing the
     * prefix test.
     */
    private static File fileInsideDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)) {
            throw new IOException("Nome de arquivo inválido: " + name);
        }
        return file;
    }


    @Override
    public void SetReturnDados(Serializable object) {
        if (object instanceof HashMap) {
            try {
                HashMap<String, String> o = (HashMap<String, String>) object;

                if (o.get("OPT").equals("grid")) {
                    JSONObject temp = new JSONObject(o);
                    HashMap<String, String> result = Helper.BuildObjectFromJson(temp);
                    // PRECADASTRO holds a nested JSON string; the list is replaced only when its
                    // SUCCESS is "true", otherwise the grid keeps its old rows and no message
                    // appears.
                    JSONObject precadJson = new JSONObject(result.get("PRECADASTRO"));
                    if (precadJson.get("SUCCESS").toString().equals("true")) {
                        list = Helper.BuildListFromJson(precadJson.get("RESULTS").toString());
                        FillGrid();
                    }
                } else if (o.get("OPT").equals("open")) {
                    Intent act = new Intent(this, LiberacaoResultActivity.class);
                    act.putExtra("item", item);
                    act.putExtra("opt", "liberacao");
                    // The whole reply map goes to the next screen as "precadastro".
                    act.putExtra("precadastro", object);
                    startActivity(act);
                } else if(o.get("OPT").equals("intercambio")) {
                    intercambio = o;
                    Print();
                }

            } catch (Exception ex) {
                PopUp.Alert(LiberacaoActivity.this, "Atenção", ex.getMessage());
            }

        }
    }

    /**
     * Colours each row, then binds list to the adapter; a row is green (#C7ECC9) when PRECAD_CNTR
     * is non-empty and amber (#f8e2bb) when empty, and a non-empty SIT_COLOR overrides both.
     */
    private void FillGrid() {
        ListView listView = (ListView) findViewById(R.id.wrapResultsNoTerminal);

        for (HashMap<String, String> o : list) {
            if (o.get("PRECAD_CNTR").equals(""))
                o.put("BGCOLOR", "#f8e2bb");
            else
                o.put("BGCOLOR", "#C7ECC9");
            if(o.get("SIT_COLOR") != null && !o.get("SIT_COLOR").equals(""))
                o.put("BGCOLOR", o.get("SIT_COLOR"));
        }

        //definir composicao para a primeira linha
        ArrayList<String> line1 = new ArrayList<String>();
        // Keys whose values the adapter joins into the first text line of each row.
        line1.add("PRECAD_TIPO");
        line1.add("ARM_CODE");
        line1.add("TIPO");
        line1.add("CARG_CODE");
        line1.add("TEMPO");

        //definir composicao para a segunda linha
        ArrayList<String> line2 = new ArrayList<String>();
        // Second line shows TRANSPORTADORA, joined with " - " when more keys are added.
        line2.add("TRANSPORTADORA");


        adapter = new ListItemAdapter(this, list);
        adapter.setShowIconLeft(false);
        adapter.setShowIconRight(true);
        adapter.setDrawableIconRight(R.drawable.arrow_cinza);
        adapter.setShowIconLeft(true);
        adapter.setItemIconLeft("PLACA");
        adapter.setCompostFirstLine(line1);
        adapter.setSeparatorCompostSecondLine(" - ");
        adapter.setCompostSecondLine(line2);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps to the same index in list, because the adapter was built from
                // it.
                OpenItem(i);
            }
        });
    }

    /**
     * Loads one record by PRECAD_ID; the reply is tagged "open" and opens LiberacaoResultActivity.
     */
    private void OpenItem(int i) {
        HashMap<String, String> o = list.get(i);
        RestOpObject d = new RestOpObject(this);
        d.setOpt("open");
        d.FILE = "precadastro.asmx";
        d.OPERATION_NAME = "LoadById";
        d.addParam("id", o.get("PRECAD_ID"));
        d.addParam("depot", Program.USER.get("DEPOT_ID"));
        d.addParam("chave", "CHAVE_PLACEHOLDER");
        d.execute();

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

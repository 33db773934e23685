/*
 * Shows the details of a searched container and saves a new location for it. onCreate copies the
 * extras into static fields, and LoadData fills the detail views and makes the new-location field
 * open SisInventarioListLocalizacaoActivity with request code 0. onActivityResult stores the
 * picked map in local and shows its NAME. Save sends Posicionamento with the container, inventory,
 * location and user IDs. A successful reply shows a confirmation popup whose callback returns to
 * the search screen through onBackPressed.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class SisInventarioPosicionamentoResultActivity extends AsyncActivity {
    /**
     * Menu index from the "item" extra. It selects the toolbar title and is handed back to the
     * search screen by onBackPressed.
     */
    private static int item;
    private static String opt;
    /**
     * These static maps are overwritten by every onCreate. A missing extra sets its field to null,
     * which makes LoadData skip the details.
     */
    private static HashMap<String, String> inventario = null;
    private static HashMap<String, String> armador = null;
    private static HashMap<String, String> container = null;
    private static HashMap<String, String> localizacao = null;
    private static HashMap<String, String> type = null;
    private static HashMap<String, String> act_in = null;
    private static HashMap<String, String> moto_in = null;
    private static ArrayList<HashMap<String, String>> locais = null;
    /**
     * Set by onActivityResult and cleared in onCreate, so a pick from an earlier instance is not
     * kept. Before any pick it is null, and Save then ends in the catch below with
     * the exception's message.
     */
    private static HashMap<String, String> local = null;
    /**
     * Bound by BindLocalizacao during LoadData. It must exist before a pick arrives in
     * onActivityResult, which writes into it.
     */
    private EpTextView fLocalizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_posicionamento_result);

        Bundle b = getIntent().getExtras();

        // The "item" extra must be present, since it is unboxed to int.
        item = (int) b.get("item");
        inventario = (HashMap<String, String>) b.get("inventario");
        armador = (HashMap<String, String>) b.get("armador");
        container = (HashMap<String, String>) b.get("container");
        localizacao = (HashMap<String, String>) b.get("localizacao");
        type = (HashMap<String, String>) b.get("type");
        locais = (ArrayList<HashMap<String, String>>) b.get("locais");
        local = null;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        // The up arrow reaches onSupportNavigateUp, which goes through the same path as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before the save button is wired. The location field is bound even when the details
        // are skipped.
        LoadData();

        EpButton btn = (EpButton) findViewById(R.id.btnSave);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.CheckConection(SisInventarioPosicionamentoResultActivity.this)) {
                    try {
                        RestOpObject rest = new RestOpObject(SisInventarioPosicionamentoResultActivity.this);
                        // SetReturnDados does not check this tag; any map reply counts as a
                        // successful save.
                        rest.setOpt("save");
                        rest.FILE = "sis_inventario.asmx";
                        rest.OPERATION_NAME = "Posicionamento";
                        // The container number comes from inventario's IN_NUMERO, not from the
                        // container map.
                        rest.addParam("container", inventario.get("IN_NUMERO"));
                        rest.addParam("inv", inventario.get("IN_ID"));
                        rest.addParam("local", local.get("LOC_ID"));
                        // User ID and login are read from the shared Program.USER map.
                        rest.addParam("user", Program.USER.get("USUA_ID"));
                        rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                        rest.addParam("token", "");
                        rest.execute();
                    } catch (Exception e) {
                        PopUp.Alert(SisInventarioPosicionamentoResultActivity.this, "Atenção", e.getMessage());
                    }
                } else {
                    Intent i = new Intent(SisInventarioPosicionamentoResultActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", SisInventarioPosicionamentoResultActivity.class);
                    startActivity(i);
                }

            }
        });
    }

    public void LoadData() {

        BindLocalizacao();

        // The details are filled only when these five maps are present.
        if (inventario != null && armador != null && container != null && localizacao != null && type != null) {

            EpTextView tvLocalizacao = (EpTextView) findViewById(R.id.detailLocalizacao);
            // This is the current location; the new one goes in the separate novaLocalizacao
            // field.
            tvLocalizacao.setText(localizacao.get("LOC_LOCAL"));

            EpTextView tvContainer = (EpTextView) findViewById(R.id.detailContainer);

            // The number is shown in upper case whatever case the service returns.
            tvContainer.setText(inventario.get("IN_NUMERO").toUpperCase());

            EpTextView tvTipo = (EpTextView) findViewById(R.id.detailTipo);
            tvTipo.setText(type.get("TYPE_CODE"));

            EpTextView tvTara = (EpTextView) findViewById(R.id.detailTara);
            tvTara.setText(container.get("CNTR_TARA"));

            EpTextView tvMgw = (EpTextView) findViewById(R.id.detailMgw);
            tvMgw.setText(container.get("CNTR_MGW"));

            EpTextView tvEntrada = (EpTextView) findViewById(R.id.detailEntrada);
            // Drops the last three characters, so a 19-character value shows its first 16. A value
            // shorter than three characters throws.
            tvEntrada.setText(inventario.get("IN_DT_ENTRADA").substring(0, inventario.get("IN_DT_ENTRADA").length() - 3));

            EpTextView tvDias = (EpTextView) findViewById(R.id.detailQtdDias);
            tvDias.setText(inventario.get("DIAS"));

            EpTextView tvArmador = (EpTextView) findViewById(R.id.detailArmador);
            tvArmador.setText(armador.get("ARM_NOME"));



        }
    }

    private void BindLocalizacao() {
        fLocalizacao = (EpTextView) findViewById(R.id.novaLocalizacao);

        fLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenLocais();
            }
        });
    }

    private void OpenLocais() {
        Intent myIntent = new Intent(this, SisInventarioListLocalizacaoActivity.class);
        // The candidate list from the search goes in the "itens" extra. Request code 0 is the
        // value onActivityResult checks.
        myIntent.putExtra("itens", locais);
        startActivityForResult(myIntent, 0);
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Any non-null map counts as success. The popup's callback runs _Init, which goes back to
        // the search screen.
        if (object != null && object instanceof HashMap) {
            PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                @Override
                public Void call() {
                    _Init();
                    return null;
                }
            });
        }
    }

    /**
     * Back starts the search screen again with the same menu index and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, SisInventarioPosicionamentoActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Used as the popup callback; it leaves through the same path as back.
     */
    private void _Init(){
        onBackPressed();
    }

    @Override
    public void onActivityResult(int request, int result, Intent intent) {
        // Only request 0 is handled, and the result code is ignored. A null intent, as when the
        // picker closes with its exit button, leaves local unchanged.
        if (request == 0 && intent != null) {
            Bundle b = intent.getExtras();

            // NAME holds the position letters that the list screen copied from LOC_LETRAS. LOC_ID
            // from the same map is sent when saving.
            if (b.containsKey("local")) {
                local = (HashMap<String, String>) b.get("local");
                fLocalizacao.setText(local.get("NAME"));
            }
        }
    }

}

/*
 * Looks up an export schedule by its number and opens its detail screen; the number can be typed
 * or read from a barcode. Both input paths end in the search button's click handler. That handler
 * hides the keyboard and checks connectivity. It then sends GetByNumero to
 * agendamento_exportacao.asmx with the number, the user's depot and valida_completed "T". The
 * reply map arrives in SetReturnDados, which may ask for confirmation before OpenAgendamento
 * forwards it to PreGateExportacaoResultActivity. The "item" extra from the launching intent picks
 * the toolbar title and menu entry, and it is passed on to the next screen.
 */
package com.galvara.appsister.modules.pre_gate_exportacao.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class PreGateExportacaoConsultaActivity extends AsyncActivity {

    /**
     * Index into Program.PERMISSOES, read once in onCreate and reused for the title, the left menu
     * and the forwarded intent.
     */
    private int item;
    private EpButton btn;
    private EpEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_gate_exportacao);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The launching intent must carry "item": the (int) cast unboxes the value, so a missing
        // extra throws instead of defaulting.
        item = (int) getIntent().getExtras().get("item");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        this.text = (EpEditText) findViewById(R.id.txtSearch);
        this.btn = (EpButton) findViewById(R.id.btnSearch);

        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // The keyboard is hidden on every click, before the connectivity and empty-field
                // checks run.
                inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if (Helper.CheckConection(PreGateExportacaoConsultaActivity.this)) {
                    // Only a non-empty search text sends the request; an empty field shows the
                    // alert below instead.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null){
                        RestOpObject rest = new RestOpObject(PreGateExportacaoConsultaActivity.this);
                        rest.FILE = "agendamento_exportacao.asmx";
                        rest.OPERATION_NAME = "GetByNumero";
                        rest.addParam("numero", text.getText().toString());
                        // The depot comes from the logged-in user's map, so a search is scoped to
                        // that depot.
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.addParam("valida_completed", "T");
                        // execute() only sends the request; the reply is handled in SetReturnDados
                        // below.
                        rest.execute();
                    } else {
                        PopUp.Alert(PreGateExportacaoConsultaActivity.this, "ATENÇÃO", "Digite o Número do Agendamento.");
                    }
                } else {
                    Intent i = new Intent(PreGateExportacaoConsultaActivity.this, NoInternetActivity.class);
                    // This activity's class goes under "destino" so the no-connection screen knows
                    // which screen it was called from.
                    i.putExtra("destino", PreGateExportacaoConsultaActivity.class);
                    startActivity(i);
                }
            }
        });

        new HelperMenu().getInstance().GetLeftMenu(PreGateExportacaoConsultaActivity.this, toolbar, savedInstanceState, item).get();
    }

    @Override
    protected  void onStart() {
        // The scan listener is attached in onStart, so it is set again each time the activity
        // becomes visible.
        EpButton btnMonitorar = (EpButton) findViewById(R.id.btnCodeBar);
        btnMonitorar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btMonitorarOnClick();
            }
        });

        super.onStart();
    }

    private void btMonitorarOnClick() {
        IntentIntegrator integrator = new IntentIntegrator(PreGateExportacaoConsultaActivity.this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Ler Código de Barra");
        // Uses camera 0, with no beep and no saved barcode image; any barcode format is accepted.
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the superclass.
        IntentResult resultItegrator = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                intent);
        if (resultItegrator != null) {
            // Null contents means the scan ended without a reading, so the field is left unchanged
            // and no search runs.
            if (resultItegrator.getContents() != null) {
                EpEditText txtSearch = (EpEditText) findViewById(R.id.txtSearch);
                txtSearch.setText(resultItegrator.getContents());

                // Clicking the search button programmatically makes a scanned number go through
                // the same connectivity check, empty check and request as a typed one.
                btn.performClick();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null && object instanceof HashMap) {
            final HashMap<String, String> o = (HashMap<String, String>) object;

            // The reply map must contain AG_ATIVO. "F" requires the user to confirm before
            // opening, and any other value opens at once.
            if ( o.get("AG_ATIVO").equals("F") ) {
                PopUp.Confirm(PreGateExportacaoConsultaActivity.this, "Atenção", "Agendamento Recebido!\nDeseja Alterar?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        OpenAgendamento(o);
                        return null;
                    }
                });
            } else {
                OpenAgendamento(o);
            }
        }
    }

    /**
     * Passes the whole reply map and the permission index to the result screen.
     */
    private void OpenAgendamento(HashMap<String, String> o) {
        Intent i = new Intent(PreGateExportacaoConsultaActivity.this, PreGateExportacaoResultActivity.class);
        i.putExtra("agendamento", o);
        i.putExtra("item", item);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the admin screen; this activity is not finished here.
        Intent i = new Intent(PreGateExportacaoConsultaActivity.this, AdminActivity.class);
        startActivity(i);
    }


}

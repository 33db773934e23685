/*
 * Screen that lists pre-registered entries for the user's depot, searches a booking number that is
 * typed or scanned as a barcode, and requests entry for a listed row. Each REST call is tagged
 * with an opt string ("grid", "search" or "change"). Replies return through SetReturnDados, which
 * branches on that OPT: grid fills the list, search opens the result screen and change reloads the
 * grid. A row action flows from the adapter callback to _ChangeTask, then a confirmation, then
 * _Change. List, ListView and adapter are static, so they are shared by every instance of this
 * activity.
 */
package com.galvara.appsister.modules.pre_gate_importacao.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class PreGateImportacaoActivity extends AsyncActivity {
    /**
     * Static, so they outlive a single activity instance; onDestroy may clear listView and
     * adapter, but it never clears list.
     */
    private static ListView listView;
    private static ArrayList<HashMap<String, String>> list = null;
    private static ListItemAdapter adapter;

    private EpEditText text;
    private EpButton   btn;
    /**
     * Index of the row being acted on, copied from ListItemAdapter.pos in _ChangeTask.
     */
    private int pDel;
    /**
     * Index into Program.PERMISSOES, used for the toolbar title and the left menu, and forwarded
     * to the result and no-internet screens.
     */
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_gate_importacao);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The launching intent must carry an int "item" extra, because the cast unboxes the stored
        // value.
        this.item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(this.item).getTitulo());
        setSupportActionBar(toolbar);

        this.text = (EpEditText) findViewById(R.id.txtSearch);
        this.btn = (EpButton) findViewById(R.id.btnSearch);

        this.btn.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard and checks connectivity. A non-empty number sends GetByNumero
            // tagged "search" with numero, depot and valida_completed "T". An empty field shows an
            // alert, and no connection opens NoInternetActivity with this class as destino.
            @Override            public void onClick(View v) {                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);                if(Helper.CheckConection(PreGateImportacaoActivity.this)) {                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {                        RestOpObject rest = new RestOpObject(PreGateImportacaoActivity.this);                        rest.setOpt("search");                        rest.FILE = "agendamento_importacao.asmx";                        rest.OPERATION_NAME = "GetByNumero";                        rest.addParam("numero", text.getText().toString());                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));                        rest.addParam("valida_completed", "T");                        rest.execute();                    } else {                        PopUp.Alert(PreGateImportacaoActivity.this, "ATENÇÃO", "Digite o Número do Agendamento.");                    }                }else {                    Intent i = new Intent(PreGateImportacaoActivity.this, NoInternetActivity.class);                    i.putExtra("destino", PreGateImportacaoActivity.class);                    startActivity(i);                }            }        });
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, this.item).get();

        // Initial load with empty container and armador filters, so the grid is not narrowed.
        ListGrid("","");
    }

    /**
     * Requests ListEntrada from precadreceb.asmx tagged "grid" with a fixed chave; the reply is
     * handled by the grid branch of SetReturnDados.
     */
    private void ListGrid(String cntr, String armador) {
        RestOpObject rest = new RestOpObject(this);
        rest.setOpt("grid");
        rest.FILE = "precadreceb.asmx";
        rest.OPERATION_NAME = "ListEntrada";
        rest.addParam("depot",Program.USER.get("DEPOT_ID"));
        rest.addParam("container",cntr);
        rest.addParam("armador",armador);
        rest.addParam("chave", "00000000000000");
        rest.execute();
    }

    @Override
    protected void onStart() {
        // Attached in onStart, so the listener is set again each time the activity becomes
        // visible.
        EpButton btnCodeBar = (EpButton) findViewById(R.id.btnCodeBar);
        btnCodeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btMonitorarOnClick();
            }
        });

        super.onStart();
    }

    /**
     * Starts the ZXing scanner for every barcode format on camera 0, with no beep and no saved
     * image; the result arrives in onActivityResult.
     */
    private void btMonitorarOnClick() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Ler Código de Barra");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    /**
     * Método chamado logo após ser lido o código de barras.
     *
     * @param requestCode int
     * @param resultCode int
     * @param intent Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // results go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Contents are null when the scan is cancelled. Otherwise the code fills the search
            // field and performClick runs the same search as a manual tap.
            if (result.getContents() != null) {
                EpEditText text = (EpEditText) this.findViewById(R.id.txtSearch);
                text.setText(result.getContents());
                this.btn.performClick();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Only HashMap payloads are handled, and the OPT value set through setOpt picks the
        // branch. Any exception, including a missing OPT, is caught and shown as an alert.
        if (object instanceof HashMap) {
            try {
                HashMap o = (HashMap) object;
                System.out.println(" ===> " +(String) o.get("OPT"));
                if (((String) o.get("OPT")).equals("grid")) {
                    // The reply map is flattened to strings. Its PRECADASTRO entry is itself JSON
                    // text holding SUCCESS and RESULTS.
                    org.json.JSONObject   temp   = new JSONObject(o);
                    HashMap<String,String> result = Helper.BuildObjectFromJson(temp);

                    JSONObject precadJson = new JSONObject(result.get("PRECADASTRO"));
                    System.out.println("===> result");
                    System.out.println(precadJson);

                    // SUCCESS is compared as text, so a boolean true or the string "true" both
                    // pass. Any other value leaves the current grid unchanged.
                    if (precadJson.get("SUCCESS").toString().equals("true")) {
                        PreGateImportacaoActivity.list = Helper.BuildListFromJson(precadJson.get("RESULTS").toString());
                        this.FillGrid();
                    }
                } else if (((String) o.get("OPT")).equals("search")) {
                    Intent i = new Intent(this, PreGateImportacaoResultActivity.class);
                    // The whole reply map is passed on as "agendamento" together with item.
                    i.putExtra("agendamento",object);
                    i.putExtra("item",this.item);
                    startActivity(i);
                } else if (((String) o.get("OPT")).equals("change")) {
                    // After a SolicitarEntrada reply, the grid reloads without filters to show the
                    // updated situation.
                    ListGrid("","");
                } else {
                    System.out.println("===> OPT: " + (String) o.get("OPT"));
                }
            } catch (Exception e) {
                PopUp.Alert(this, "Atenção", e.getMessage());
            }
        }
    }

    /**
     * Builds a new adapter over the static list on each grid reply. Rows with a non-empty
     * SIT_COLOR get it copied into BGCOLOR, which then serves as the row background.
     */
    private void FillGrid() {
        this.listView = (ListView) findViewById(R.id.wrapResults);

        for (HashMap<String, String> row : PreGateImportacaoActivity.list) {
            if(row.get("SIT_COLOR")!=null && !row.get("SIT_COLOR").equals(""))
                row.put("BGCOLOR",row.get("SIT_COLOR"));
        }

        // The first line is composed from these four keys; the second line uses PRECAD_MOTOR with
        // " - " as the separator.
        ArrayList header1 = new ArrayList<String>();
        header1.add("ARM_CODE");
        header1.add("TIPO");
        header1.add("CARG_CODE");
        header1.add("TEMPO");

        ArrayList header2 = new ArrayList<String>();
        header2.add("PRECAD_MOTOR");

        // Later setter calls override earlier ones, so each row ends with a left icon taken from
        // PLACA and a right icon of ic_comunication.
        PreGateImportacaoActivity.adapter = new ListItemAdapter(this,PreGateImportacaoActivity.list);
        PreGateImportacaoActivity.adapter.setShowIconLeft(false);
        PreGateImportacaoActivity.adapter.setShowIconRight(true);
        PreGateImportacaoActivity.adapter.setDrawableIconRight(R.drawable.arrow_cinza);
        PreGateImportacaoActivity.adapter.setShowIconLeft(true);
        PreGateImportacaoActivity.adapter.setItemIconLeft("PLACA");
        PreGateImportacaoActivity.adapter.setShowIconRight(true);
        PreGateImportacaoActivity.adapter.setDrawableIconRight(R.drawable.ic_comunication);
        PreGateImportacaoActivity.adapter.setCompostFirstLine(header1);
        PreGateImportacaoActivity.adapter.setSeparatorCompostSecondLine(" - ");
        PreGateImportacaoActivity.adapter.setCompostSecondLine(header2);

        // _ChangeTask reads the row index from the static ListItemAdapter.pos, so the adapter must
        // set it before invoking this callback.
        PreGateImportacaoActivity.adapter.setCallback(new Callable <Void> () {
            public Void call() {
                PreGateImportacaoActivity.this._ChangeTask();
                return null;
            }
        });

        this.listView.setAdapter(PreGateImportacaoActivity.adapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    private void _ChangeTask() {
        // The index points into the static list, and the row is captured as final so the
        // confirmation callback sees the same map.
        this.pDel = ListItemAdapter.pos;
        final HashMap<String,String> row = PreGateImportacaoActivity.list.get(this.pDel);

        // _Change runs only if the user confirms; the message shows the row's PLACA and
        // PRECAD_MOTOR.
        PopUp.Confirm(
                this,
                "Atenção",
                "Deseja SOLICITAR a ENTRADA de:\n\n> " + row.get("PLACA") + "\n>" + row.get("PRECAD_MOTOR") + "?",
                new Callable <Void> () { public Void call() {
                    PreGateImportacaoActivity.this._Change(row);
                    return null;
                }}
        );
    }

    private void _Change(HashMap<String,String> row) {
        // Sends SolicitarEntrada tagged "change" with PRECAD_ID, depot, user login and a fresh key
        // from Token.BuildKey. The reply triggers a grid reload in SetReturnDados.
        if (Helper.CheckConection(this)) {
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("change");
            rest.FILE = "precadreceb.asmx";
            rest.OPERATION_NAME = "SolicitarEntrada";
            rest.addParam("id", row.get("PRECAD_ID"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.addParam("user", Program.USER.get("USUA_LOGIN"));
            rest.addParam("chave", Token.BuildKey());
            rest.execute();
        } else {
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", PreGateImportacaoActivity.class);
            i.putExtra("item", this.item);
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static view and adapter only when they belong to this instance's layout, so
        // another instance that has since filled the grid keeps its own.
        if (listView == findViewById(R.id.wrapResults)) {
            listView = null;
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always opens AdminActivity and never calls super; this activity is not finished and
        // stays on the back stack.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

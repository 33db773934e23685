package com.galvara.appsister.modules.inventario.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class InventarioActivity extends AsyncActivity {

    /**
     * Index into Program.PERMISSOES, also forwarded to the result screen; static, so it is shared
     * by every instance of this screen.
     */
    private static int item;
    private Spinner spnArmador, spnTamanho, spnTipo, spnMgw, spnCarga, spnStatusEst, spnStatusMaq;
    private static ArrayList<HashMap<String, String>> armadores = new ArrayList<>();
    private static String[] tamanhos = {"Todos", "20", "40"};
    private static ArrayList<HashMap<String, String>> tipos = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> mgws = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> cargas = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> statusEst = new ArrayList<>();
    private static ArrayList<HashMap<String, String>> statusMaq = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //capturando dados da activity anterior
        Bundle b = getIntent().getExtras();
        // The caller must supply an int extra "item"; without it the unboxing cast fails.
        item = (int) b.get("item");

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title comes from the permission entry selected by the caller.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        //Menu Popup
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        //botão pesquisar
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinners exist only once the filter data has been built; the last one set is checked.
                if (spnStatusMaq == null) {
                    PopUp.Alert(InventarioActivity.this, "Atenção", "É necessário selecionar o Armador!");
                    return;
                }
                String pArm = "", pTamanho = "", pTipo = "", pMgw = "", pCarga = "", pStatusEst = "", pStatusMaq = "";
                // Example: selecting position 3 reads armadores.get(2), whose ARM_ID is sent.
                if (spnArmador.getSelectedItemPosition() > 0)
                    pArm = armadores.get(spnArmador.getSelectedItemPosition() - 1).get("ARM_ID");
                if (spnTamanho.getSelectedItemPosition() > 0)
                    pTamanho = tamanhos[spnTamanho.getSelectedItemPosition()];
                if (spnTipo.getSelectedItemPosition() > 0)
                    pTipo = tipos.get(spnTipo.getSelectedItemPosition() - 1).get("TYPE_ID");
                if (spnMgw.getSelectedItemPosition() > 0)
                    pMgw = mgws.get(spnMgw.getSelectedItemPosition() - 1).get("CNTR_PAYLOAD");
                if (spnCarga.getSelectedItemPosition() > 0)
                    pCarga = cargas.get(spnCarga.getSelectedItemPosition() - 1).get("CARG_ID");
                if (spnStatusEst.getSelectedItemPosition() > 0)
                    pStatusEst = statusEst.get(spnStatusEst.getSelectedItemPosition() - 1).get("CRUN_STATUS");
                if (spnStatusMaq.getSelectedItemPosition() > 0)
                    pStatusMaq = statusMaq.get(spnStatusMaq.getSelectedItemPosition() - 1).get("CRUN_STATUS_MAQ");
                if (pArm.equals("")) {
                    PopUp.Alert(InventarioActivity.this, "Atenção", "É necessário selecionar o Armador!");
                } else {
                    Intent i = new Intent(InventarioActivity.this, InventarioResultActivity.class);
                    i.putExtra("item", item);
                    i.putExtra("armador", pArm);
                    i.putExtra("tamanho", pTamanho);
                    i.putExtra("tipo", pTipo);
                    i.putExtra("mgw", pMgw);
                    i.putExtra("carga", pCarga);
                    i.putExtra("status_est", pStatusEst);
                    i.putExtra("status_maq", pStatusMaq);
                    // Always 0 when launched from this screen.
                    i.putExtra("in", 0); //IN / OUT
                    startActivity(i);
                }
            }
        });

        //carregar dados
        LoadDados();
    }

    /**
     * When a connection is available, calls the LoadFilters operation of inventario.asmx with the
     * user's DEPOT_ID. Otherwise it opens NoInternetActivity, naming this class as the "destino"
     * extra.
     */
    private void LoadDados() {
        if (Helper.CheckConection(this)) {
            RestOpObject rest = new RestOpObject(this);
            rest.FILE = "inventario.asmx";
            rest.OPERATION_NAME = "LoadFilters";
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.execute();
        } else {
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", InventarioActivity.class);
            startActivity(i);
        }
    }

    /**
     * Assigns every spinner field; spnStatusMaq is assigned last, which is why the search button
     * treats it as the sign that all filters exist.
     */
    private void BuildFilters() {
        BuildArmadores();

        BuildTamanhos();

        BuildTipos();

        BuildMgws();

        BuildCarga();

        BuildStatusEst();

        BuildStatusMaq();
    }

    private void BuildArmadores() {
        String[] arrArmadores = new String[armadores.size() + 1];
        arrArmadores[0] = "Todos";
        int i = 1;
        for (HashMap<String, String> arm : armadores)
            arrArmadores[i++] = arm.get("ARM_CODE");

        // Looked up again on each build, so a later result replaces the adapter with the new
        // lists.
        spnArmador = (Spinner) findViewById(R.id.spnArmador);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, arrArmadores);
        spnArmador.setAdapter(adapter);
    }

    private void BuildTamanhos() {
        //tamanhos
        spnTamanho = (Spinner) findViewById(R.id.spnTamanho);
        // Built from the fixed array, so it does not depend on the server response.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, tamanhos);
        spnTamanho.setAdapter(adapter);
    }

    private void BuildTipos() {
        String[] arrTipos = new String[tipos.size() + 1];
        arrTipos[0] = "Todos";
        int i = 1;
        for (HashMap<String, String> tipo : tipos)
            arrTipos[i++] = tipo.get("TYPE_CODE");

        spnTipo = (Spinner) findViewById(R.id.spnTipo);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, arrTipos);
        spnTipo.setAdapter(adapter);
    }

    private void BuildMgws() {
        String[] arrMgws = new String[mgws.size() + 1];
        arrMgws[0] = "Todos";
        int i = 1;
        for (HashMap<String, String> mgw : mgws)
            arrMgws[i++] = mgw.get("CNTR_PAYLOAD");

        spnMgw = (Spinner) findViewById(R.id.spnMgw);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, arrMgws);
        spnMgw.setAdapter(adapter);
    }

    private void BuildCarga() {
        String[] arrCargas = new String[cargas.size() + 1];
        arrCargas[0] = "Todos";
        int i = 1;
        for (HashMap<String, String> carga : cargas)
            arrCargas[i++] = carga.get("CARG_CODE");

        spnCarga = (Spinner) findViewById(R.id.spnCarga);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, arrCargas);
        spnCarga.setAdapter(adapter);
    }

    private void BuildStatusEst() {
        String[] arrStaus = new String[statusEst.size() + 1];
        arrStaus[0] = "Todos";
        int i = 1;
        for (HashMap<String, String> status : statusEst)
            arrStaus[i++] = status.get("CRUN_STATUS");

        spnStatusEst = (Spinner) findViewById(R.id.spnStatusEst);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, arrStaus);
        spnStatusEst.setAdapter(adapter);
    }

    private void BuildStatusMaq() {
        String[] arrStaus = new String[statusMaq.size() + 1];
        arrStaus[0] = "Todos";
        int i = 1;
        for (HashMap<String, String> status : statusMaq)
            arrStaus[i++] = status.get("CRUN_STATUS_MAQ");

        spnStatusMaq = (Spinner) findViewById(R.id.spnStatusMaq);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, arrStaus);
        spnStatusMaq.setAdapter(adapter);
    }

    @Override
    public void SetReturnDados(Serializable object) {
        try {
            if (object != null && object instanceof HashMap) {
                HashMap<String, String> result = (HashMap<String, String>) object;

                // Each entry is a JSON object string whose RESULTS member is converted by
                // Helper.BuildListFromJson into the row list.
                armadores = Helper.BuildListFromJson(new JSONObject(result.get("ARMADORES")).get("RESULTS").toString());
                mgws = Helper.BuildListFromJson(new JSONObject(result.get("MGWS")).get("RESULTS").toString());
                tipos = Helper.BuildListFromJson(new JSONObject(result.get("TIPOS")).get("RESULTS").toString());
                cargas = Helper.BuildListFromJson(new JSONObject(result.get("CARGAS")).get("RESULTS").toString());
                statusEst = Helper.BuildListFromJson(new JSONObject(result.get("STATUS_EST")).get("RESULTS").toString());
                statusMaq = Helper.BuildListFromJson(new JSONObject(result.get("STATUS_MAQ")).get("RESULTS").toString());

                // Runs only after all six lists parse. An exception in any of them skips this
                // call, is swallowed by the empty catch, and leaves the filters unbuilt.
                BuildFilters();
            }
        } catch (Exception e) {
        }
    }
}

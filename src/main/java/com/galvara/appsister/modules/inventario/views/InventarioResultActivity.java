/*
 * Lists inventory units that match a set of filters and opens the detail screen for one of them.
 * onCreate copies the filters from the intent extras into static fields and calls LoadData, which
 * posts a "load" request to the List operation. SetReturnDados receives that reply, reshapes the
 * rows and binds them to the ListView. Tapping a row calls OpenItem, which posts a "detail"
 * request for that row's container number, and the "detail" branch of SetReturnDados opens
 * InventarioDetailActivity. Both requests open NoInternetActivity instead when there is no
 * connection, and because every field is static, all instances of this screen share them.
 */
package com.galvara.appsister.modules.inventario.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class InventarioResultActivity extends AsyncActivity {

    private static ListItemAdapter adapter;

    /**
     * Rows from the last load reply. OpenItem reads a row by the clicked position, which lines up
     * with the ListView because the adapter is built on this same list.
     */
    private static ArrayList<HashMap<String, String>> list;

    /**
     * Page size: LoadData moves both the pIn and pEnd bounds forward by this many rows.
     */
    private static int count = 5000;

    /**
     * Start row bound sent as pIn. It begins from the "in" extra.
     */
    private static int pin = 0;

    private static int pend = 0;

    private static String armador = "";

    private static String tamanho = "";

    private static String tipo = "";

    private static String mgw = "";

    private static String statusEst = "";

    private static String statusMaq = "";

    private static String carga = "";

    /**
     * Permission index from the intent. It picks the toolbar title from Program.PERMISSOES and is
     * passed to the left menu and to the detail screen.
     */
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_result);
        Bundle b = getIntent().getExtras();
        // The extras must hold "item": b.get returns an Object, so if the key is absent the cast
        // to int throws on unboxing null.
        this.item = (int) b.get("item");
        this.armador = b.getString("armador");
        this.tamanho = b.getString("tamanho");
        this.tipo = b.getString("tipo");
        this.mgw = b.getString("mgw");
        this.statusEst = b.getString("status_est");
        this.statusMaq = b.getString("status_maq");
        this.carga = b.getString("carga");
        this.pin = Integer.valueOf(b.getInt("in"));
        // pend is reset to 0 here and set to count in LoadData. With in=0 the first request
        // sends pIn=1 and pEnd=5000.
        this.pend = 0;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(this.item).getTitulo());
        setSupportActionBar(toolbar);

        HelperMenu helpme = new HelperMenu();
        helpme.getInstance().GetLeftMenu(this, toolbar, savedInstanceState, this.item).get();

        LoadData();

    }

    private void LoadData() {
        // A zero start becomes row 1, and any other start moves forward by count. pend follows the
        // same rule but starts at count.
        this.pin = (this.pin == 0 ? this.pin =1 : this.pin + this.count);
        this.pend = (this.pend == 0 ? this.pend = this.count : this.pend + this.count);
        // Without a connection no request is sent, and NoInternetActivity is opened with this
        // class as its "destino" extra.
        if(Helper.CheckConection(this)) {
            RestOpObject rest = new RestOpObject(this);
            // The "load" tag is the OPT value that SetReturnDados checks to route the reply to the
            // list branch.
            rest.setOpt("load");
            rest.FILE = "inventario.asmx";
            rest.OPERATION_NAME = "List";
            rest.addParam("armador",this.armador);
            rest.addParam("tamanho",this.tamanho);
            rest.addParam("tipo",this.tipo);
            rest.addParam("mgw",this.mgw);
            rest.addParam("stat_est",this.statusEst);
            rest.addParam("stat_maq",this.statusMaq);
            rest.addParam("carga",this.carga);
            // The depot comes from the signed-in user's data in Program.USER, not from the intent
            // filters.
            rest.addParam("depot",Program.USER.get("DEPOT_ID"));
            rest.addParam("pIn",String.valueOf(this.pin));
            rest.addParam("pEnd",String.valueOf(this.pend));
            rest.execute();
        }else{
            Intent i = new Intent(this,NoInternetActivity.class);
            i.putExtra("destino",InventarioResultActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        try {
            if (object != null && (object instanceof HashMap)) {
                HashMap<String, String> result = (HashMap<String, String>) object;
                // Replies are routed by OPT to the "load" or "detail" branch. A map with any other
                // OPT value is ignored.
                if(result.get("OPT").equals("load")){
                    // TOTAL holds its own JSON object with SUCCESS and TOTAL. The list is built
                    // only when that count succeeded and is not "0". For example, {SUCCESS:true,
                    // TOTAL:"0"} shows the "Nenhuma Unidade Encontrada!" text.
                    JSONObject total = new JSONObject(result.get("TOTAL").toString());
                    if(total.has("SUCCESS") && ((Boolean.parseBoolean(total.get("SUCCESS").toString())) && (!total.get("TOTAL").toString().equals("0")))) {
                        // If the count is good but the main query failed, the ERROR text is shown
                        // as an alert.
                        if (result.containsKey("SUCCESS") && Boolean.parseBoolean(result.get("SUCCESS"))) {
                            ((EpTextView) findViewById(R.id.txtTotal)).setText(total.get("TOTAL") + " Unidades");
                            list = Helper.BuildListFromJson(new JSONArray(result.get("RESULTS").toString()));
                            // Each row is reshaped for display. An empty machinery status becomes
                            // " -- ", a non-"0" INSTRUCAO gives the row a tinted background, a
                            // non-empty location gets a "Local: " prefix, and a non-empty BKG_ID
                            // sets RESERVA to "RES". A row missing one of these keys throws, and
                            // the catch shows the message.
                            for (HashMap<String, String> o : list) {
                                o.put("CRUN_STATUS_MAQ", (o.get("CRUN_STATUS_MAQ").toString().equals("") ? " -- " : o.get("CRUN_STATUS_MAQ")));
                                o.put("BGCOLOR", (!o.get("INSTRUCAO").toString().equals("0") ? "#f8e2bb" : "#ffffff"));
                                o.put("CRUN_LOCAL", (!o.get("CRUN_LOCAL").toString().equals("") ? "Local: " + o.get("CRUN_LOCAL") : ""));
                                o.put("RESERVA", !o.get("BKG_ID").toString().equals("") ? "RES" : "");
                            }
                            // The compost1 fields form each row's first line, paired with the two
                            // empty captions in labels1. The compost2 fields form the second line,
                            // joined by " | ".
                            ArrayList<String> compost1 = new ArrayList<String>();
                            compost1.add("CRUN_NUMERO");
                            compost1.add("CRUN_LOCAL");
                            ArrayList<String> compost2 = new ArrayList<String>();
                            compost2.add("DATA_IN");
                            compost2.add("TYPE_CODE");
                            compost2.add("CNTR_PAYLOAD");
                            compost2.add("CARG_CODE");
                            compost2.add("CRUN_STATUS");
                            compost2.add("CRUN_STATUS_MAQ");
                            compost2.add("DIAS");
                            compost2.add("RESERVA");
                            ArrayList<String> labels1 = new ArrayList<String>();
                            labels1.add("");
                            labels1.add("");
                            ListView listView = (ListView) findViewById(R.id.listInventario);
                            adapter = new ListItemAdapter(this, list);
                            adapter.setShowIconLeft(false);
                            adapter.setShowIconRight(true);
                            adapter.setSeparatorCompostSecondLine(" | ");
                            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
                            // The adapter's callback does nothing and returns null.
                            adapter.setCallback(new Callable<Void>() {
                                public Void call() { return null; }
                            });
                            adapter.setCompostFirstLine(compost1);
                            adapter.setCompostFirstLineLabels(labels1);
                            adapter.setCompostSecondLine(compost2);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // i is the clicked position, which OpenItem uses as an index
                                    // into list.
                                    OpenItem(i);
                                }
                            });
                        }else{
                            PopUp.Alert(this, "Atenção", result.get("ERROR"));
                        }
                    }else{
                        ((EpTextView) findViewById(R.id.txtTotal)).setText("Nenhuma Unidade Encontrada!");
                    }
                }else if(result.get("OPT").equals("detail")){
                    // A part that is absent or empty stays null; a null reserva or instrucao is
                    // passed on as a null extra.
                    HashMap<String,String> container = null;
                    HashMap<String,String> reserva = null;
                    HashMap<String,String> instrucao = null;
                    // Each part arrives as a JSON string and is turned into a map only when its
                    // key is present and the value is not empty.
                    if(result.containsKey("CONTAINER") && !result.get("CONTAINER").equals("")) {
                        container = Helper.BuildObjectFromJson(new JSONObject(result.get("CONTAINER").toString()));
                    }
                    if(result.containsKey("RESERVA") && !result.get("RESERVA").equals("")) {
                        reserva = Helper.BuildObjectFromJson(new JSONObject(result.get("RESERVA").toString()));
                        System.out.println(" ==> RESERVA: "+reserva);
                    }
                    if(result.containsKey("INSTRUCAO") && !result.get("INSTRUCAO").equals("")) {
                        instrucao = Helper.BuildObjectFromJson(new JSONObject(result.get("INSTRUCAO").toString()));
                        System.out.println(" ==> INSTRUCAO: "+instrucao);
                    }
                    // The detail screen shows the container, so without one the user is told instead.
                    if(container == null) {
                        PopUp.Alert(this, "Atenção", "Nenhuma Unidade Encontrada!");
                        return;
                    }
                    // The detail screen receives the permission item, the container map and the
                    // instruction map.
                    Intent i = new Intent(this,InventarioDetailActivity.class);
                    i.putExtra("item", item);
                    i.putExtra("container", container);
                    i.putExtra("instrucao", instrucao);
                    startActivity(i);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the reply, such as malformed JSON or a missing key, is
            // shown as an alert with its message.
            PopUp.Alert(this, "Atenção", e.getMessage());
        }
    }

    /**
     * Asks the ContainerDetail operation for the container number at the given list position,
     * sending the user's depot. The reply comes back through SetReturnDados under the "detail"
     * tag.
     */
    private void OpenItem(int position) {
        if(Helper.CheckConection(this)) {
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("detail");
            rest.FILE = "inventario.asmx";
            rest.OPERATION_NAME = "ContainerDetail";
            rest.addParam("container",this.list.get(position).get("CRUN_NUMERO"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.execute();
        }else{
            Intent i = new Intent(this,NoInternetActivity.class);
            i.putExtra("destino",InventarioResultActivity.class);
            startActivity(i);
        }
    }
}

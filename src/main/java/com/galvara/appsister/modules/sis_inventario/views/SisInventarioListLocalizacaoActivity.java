/*
 * Lets the user pick a free location in two steps: first a block from a spinner, then a position
 * from a list. onCreate issues two service calls, one for the block list and one for the positions
 * of the static bloco. Both replies arrive through SetReturnDados, which tells them apart by type:
 * an ObjList goes to FillBlocos, and a map tagged "posicao" goes to FillPosicoes. Choosing a real
 * block reloads the positions. Tapping a position returns its map in the "local" extra with result
 * code 0 and closes the screen.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SisInventarioListLocalizacaoActivity extends AsyncActivity {

    /**
     * Static list of the positions on screen. onCreate empties it, each FillPosicoes replaces it,
     * and the click handler reads the chosen entry from it by position.
     */
    public static ArrayList<HashMap<String, String>> itens;
    private Spinner spnBlocos;
    /**
     * After FillBlocos, index 0 holds the placeholder, so spinner positions equal list indices.
     * Spinner position 2, for example, is the LOC_LOCAL of the second block returned.
     */
    ArrayList<String> blocos = new ArrayList<String>();
    ArrayList<String> posicoes = new ArrayList<String>();
    /**
     * Static, so the last chosen block outlives the screen. The first open sends an empty block,
     * and a later open starts with the previously chosen one.
     */
    private static String bloco = "";
    private static String posicao = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_list_localizacao);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        getWindow().setLayout(w, (int) (h * 0.96));

        getIntent().getExtras();
        itens = new ArrayList<>();

        EpButton btnSair = (EpButton) findViewById(R.id.btnSair);

        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        spnBlocos = (Spinner) findViewById(R.id.spnLocalizacao);
        LoadBlocos();
        // Both requests are issued here. SetReturnDados routes each reply by its type, not by the
        // order in which they arrive.
        LoadPosicoes(bloco);

        spnBlocos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder, including the selection the spinner reports when
                // its adapter is first set. Choosing it keeps the current block and list.
                if (position > 0) {
                    bloco = blocos.get(position);
                    LoadPosicoes(bloco);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Only logs; the block and positions stay as they were.
                System.out.println(" ======> LIMPANDO");
            }

        });
    }

    private void LoadBlocos() {
        // When offline, no request is made. NoInternetActivity is opened instead, with this class
        // as "destino".
        if (Helper.CheckConection(this)) {
            RestOpObjList rest = new RestOpObjList(this);
            rest.OPERATION_NAME = "bloco";
            rest.FILE = "sis_inventario.asmx";
            rest.OPERATION_NAME = "ListBloco";
            // Asks the service only for blocks flagged "T" under is_free. The reply reaches
            // SetReturnDados as an ObjList.
            rest.addParam("is_free", "T");
            rest.execute();
        } else {
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", SisInventarioListLocalizacaoActivity.class);
            startActivity(i);
        }
    }

    private void FillBlocos(ArrayList<HashMap<String, String>> items) {
        // An empty reply leaves blocos unchanged, but the spinner is still rebound to it.
        if (items.size() > 0) {
            blocos = new ArrayList<String>();

            blocos.add(" --- Selecione --- ");

            for (HashMap<String, String> o : items) {
                // A map without LOC_LOCAL adds a null entry, which keeps the indices aligned with
                // the spinner.
                blocos.add(o.get("LOC_LOCAL"));
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout._spinner_item, blocos);
        spnBlocos.setAdapter(adapter);
    }


    /**
     * The parameter shadows the static field of the same name, which the caller has already
     * updated.
     */
    private void LoadPosicoes(String bloco) {
        if (Helper.CheckConection(this)) {
            RestOpObject rest = new RestOpObject(this);
            // SetReturnDados fills the list only when the returned map's OPT equals "posicao", the
            // value set here.
            rest.setOpt("posicao");
            rest.FILE = "sis_inventario.asmx";
            rest.OPERATION_NAME = "ListPosicao";
            rest.addParam("bloco", bloco);
            rest.addParam("is_free", "T");
            rest.execute();
        } else {
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", SisInventarioListLocalizacaoActivity.class);
            startActivity(i);
        }
    }

    private void FillPosicoes(ArrayList<HashMap<String, String>> items) {
        // A null or empty reply leaves the previous list and adapter on screen.
        if (items != null && items.size() > 0) {
            itens = new ArrayList<>();
            for (HashMap<String, String> o : items) {
                // NAME copies LOC_LETRAS so the adapter's first line shows the letters. The maps
                // are changed in place, and the returned "local" map carries NAME, which the
                // result screen displays.
                o.put("NAME", o.get("LOC_LETRAS"));
                itens.add(o);
            }

            System.out.println(" ====> ITENS: " + itens);

            ListView listView = (ListView) findViewById(R.id.wrapItensServices);

            ListItemAdapter adapter = new ListItemAdapter(this, itens);
            adapter.setShowIconRight(true);
            adapter.setShowIconLeft(false);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setFirstLine("NAME");
            adapter.setShowSecondLine(false);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent it = new Intent();
                    // The whole position map goes back, including the LOC_ID the result screen
                    // later sends when saving.
                    it.putExtra("local", itens.get(i));
                    setResult(0, it);
                    finish();

                }
            });
        }

    }

    private void LoadData() {
        if (itens != null && itens.size() > 0) {
            int p = 0;
            for (HashMap<String, String> o : itens) {
                o.put("NAME", o.get("LOC_LETRAS"));
                itens.set(p++, o);
            }

            ListView listView = (ListView) findViewById(R.id.wrapItensServices);

            ListItemAdapter adapter = new ListItemAdapter(this, itens);
            adapter.setShowIconRight(true);
            adapter.setShowIconLeft(false);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setFirstLine("NAME");
            adapter.setShowSecondLine(false);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent it = new Intent();
                    it.putExtra("local", itens.get(i));
                    setResult(0, it);
                    finish();

                }
            });
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        System.out.println(" ===> OBJ: " + object);
        try {
            // A null object fails both instanceof tests and is ignored.
            if (object != null && object instanceof ObjList) {
                ObjList obj = (ObjList) object;
                FillBlocos(obj.getItens());
            } else if (object != null && object instanceof HashMap) {
                HashMap<String, String> o = (HashMap<String, String>) object;

                if (o.get("OPT").equals("posicao")) {
                    // RESULTS holds JSON array text. If it cannot be parsed, the JSONException is
                    // only printed and the list keeps its earlier contents.
                    JSONArray jarray = new JSONArray(o.get("RESULTS").toString());
                    FillPosicoes(Helper.BuildListFromJson(jarray));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

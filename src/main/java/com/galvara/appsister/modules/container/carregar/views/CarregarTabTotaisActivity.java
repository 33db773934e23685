/*
 * Fetches export loading totals for the user's depot and shows them in two lists, one for each
 * kind of total. onStart sends the request, and the reply arrives in SetReturnDados as a map of
 * row lists. Those lists are stored in static fields and then drawn by DrawTotais.
 */
package com.galvara.appsister.modules.container.carregar.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.modules.container.carregar.lib.RestOpTotais;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CarregarTabTotaisActivity extends AsyncFragment {
    /**
     * These fields are static, so the last totals received are shared by every instance and
     * survive the fragment being recreated. A reply that lacks a key leaves the previous list in
     * place, and that list is drawn again.
     */
    public static ArrayList<HashMap<String, String>> totais1;
    public static ArrayList<HashMap<String, String>> totais2;

    private ListItemAdapter adapter1;
    private ListItemAdapter adapter2;

    /**
     * Captured in onStart, before the request is sent, so the first list's adapter has a context
     * when the reply is drawn.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_carregar_tab_totais, null);
    }

    @Override
    public void onStart() {
        ctx = this.getContext();

        RestOpTotais rest = new RestOpTotais(this);
        rest.FILE = "precadastro.asmx";
        rest.OPERATION_NAME = "GetTotaisExportacao";
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.execute();

        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Any other reply, including null, leaves both lists untouched.
        if(object != null && object instanceof HashMap){
            HashMap< String, ArrayList<HashMap<String, String>> > result = (HashMap< String, ArrayList<HashMap<String, String>> > )object;

            if(result.containsKey("TOTAIS_CNTR_CARGA"))
                totais1 = result.get("TOTAIS_CNTR_CARGA");

            if(result.containsKey("TOTAIS_ARM_CARGA"))
                totais2 = result.get("TOTAIS_ARM_CARGA");

            DrawTotais();

        }
    }

    private void DrawTotais() {
        ArrayList<String> ld = new ArrayList<String>();
        ld.add("DEPOT_CODE");
        ld.add("ARM_CODE");

        ArrayList<String> ld2 = new ArrayList<String>();
        ld2.add("TYPE_CODE");
        ld2.add("CARG_NOME");
        ld2.add("QTD");

        // Uses the fragment's own view, so this works only while that view exists.
        ListView listView1 = (ListView) getView().findViewById(R.id.totais1);

        // With rows, the first line shows depot and shipping line and the second shows type, cargo
        // name and quantity with " | " as separator. With no rows, an empty adapter still replaces
        // any earlier one and clears the list.
        if(CarregarTabTotaisActivity.totais1 != null && CarregarTabTotaisActivity.totais1.size() > 0) {
            adapter1 = new ListItemAdapter(ctx, CarregarTabTotaisActivity.totais1);
            adapter1.setShowIconLeft(false);
            adapter1.setShowIconRight(false);
            adapter1.setCompostFirstLine(ld);
            adapter1.setSeparatorCompostSecondLine(" | ");
            adapter1.setCompostSecondLine(ld2);
        }else{
            adapter1 = new ListItemAdapter(getContext(), new ArrayList<HashMap<String,String>>());
            adapter1.setShowIconLeft(false);
            adapter1.setShowIconRight(false);
            adapter1.setCompostFirstLine(ld);
            adapter1.setSecondLine("QTD");
        }

        listView1.setAdapter(adapter1);

        // A new list is built instead of clearing ld, so the keys already handed to adapter1 stay
        // unchanged.
        ld = new ArrayList<String>();
        ld.add("DEPOT_CODE");
        ld.add("ARM_CODE");
        ld.add("CARG_NOME");
        ld.add("QTD");

        ListView listView2 = (ListView) getView().findViewById(R.id.totais2);
        if(CarregarTabTotaisActivity.totais2 != null && CarregarTabTotaisActivity.totais2.size() > 0) {
            adapter2 = new ListItemAdapter(getContext(), CarregarTabTotaisActivity.totais2);
            adapter2.setShowIconLeft(false);
            adapter2.setShowIconRight(false);
            adapter2.setCompostFirstLine(ld);
            // The second list puts depot, shipping line, cargo and quantity on one line and hides
            // the second line.
            adapter2.setShowSecondLine(false);
        }else{
            adapter2 = new ListItemAdapter(getContext(), new ArrayList<HashMap<String,String>>());
            adapter2.setShowIconLeft(false);
            adapter2.setShowIconRight(false);
            adapter2.setCompostFirstLine(ld);
        }

        listView2.setAdapter(adapter2);
    }


}

/*
 * Shows a fragment with the list of estimate items from a static list, and can show a running
 * total of their general values. In onStart it shows or hides the total box based on the user's
 * USUA_MASTER value. When items exist, it builds a ListItemAdapter with composite first and second
 * lines and opens a detail screen for a tapped row. It then recomputes the total. SetItens must
 * run before the fragment starts, and because itens is static, the last call from any instance is
 * what every instance shows.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ContainerConsultaEstimativaItensActivity extends AsyncFragment {
    private SectionsPagerAdapter viewerAdapter;
    private TabLayout tab;
    /**
     * Static and public, so it is shared by every instance of this fragment. Each row is a map
     * keyed by column name, such as SERV, STATUS or ITES_VLR_TOT_GERAL.
     */
    public static ArrayList<HashMap<String, String>> itens;
    /**
     * Reset to zero at the start of each CalculateTotal, so repeated onStart calls never add up
     * across runs.
     */
    private Double total = 0.0;

    public void SetTab(TabLayout t) {
        tab = t;
    }

    public void SetViewerAdapter(SectionsPagerAdapter v) {
        viewerAdapter = v;
    }

    public void SetItens(ArrayList<HashMap<String, String>> i) {
        itens = i;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_estimativa_itens, null);
    }

    @Override
    public void onStart() {
        // Program.USER must hold a USUA_MASTER entry. The total box is visible only when that
        // value is exactly the string "-1"; any other value hides it.
        if (Program.USER.get("USUA_MASTER").equals("-1")) {
            ((LinearLayout) getActivity().findViewById(R.id.wrapperTotalEstimativa)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) getActivity().findViewById(R.id.wrapperTotalEstimativa)).setVisibility(View.GONE);
        }
        if (itens != null && itens.size() > 0) {
            // These keys give the columns of the first line, in order. CSV_LABEL below is matched
            // to them by position, so "COMP" gets label "C", "LARG" gets "L", and SERV and LOCAL
            // get an empty label.
            ArrayList<String> CSV = new ArrayList<>();
            CSV.add("SERV");
            CSV.add("LOCAL");
            CSV.add("COMP");
            CSV.add("LARG");
            CSV.add("QTD");
            ArrayList<String> CSV_LABEL = new ArrayList<>();
            CSV_LABEL.add("");
            CSV_LABEL.add("");
            CSV_LABEL.add("C");
            CSV_LABEL.add("L");
            CSV_LABEL.add("QTD");
            ArrayList<String> CSV2 = new ArrayList<>();
            // The value column is added only for the same users who see the total. The second line
            // is then "value | name", or just the name for everyone else.
            if (Program.USER.get("USUA_MASTER").equals("-1")) {
                CSV2.add("ITES_VLR_TOT_GERAL");
            }
            CSV2.add("SERV_NOME");
            ListView listView = (ListView) getView().findViewById(R.id.wrapItensResults);
            ListItemAdapter adapter = new ListItemAdapter(getContext(), itens);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setItemIconLeft("ITEM");
            adapter.setCompostFirstLine(CSV);
            adapter.setCompostFirstLineLabels(CSV_LABEL);
            adapter.setCompostSecondLine(CSV2);
            adapter.setSeparatorCompostSecondLine(" | ");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent act = new Intent(getContext(), ContainerConsultaEstimativaDescricaoActivity.class);
                    // Position i indexes itens directly, which holds because the adapter was built
                    // over this same list. The row map is passed whole as the "item" extra.
                    act.putExtra("item", itens.get(i));
                    getContext().startActivity(act);
                }
            });
        }
        // Runs even when the list is null or empty, so the total field is always written, showing
        // zero in that case.
        CalculateTotal();
        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    private void CalculateTotal() {
        total = 0.0;
        if (itens != null && itens.size() > 0) {
            for (HashMap<String, String> m : itens) {
                // Rows whose STATUS is "X", in any case, are left out of the sum. Every other row
                // must carry both STATUS and ITES_VLR_TOT_GERAL, or the call fails.
                if (!m.get("STATUS").toUpperCase().equals("X")) {
                    // The decimal comma is swapped for a dot so parseDouble accepts it: "150,75"
                    // becomes 150.75. The value must not contain thousands separators.
                    String val = m.get("ITES_VLR_TOT_GERAL").replace(",", ".");
                    total += Double.parseDouble(val);
                }
            }
        }
        // Groups thousands and always keeps two decimals, using the device locale's symbols. For
        // example, 1234.5 becomes "1,234.50" under an English locale or "1.234,50" under a
        // Brazilian one, and the text is then prefixed with "R$ ".
        DecimalFormat df = new DecimalFormat("#,##0.00");
        ((EpTextView) getActivity().findViewById(R.id.detailTotalEstimaiva)).setText("R$ " + df.format(total));
    }
}

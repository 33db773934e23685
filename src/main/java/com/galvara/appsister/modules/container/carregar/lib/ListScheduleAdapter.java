/*
 * Adapts a list of string maps to list rows with two text lines and a right arrow. Line one joins
 * NAV_NOME and VIAGEM. When full is true, line two shows ARM_CODE, the SCHE_20QTD and SCHE_40QTD
 * counts and an optional BKG_NUMERO; otherwise it shows TERM_NOME and the counts. full also
 * removes the row's padding, and the final row drops its separator.
 */
package com.galvara.appsister.modules.container.carregar.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.EpTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListScheduleAdapter extends BaseAdapter {

    private Context ctx;
    private ArrayList<HashMap<String, String>> lista;
    private boolean full;

    public ListScheduleAdapter(Context ctx, ArrayList<HashMap<String, String>> lista) {
        this.ctx = ctx;
        this.lista = lista;
        full = false;
    }

    public ListScheduleAdapter(Context ctx, ArrayList<HashMap<String, String>> lista, boolean full) {
        this.ctx = ctx;
        this.lista = lista;
        this.full = full;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        HashMap<String, String> vo = (HashMap<String, String>) getItem(i);
        // A new row is inflated on every call and the recycled view is ignored. With a null
        // parent, the root's layout_ attributes from the XML are not applied.
        View v = LayoutInflater.from(ctx).inflate(R.layout._list_schedule, null);

        if (full){

            v.setPadding(0,0,0,0);

        }

        EpTextView dR = (EpTextView) v.findViewById(R.id.iconRight);
        dR.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_cinza, 0);

        TextView l1 = (TextView) v.findViewById(R.id.txtLine1);
        // A missing key prints as the text null, because string concatenation turns null into
        // "null".
        l1.setText(vo.get("NAV_NOME") + " - " + vo.get("VIAGEM"));

        String bkg = "";

        // For example, BKG_NUMERO 123 gives the suffix " | BKG: 123", while an empty value gives
        // no suffix.
        if(vo.containsKey("BKG_NUMERO")&&!vo.get("BKG_NUMERO").equals(""))
            bkg = " | BKG: "+vo.get("BKG_NUMERO");

        TextView l2 = (TextView) v.findViewById(R.id.txtLine2);

        if(full){

            l2.setText(vo.get("ARM_CODE")+" | QTD 20 : " + vo.get("SCHE_20QTD") + " | QTD 40 : " + vo.get("SCHE_40QTD")+bkg);

        }else{

            l2.setText(vo.get("TERM_NOME") + " | QTD 20 : " + vo.get("SCHE_20QTD") + " | QTD 40 : " + vo.get("SCHE_40QTD"));

        }

        // Only the last row hides its separator line and gets 15 px of bottom padding on line two.
        if (i==lista.size()-1){

            LinearLayout ln = (LinearLayout) v.findViewById(R.id.line_separator);
            ln.setVisibility(LinearLayout.GONE);
            l2.setPadding(0,0,0,15);

        }

        return v;

    }
}

/*
 * Fragment for a shipment schedule's "Schedule" tab, which shows the schedule's header and booked
 * quantities and then a per-type table of totals fetched from a web service. The static schedule
 * map must be set by the hosting activity before the fragment starts. onStart fills the header
 * from that map through FillData. onResume then sends the ScheduleTotais request through
 * LoadTotais. When SetReturnDados receives an ObjList, it stores the rows in itens and FillItens
 * rebuilds the table inside wrapperTipos.
 */
package com.galvara.appsister.modules.segregecao.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SegregacaoEmbarqueDadosActivity extends AsyncFragment {
    /**
     * Host activity captured in onStart; FillData looks up the header views through it.
     */
    private static Activity activity = null;
    private static int item;

    /**
     * Static view references assigned by FillData, looked up in the host activity's view hierarchy
     * rather than in this fragment's own view.
     */
    public static EpTextView detailBkg20 = null;
    public static EpTextView detailBkg40 = null;

    public static EpTextView detailSegreg20 = null;
    public static EpTextView detailSegreg40 = null;

    public static EpTextView detailSaldo20 = null;
    public static EpTextView detailSaldo40 = null;

    /**
     * Rows from the last ScheduleTotais reply; each map must carry TYPE_CODE, QTD_BKG, QTD_SEG and
     * SALDO for FillItens.
     */
    private static ArrayList<HashMap<String, String>> itens;

    /**
     * Shared input set by SegregacaoEmbarqueResultActivity before the fragment is added; FillData
     * and LoadTotais both read it, so it must not be null when onStart runs.
     */
    public static HashMap<String, String> schedule = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, layout parameters declared on the layout's root element are not
        // applied; the pager attaches the view itself.
        View v = inflater.inflate(R.layout.activity_segregacao_embarque_dados, null);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = getActivity();
        // onStart runs before onResume, so the header is filled before the totals request is sent.
        FillData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this tab sends the request again and the table is
        // rebuilt.
        LoadTotais();
    }

    private void LoadTotais() {
        RestOpObjList rest = new RestOpObjList(SegregacaoEmbarqueDadosActivity.this);
        rest.FILE = "segregacao_embarque.asmx";
        rest.OPERATION_NAME = "ScheduleTotais";
        // The schedule id comes from the shared schedule map; a missing SCHE_ID key sends a null
        // value.
        rest.addParam("sche_id", schedule.get("SCHE_ID"));
        rest.addParam("chave", "123456789");
        rest.execute();
    }

    private void FillData() {
        detailBkg20 = (EpTextView)activity.findViewById(R.id.detailBkg20);
        detailBkg40 = (EpTextView)activity.findViewById(R.id.detailBkg40);

        detailSegreg20 = (EpTextView)activity.findViewById(R.id.detailSegreg20);
        detailSegreg40 = (EpTextView)activity.findViewById(R.id.detailSegreg40);

        detailSaldo20 = (EpTextView)activity.findViewById(R.id.detailSaldo20);
        detailSaldo40 = (EpTextView)activity.findViewById(R.id.detailSaldo40);

        ((EpTextView)getActivity().findViewById(R.id.detailArmador)).setText(schedule.get("ARM_NOME"));
        ((EpTextView)getActivity().findViewById(R.id.detailNavio)).setText(schedule.get("NAV_NOME"));
        ((EpTextView)getActivity().findViewById(R.id.detailViagem)).setText(schedule.get("VIAGEM"));
        ((EpTextView)getActivity().findViewById(R.id.detailBooking)).setText(schedule.get("BKG_NUMERO"));

        ((EpTextView)getActivity().findViewById(R.id.detailBkg20)).setText(schedule.get("SCHE_20QTD"));
        ((EpTextView)getActivity().findViewById(R.id.detailBkg40)).setText(schedule.get("SCHE_40QTD"));

        // Segregated counts start at "0", and balances start equal to the booked counts for the
        // same reason.
        detailSegreg20.setText("0");
        detailSegreg40.setText("0");

        detailSaldo20.setText(schedule.get("SCHE_20QTD"));
        detailSaldo40.setText(schedule.get("SCHE_40QTD"));
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Anything that is not an ObjList, including null, is ignored and leaves the current table
        // unchanged.
        if (object != null && object instanceof ObjList) {
            ObjList result = (ObjList) object;
            itens = result.getItens();

            FillItens();
        }
    }

    private void FillItens() {
        int mLeft = 7;
        int mTop = 7;

        // The table container is looked up in the host activity; FillItens runs only after a
        // reply, when the layout is already attached.
        LinearLayout parent = (((LinearLayout)getActivity().findViewById(R.id.wrapperTipos)));
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        parent.removeAllViews();

        // Each row becomes one horizontal line of four vertical cells: type, booked, segregated,
        // balance. Each cell is its text over a grey underline.
        for (HashMap<String, String> row: itens) {
            TextView tv1 = TextDetail(getActivity(), row.get("TYPE_CODE"));
            // Only the first cell gets no left margin; the other three are offset 7 pixels so the
            // cells are separated.
            LinearLayout quadro1 = LineView(getActivity(), LinearLayout.VERTICAL, "#ffffffff", 0, 0);
            quadro1.addView(tv1);
            quadro1.addView(Line());

            TextView tv2 = TextDetail(getActivity(), row.get("QTD_BKG"));
            LinearLayout quadro2 = LineView(getActivity(), LinearLayout.VERTICAL, "#ffffffff", 0, mLeft);
            quadro2.addView(tv2);
            quadro2.addView(Line());

            TextView tv3 = TextDetail(getActivity(), row.get("QTD_SEG"));
            LinearLayout quadro3 = LineView(getActivity(), LinearLayout.VERTICAL, "#ffffffff", 0, mLeft);
            quadro3.addView(tv3);
            quadro3.addView(Line());

            TextView tv4 = TextDetail(getActivity(), row.get("SALDO"));
            LinearLayout quadro4 = LineView(getActivity(), LinearLayout.VERTICAL, "#ffffffff", 0, mLeft);
            quadro4.addView(tv4);
            quadro4.addView(Line());

            // The row itself gets a 7-pixel top margin and no left margin, spacing rows
            // vertically.
            LinearLayout l1 = LineView(getActivity(), LinearLayout.HORIZONTAL, "#ffffffff", mTop, 0);
            l1.addView(quadro1);
            l1.addView(quadro2);
            l1.addView(quadro3);
            l1.addView(quadro4);

            parent.addView(l1);
        }
    }

    /**
     * setMargins takes left, top, right, bottom, so mLeft and mTop map to the first two; the right
     * and bottom margins are always zero.
     */
    private LinearLayout LineView (Activity context, int orientation, String color, int mTop, int mLeft) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(mLeft, mTop, 0, 0);
        // Every cell and row gets weight 1, so within a horizontal row the four cells divide the
        // width roughly evenly.
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(layoutParams);
        // color must be a string Color.parseColor accepts, such as the opaque white "#ffffffff"
        // used by every caller here; anything else throws IllegalArgumentException.
        layout.setBackgroundColor(Color.parseColor(color));
        layout.setOrientation(orientation);

        return layout;
    }

    /**
     * Builds a full-width bar 6 pixels high in opaque light grey, used as the underline beneath
     * each cell's text.
     */
    private LinearLayout Line(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 6);

        LinearLayout line = new LinearLayout(getActivity());
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(Color.parseColor("#ffcccccc"));

        return line;
    }

    /**
     * Cell text is 20sp, centred, with 5 pixels of bottom padding above the underline.
     */
    private TextView TextDetail (Activity context, String text) {
        EpTextView textView = new EpTextView(context, Helper.LoadAttibutes(context));
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, 0, 0, 5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Program.color_detail is parsed at each call, so it must hold a valid colour string.
        textView.setTextColor(Color.parseColor(Program.color_detail));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setText(text);

        return textView;
    }


}

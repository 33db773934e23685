/*
 * Fills the booking details tab: header fields from the static booking map, then a table of totals
 * per container type fetched from the server. onStart saves the host activity and fills the header
 * from the map, which the host screen must set first. onResume then requests the totals, so they
 * refresh every time the tab resumes. The reply reaches SetReturnDados, and FillItens rebuilds the
 * table with one row per type holding type, booked, segregated and balance cells, each underlined
 * in grey.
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
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SegregacaoBookingDadosActivity extends AsyncFragment {
    /**
     * BKG_TEMP, BKG_UMID, BKG_VENT and INST_TEXTO are dereferenced with toString(), so those keys
     * must be present in the map.
     */
    public static HashMap<String, String> booking;
    private static Activity activity;
    private static ArrayList<HashMap<String, String>> itens;
    private static int item;
    /**
     * These static view references point into whichever activity last ran FillData.
     */
    public static EpTextView detailBkg20 = null;
    public static EpTextView detailBkg40 = null;
    public static EpTextView detailSegreg20 = null;
    public static EpTextView detailSegreg40 = null;
    public static EpTextView detailSaldo20 = null;
    public static EpTextView detailSaldo40 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_segregacao_booking_dados, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Must be set before FillData, which looks up every view through it.
        activity = this.getActivity();
        FillData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onStart, so the header is already filled when the totals request goes
        // out; it runs again on every resume.
        LoadTotais();
    }

    private void FillData() {
        // The lookups go through the activity, so the fragment's layout must already be attached
        // when onStart runs.
        detailBkg20 = (EpTextView) activity.findViewById(R.id.detailBkg20);
        detailBkg40 = (EpTextView) activity.findViewById(R.id.detailBkg40);
        detailSegreg20 = (EpTextView) activity.findViewById(R.id.detailSegreg20);
        detailSegreg40 = (EpTextView) activity.findViewById(R.id.detailSegreg40);
        detailSaldo20 = (EpTextView) activity.findViewById(R.id.detailSaldo20);
        detailSaldo40 = (EpTextView) activity.findViewById(R.id.detailSaldo40);

        ((EpTextView) this.getActivity().findViewById(R.id.detailBooking)).setText(booking.get("BKG_NUMERO"));
        ((EpTextView) this.getActivity().findViewById(R.id.detailArmador)).setText(booking.get("ARM_NOME"));
        ((EpTextView) this.getActivity().findViewById(R.id.detailExportador)).setText(booking.get("CLIENTE_NOME"));
        ((EpTextView) this.getActivity().findViewById(R.id.detailTipoCarga)).setText(booking.get("CARG_NOME"));
        // The whole temperature, humidity and ventilation block is hidden only when all three are
        // empty; otherwise each empty one is hidden alone. For example, temperature "5" with the
        // other two empty shows only the temperature.
        if (booking.get("BKG_TEMP").toString().equals("") && booking.get("BKG_UMID").toString().equals("") && booking.get("BKG_VENT").toString().equals("")) {
            ((LinearLayout) this.getActivity().findViewById(R.id.wrapperTempUmidVent)).setVisibility(View.GONE);
        } else {
            if (booking.get("BKG_TEMP").toString().equals("")) {
                ((LinearLayout) this.getActivity().findViewById(R.id.wrapperTemp)).setVisibility(View.GONE);
            } else {
                ((EpTextView) this.getActivity().findViewById(R.id.detailTemperatura)).setText(booking.get("BKG_TEMP"));
            }
            if (booking.get("BKG_UMID").toString().equals("")) {
                ((View) this.getActivity().findViewById(R.id.detailUmidade).getParent()).setVisibility(View.GONE);
            } else {
                ((EpTextView) this.getActivity().findViewById(R.id.detailUmidade)).setText(booking.get("BKG_UMID"));
            }
            if (booking.get("BKG_VENT").toString().equals("")) {
                ((View) this.getActivity().findViewById(R.id.detailVentilacao).getParent()).setVisibility(View.GONE);
            } else {
                ((EpTextView) this.getActivity().findViewById(R.id.detailVentilacao)).setText(booking.get("BKG_VENT"));
            }
        }
        if (booking.get("INST_TEXTO").toString().equals("")) {
            ((LinearLayout) this.getActivity().findViewById(R.id.wrapInstrucao)).setVisibility(View.GONE);
        } else {
            ((EpTextView) this.getActivity().findViewById(R.id.detailInstrucao)).setText(booking.get("INST_TEXTO"));
        }

        ((EpTextView) this.getActivity().findViewById(R.id.detailClassificacao)).setText(booking.get("BKG_TESTADO"));
        ((EpTextView) this.getActivity().findViewById(R.id.detailNavio)).setText(booking.get("NAV_NOME"));
        ((EpTextView) this.getActivity().findViewById(R.id.detailViagem)).setText(booking.get("VIAGEM"));

        ((EpTextView) this.getActivity().findViewById(R.id.detailBkg20)).setText(booking.get("SCHE_20QTD"));
        ((EpTextView) this.getActivity().findViewById(R.id.detailBkg40)).setText(booking.get("SCHE_40QTD"));

        // Starting values before any totals arrive: nothing segregated yet, so the balance equals
        // the booked quantity.
        detailSegreg20.setText("0");
        detailSegreg40.setText("0");
        detailSaldo20.setText(booking.get("SCHE_20QTD"));
        detailSaldo40.setText(booking.get("SCHE_40QTD"));
    }

    /**
     * Only the booking id and key are sent; the ObjList reply comes back asynchronously through
     * SetReturnDados.
     */
    private void LoadTotais() {
        RestOpObjList rest = new RestOpObjList(this);
        rest.FILE = "segregacao_booking.asmx";
        rest.OPERATION_NAME = "BookingTotais";
        rest.addParam("bkg_id", booking.get("BKG_ID"));
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Replies of any other type are ignored.
        if (object != null && object instanceof ObjList) {
            ObjList result = (ObjList) object;

            itens = result.getItens();
            FillItens();
        }
    }

    private void FillItens() {
        // Pixel margins: the left margin separates cells in a row, and the top margin separates
        // rows.
        final int mLeftLine = 7;
        final int mTopLine = 7;

        LinearLayout wrapper = (LinearLayout) this.getActivity().findViewById(R.id.wrapperTipos);
        // Cleared first so repeated resumes rebuild the table instead of stacking duplicate rows.
        wrapper.removeAllViews();

        TextView txtTipo;
        TextView txtQtdBkg;
        TextView txtQtdSeg;
        TextView txtSaldo;
        LinearLayout qColunaTipo;
        LinearLayout qColunaQtdBkg;
        LinearLayout qColunaQtdSeg;
        LinearLayout qColunaSaldo;
        LinearLayout lineDetail;

        // Each server row becomes one horizontal line of four cells. QTD_BKG, QTD_SEG and SALDO
        // are shown as received, with nothing computed here.
        for (HashMap<String, String> o : itens) {
            txtTipo = TextDetail(this.getActivity(), o.get("TYPE_CODE"));
            // Orientation 1 is LinearLayout.VERTICAL, so the text sits above its underline. The
            // first cell has no left margin and the other three get 7 px.
            qColunaTipo = LineView(this.getActivity(), 1, "#ffffffff", 0, 0);
            qColunaTipo.addView(txtTipo);
            qColunaTipo.addView(Line());

            txtQtdBkg = TextDetail(this.getActivity(), o.get("QTD_BKG"));
            qColunaQtdBkg = LineView(this.getActivity(), 1, "#ffffffff", 0, mLeftLine);
            qColunaQtdBkg.addView(txtQtdBkg);
            qColunaQtdBkg.addView(Line());

            txtQtdSeg = TextDetail(this.getActivity(), o.get("QTD_SEG"));
            qColunaQtdSeg = LineView(this.getActivity(), 1, "#ffffffff", 0, mLeftLine);
            qColunaQtdSeg.addView(txtQtdSeg);
            qColunaQtdSeg.addView(Line());

            txtSaldo = TextDetail(this.getActivity(), o.get("SALDO"));
            qColunaSaldo = LineView(this.getActivity(), 1, "#ffffffff", 0, mLeftLine);
            qColunaSaldo.addView(txtSaldo);
            qColunaSaldo.addView(Line());

            // Orientation 0 is LinearLayout.HORIZONTAL, so the four cells sit side by side, each
            // row 7 px below the one before.
            lineDetail = LineView(this.getActivity(), 0, "#ffffffff", mTopLine, 0);
            lineDetail.addView(qColunaTipo);
            lineDetail.addView(qColunaQtdBkg);
            lineDetail.addView(qColunaQtdSeg);
            lineDetail.addView(qColunaSaldo);

            wrapper.addView(lineDetail);
        }
    }

    /**
     * Weight 1 makes sibling cells share the row width equally. Margins are in pixels.
     */
    private LinearLayout LineView(Activity act, int orientation, String color, int mTop, int mLeft) {
        LinearLayout.LayoutParams llParamLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParamLine.setMargins(mLeft, mTop, 0, 0);
        llParamLine.weight = 1;
        llParamLine.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout lineView = new LinearLayout(act);
        lineView.setLayoutParams(llParamLine);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; every
        // caller here passes opaque white.
        lineView.setBackgroundColor(Color.parseColor(color));
        lineView.setOrientation(orientation);

        return lineView;
    }

    private LinearLayout Line() {
        // A separator 6 px high, as wide as its cell, in light grey.
        LinearLayout.LayoutParams llParamSeparator = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6);
        LinearLayout lineSeparator = new LinearLayout(this.getActivity());
        lineSeparator.setLayoutParams(llParamSeparator);
        lineSeparator.setBackgroundColor(Color.parseColor("#ffcccccc"));
        return lineSeparator;
    }

    private TextView TextDetail(Activity act, String text) {
        // Attributes from Helper.LoadAttibutes are applied before the size, colour and alignment
        // below; the 5 px bottom padding keeps the text off the underline.
        EpTextView txtDetail = new EpTextView(act, Helper.LoadAttibutes(act));
        txtDetail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtDetail.setPadding(0, 0, 0, 5);
        txtDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txtDetail.setTextColor(Color.parseColor(Program.color_detail));
        txtDetail.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        txtDetail.setText(text);
        return txtDetail;
    }
}

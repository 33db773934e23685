/*
 * Drives three asynchronous calls to segregacao_booking.asmx and routes their replies through one
 * SetReturnDados by runtime type. On open, LoadTotais asks for BookingTotais, and the ObjList
 * reply fills the per-type table. Search sends ConsultaContainer, and the ConsultaContainerColetor
 * reply stores the container, estimate and totals, may pop up an instruction, and swaps the search
 * panel for the detail panel. Save sends AddContainer using the stored booking and container; on a
 * success map, closing the alert reloads the totals, shows the search panel again and clears the
 * searched container. Save therefore needs a successful Search after every ClearForm.
 */
package com.galvara.appsister.modules.segregecao.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.lib.RestOpConsultaContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Screen sized like a popup for adding containers to the booking passed in the "booking" extra. It
 * lists booking totals per type, searches one container, shows its details and saves it. All
 * fields except the views are static, so every instance of this screen shares them. ClearForm resets the searched
 * container but not booking or itens.
 */
public class SegregacaoBookingContainerActivity extends AsyncActivity{
    /**
     * Set only by SetReturnDados from a search reply and nulled by ClearForm; container being
     * non-null is what Save checks before sending.
     */
    private static ConsultaContainerColetor result;
    private static HashMap<String, String> container;
    private static HashMap<String, String> estimativa;
    private static HashMap<String, String> totais;
    /**
     * Taken from the "booking" extra in onCreate; its BKG_ID is sent with every totals, search and
     * save request.
     */
    private static HashMap<String, String> booking;
    /**
     * Rows of the per-type table, replaced whole by each BookingTotais reply; each row is read for
     * TYPE_CODE, QTD_BKG, QTD_SEG and SALDO.
     */
    private static ArrayList<HashMap<String, String>> itens;
    private EpEditText text;
    private EpButton btnSeach;
    private EpButton btnVoltar;
    private EpButton btnSair;
    private EpButton btnSave;
    /**
     * Read from the "pos" extra, defaulting to 0, and only forwarded to NoInternetActivity.
     */
    private static int item;
    private LinearLayout wrapCntr;
    private ScrollView wrapDados;
    public static int bkg20 = 0;
    public static int bkg40 = 0;
    public static int qtd20 = 0;
    public static int qtd40 = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segregacao_booking_container);
        // Window takes full width and 96% of the screen height
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // For example, a display 1920 px tall gives a window (int)(1843.2) = 1843 px high.
        getWindow().setLayout(w, (int)(h*.96));

        // The cast needs "booking" to be present as a HashMap; the later requests read BKG_ID from
        // it.
        booking = (HashMap<String,String>)getIntent().getExtras().get("booking");
        item = getIntent().getIntExtra("pos", 0);

        wrapCntr = (LinearLayout) findViewById(R.id.wrapCntr);
        wrapDados = (ScrollView) findViewById(R.id.wrapDados);
        text = (EpEditText) findViewById(R.id.txtSearch);
        btnSeach = (EpButton) findViewById(R.id.btnSearch);
        // Each button handler hides the soft keyboard before its action, so the keyboard does not
        // cover the alerts or the detail panel.
        btnSeach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                Search();
            }
        });

        btnVoltar = (EpButton) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                Voltar();
            }
        });

        btnSair = (EpButton) findViewById(R.id.btnSair);
        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                Fechar();
            }
        });

        btnSave = (EpButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                Save();
            }
        });

        // The totals request is sent once the views are bound, because FillItens looks up
        // wrapperTipos when the reply arrives.
        LoadTotais();
    }

    /**
     * No opt is set here, so the reply is recognised in SetReturnDados by being an ObjList, not by
     * an OPT tag.
     */
    private void LoadTotais(){
        RestOpObjList rest = new RestOpObjList(this);
        rest.FILE = "segregacao_booking.asmx";
        rest.OPERATION_NAME = "BookingTotais";
        rest.addParam("bkg_id", booking.get("BKG_ID"));
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    private void InitTotais(){
        itens = new ArrayList<HashMap<String, String>>();

    }

    /**
     * Rebuilds the table from scratch, and removeAllViews stops a reload from appending duplicate
     * rows. Each row is a horizontal LineView with a 7 px top margin. It holds four vertical cells
     * (type, booked, segregated, balance), each a centered text over a grey Line; every cell
     * except the first has a 7 px left margin.
     */
    private void FillItens(){
        int mLeft       = 7;
        int mTop        = 7;
        LinearLayout parent = (LinearLayout) findViewById(R.id.wrapperTipos);
        parent.removeAllViews();

        for (HashMap<String,String> o : itens) {
            TextView tv1 = TextDetail(this, o.get("TYPE_CODE"));
            LinearLayout quadro1 = LineView(this, LinearLayout.VERTICAL, "#ffffffff", 0, 0);
            quadro1.addView(tv1);
            quadro1.addView(Line());

            TextView tv2 = TextDetail(this, o.get("QTD_BKG"));
            LinearLayout quadro2 = LineView(this, LinearLayout.VERTICAL, "#ffffffff", 0, mLeft);
            quadro2.addView(tv2);
            quadro2.addView(Line());

            TextView tv3 = TextDetail(this, o.get("QTD_SEG"));
            LinearLayout quadro3 = LineView(this, LinearLayout.VERTICAL, "#ffffffff", 0, mLeft);
            quadro3.addView(tv3);
            quadro3.addView(Line());

            TextView tv4 = TextDetail(this, o.get("SALDO"));
            LinearLayout quadro4 = LineView(this, LinearLayout.VERTICAL, "#ffffffff", 0, mLeft);
            quadro4.addView(tv4);
            quadro4.addView(Line());

            LinearLayout l1 = LineView(this, LinearLayout.HORIZONTAL, "#ffffffff", mTop, 0);
            l1.addView(quadro1);
            l1.addView(quadro2);
            l1.addView(quadro3);
            l1.addView(quadro4);
            parent.addView(l1);
        }
    }

    /**
     * The container search is scoped to the current booking and the user's depot; an empty entry
     * only shows an alert.
     */
    private void  Search(){
        if (Helper.CheckConection(this)) {
            if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                RestOpConsultaContainer rest = new RestOpConsultaContainer(SegregacaoBookingContainerActivity.this);
                rest.FILE = "segregacao_booking.asmx";
                rest.OPERATION_NAME = "ConsultaContainer";
                rest.addParam("container", text.getText().toString());
                rest.addParam("bkg_id", booking.get("BKG_ID"));
                rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                rest.addParam("chave", Token.BuildKey());
                rest.execute();
            } else{
                PopUp.Alert(this, "ATENÇÃO", "Digite o Número do CONTAINER.");
            }
        }else{
            Intent i = new Intent(SegregacaoBookingContainerActivity.this, NoInternetActivity.class);
            // The offline screen is given SegregacaoBookingActivity as "destino", not this popup,
            // along with item.
            i.putExtra("destino", SegregacaoBookingActivity.class);
            i.putExtra("item", item);
            startActivity(i);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null && object instanceof ConsultaContainerColetor) {
            result = (ConsultaContainerColetor) object;
            container = result.getContainer();
            estimativa = result.getEstimativa();
            totais = result.getTotais();
            // The instruction popup appears only when the instruction map exists and its SUCCESS
            // is "true"; the details are filled and shown either way.
            if(result.getInstrucao() != null && Boolean.parseBoolean(result.getInstrucao().get("SUCCESS"))){
                String title = result.getInstrucao().get("TYPE_INS_NOME");
                // An empty TYPE_INS_NOME adds no title or dashed separator; otherwise the name is
                // followed by the separator and a blank line.
                title = (title.equals("")) ? "" : title + "\n----------------------------------------------------------------\n\n";
                String data = result.getInstrucao().get("INST_DATA");
                // INST_DATA is cut to its first 10 characters (a 19-character value keeps 10, a
                // shorter one is kept whole), and an empty date drops the "Data:" line.
                data = (data.length() >= 10) ? data.substring(0, 10) : data;
                String msg = (!data.equals("")) ? "Data: " + data + "\n\n" : "";
                // Each "<BR>" in INST_TEXTO becomes a newline, because the text is shown in a
                // plain alert.
                msg = msg + title + (result.getInstrucao().get("INST_TEXTO")).replaceAll("<BR>", "\n");

                PopUp.Alert(this, "INSTRUÇÃO", msg);
            }
            FillData();
            ShowDados();
        } else if (object != null && object instanceof HashMap) {
            HashMap<String, String> result = (HashMap) object;
            if (result.get("OPT").equals("save")) {
                if (Boolean.parseBoolean(result.get("SUCCESS"))) {
                    // The reload, panel swap and clearing run from the alert's callback, so they
                    // happen after the user closes the success message.
                    PopUp.Alert(this, "Atenção", "Operação Realizada com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() {
                            LoadTotais();
                            HideDados();
                            ClearForm();
                            return null;
                        }
                    });
                } else {
                    // On failure the service's ERROR text is shown, and the form and stored
                    // container stay as they are, so Save can be tried again.
                    PopUp.Alert(this, "Atenção", result.get("ERROR").toString());
                }
            }
        } else if (object != null && object instanceof ObjList) {
            ObjList result = (ObjList) object;
            // The replaced list is rendered immediately; itens is static, so other instances of
            // this screen see the same rows.
            itens = result.getItens();
            FillItens();
        }
    }

    @Override
    public void onBackPressed(){
        Fechar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void Fechar(){
        // An empty Intent with RESULT_CANCELED is returned even after successful saves; the caller
        // cannot tell from the result code whether containers were added.
        Intent it = new Intent();
        setResult(RESULT_CANCELED, it);
        finish();
    }

    /**
     * Returns to the search panel and drops the searched container without reloading the totals.
     */
    private void Voltar(){
        HideDados();
        ClearForm();
    }

    /**
     * The two panels are mutually exclusive: the search wrapper is hidden whenever the detail
     * scroll view is shown, and vice versa.
     */
    private void ShowDados(){
        wrapCntr.setVisibility(View.GONE);
        wrapDados.setVisibility(View.VISIBLE);
    }

    private void HideDados(){
        wrapDados.setVisibility(View.GONE);
        wrapCntr.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the typed number, the four static search results and every detail view. The reefer
     * rows are made visible again so that FillData decides their visibility afresh. booking and
     * itens are kept, so the table and the target booking survive the reset.
     */
    private void ClearForm(){
        text.setText("");
        result = null;
        container = null;
        estimativa = null;
        totais = null;
        ((EpTextView) findViewById(R.id.detailContainer)).setText("");
        ((EpTextView) findViewById(R.id.detailTipo)).setText("");
        ((EpTextView) findViewById(R.id.detailTara)).setText("");
        ((EpTextView) findViewById(R.id.detailMgw)).setText("");
        ((EpTextView) findViewById(R.id.detailArmador)).setText("");
        ((EpTextView) findViewById(R.id.detailTpCarga)).setText("");
        ((EpTextView) findViewById(R.id.detailDepot)).setText("");
        ((EpTextView) findViewById(R.id.detailStatEst)).setText("");
        ((EpTextView) findViewById(R.id.detailAvEst)).setText("");
        ((EpTextView) findViewById(R.id.detailEntrada)).setText("");
        ((EpTextView) findViewById(R.id.detailQtdDias)).setText("");
        ((EpTextView) findViewById(R.id.detailEnt)).setText("");
        ((LinearLayout) findViewById(R.id.wrapStatMaq)).setVisibility(View.VISIBLE);
        ((EpTextView) findViewById(R.id.detailStatMaq)).setText("");
        ((LinearLayout) findViewById(R.id.wrapAvMaq)).setVisibility(View.VISIBLE);
        ((EpTextView) findViewById(R.id.detailAvMaq)).setText("");
        ((EpTextView) findViewById(R.id.detailDtVistoria)).setText("");
        ((EpTextView) findViewById(R.id.detailQtdHoras)).setText("");
        ((EpTextView) findViewById(R.id.detailTotalHoras)).setText("");
        ((EpTextView) findViewById(R.id.detailRevisao)).setText("");
    }

    /**
     * Reads container directly, so it must run only after SetReturnDados has stored a search
     * reply.
     */
    private void FillData() {
        ((EpTextView) findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpTextView) findViewById(R.id.detailTipo)).setText(container.get("ISO"));
        ((EpTextView) findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
        ((EpTextView) findViewById(R.id.detailMgw)).setText(container.get("MGW"));
        ((EpTextView) findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME"));
        ((EpTextView) findViewById(R.id.detailTpCarga)).setText(container.get("CODNOME"));
        ((EpTextView) findViewById(R.id.detailDepot)).setText(container.get("PATIO"));
        ((EpTextView) findViewById(R.id.detailStatEst)).setText(container.get("STAT_NOME"));
        ((EpTextView) findViewById(R.id.detailAvEst)).setText(container.get("TIPO_AVAR"));
        ((EpTextView) findViewById(R.id.detailEntrada)).setText(container.get("DTENTRADA"));
        ((EpTextView) findViewById(R.id.detailQtdDias)).setText(container.get("NDIAS"));
        ((EpTextView) findViewById(R.id.detailEnt)).setText(container.get("ATIVIDADE"));
        // Machine status and damage only apply to reefer containers
        if(container.get("TYPE_TIPO").equals("R")){
            ((LinearLayout) findViewById(R.id.wrapStatMaq)).setVisibility(View.VISIBLE);
            ((EpTextView) findViewById(R.id.detailStatMaq)).setText(container.get("STATUS_REEFER"));
            ((LinearLayout) findViewById(R.id.wrapAvMaq)).setVisibility(View.VISIBLE);
            ((EpTextView) findViewById(R.id.detailAvMaq)).setText(container.get("CRUN_TYPE_PTI"));
        }else{
            ((LinearLayout) findViewById(R.id.wrapStatMaq)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapAvMaq)).setVisibility(View.GONE);
        }

        // Estimate fields are filled only when the estimate reports SUCCESS "true"; otherwise
        // those four views keep their current text, which ClearForm leaves empty. Empty hour
        // totals show as "0,00"; for example, an empty SOMA_QTD_HH displays "0,00" and "12,50"
        // displays as is.
        if(estimativa != null && estimativa.containsKey("SUCCESS") && Boolean.parseBoolean(estimativa.get("SUCCESS"))) {
            ((EpTextView) findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REV"));
            ((EpTextView) findViewById(R.id.detailQtdHoras)).setText((totais.get("SOMA_QTD_HH").equals("")) ? "0,00" : totais.get("SOMA_QTD_HH"));
            ((EpTextView) findViewById(R.id.detailTotalHoras)).setText((!totais.get("SOMA_HH").equals("")) ? totais.get("SOMA_HH") : "0,00");
            ((EpTextView) findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
        }
    }

    /**
     * Sends the booking id, the container's CRUN_ID and CONTAINER, its DEPOT_NOME as empresa, and
     * the user's DEPOT_ID and login. The reply is tagged "save" so SetReturnDados can tell it from
     * the other replies.
     */
    private void Save(){
        if (Helper.CheckConection(this)) {
            // container is null until a search reply arrives and again after ClearForm, so
            // pressing Save before searching only shows this alert.
            if (booking != null && container != null) {
                RestOpObject rest = new RestOpObject(SegregacaoBookingContainerActivity.this);
                rest.setOpt("save");
                rest.FILE = "segregacao_booking.asmx";
                rest.OPERATION_NAME = "AddContainer";
                rest.addParam("bkg_id", booking.get("BKG_ID"));
                System.out.println("BKG ID: " + booking.get("BKG_ID"));
                rest.addParam("crun_id", container.get("CRUN_ID"));
                System.out.println("CRUN ID: " + container.get("CRUN_ID"));
                rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                System.out.println("DEPOT ID: " + Program.USER.get("DEPOT_ID"));
                rest.addParam("container", container.get("CONTAINER"));
                System.out.println("CONTAINER: " + container.get("CONTAINER"));
                rest.addParam("empresa", container.get("DEPOT_NOME"));
                System.out.println("EMPRESA: " + container.get("DEPOT_NOME"));
                rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                rest.addParam("chave", Token.BuildKey());
                rest.execute();
            } else {
                PopUp.Alert(this, "ATENÇÃO", "Não foi Possível carregar o Schedule e o Container.");
            }
        } else {
            Intent i = new Intent(SegregacaoBookingContainerActivity.this, NoInternetActivity.class);
            i.putExtra("destino", SegregacaoBookingActivity.class);
            i.putExtra("item", item);
            startActivity(i);
        }
    }


    /**
     * Builds one table block: full width, weight 1 so the four cells in a row share its width,
     * centered, with the given left and top margins in pixels. color must be a string
     * Color.parseColor accepts.
     */
    private LinearLayout LineView(Activity act, int orientation, String color, int mTop, int mLeft){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(mLeft, mTop, 0, 0);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout obj = new LinearLayout(act);
        obj.setLayoutParams(layoutParams);
        obj.setBackgroundColor(Color.parseColor(color));
        obj.setOrientation(orientation);
        return obj;
    }

    /**
     * A 6 px tall grey bar drawn under each cell's text as its underline.
     */
    private LinearLayout Line(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 6);

        LinearLayout obj = new LinearLayout(this);
        obj.setLayoutParams(layoutParams);
        obj.setBackgroundColor(Color.parseColor("#ffcccccc"));
        return obj;
    }

    /**
     * Each cell's text is 20 sp, centered, with 5 px bottom padding, and takes its color from
     * Program.color_detail.
     */
    private TextView TextDetail(Activity act, String text) {
        final EpTextView obj = new EpTextView(act, Helper.LoadAttibutes(act));
        obj.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        obj.setPadding(0, 0, 0, 5);
        obj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        obj.setTextColor(Color.parseColor(Program.color_detail));
        obj.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        obj.setText(text);
        return obj;
    }
}

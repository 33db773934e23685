/*
 * Shows a near-fullscreen popup where the user types a container number, looks it up against the
 * schedule received through the intent, reviews its details and adds it to that schedule. Search
 * and Save each start an asynchronous REST call, and both replies come back through
 * SetReturnDados, which tells them apart by type. A ConsultaContainerColetor fills the detail
 * views and swaps the search panel for the detail panel. A HashMap tagged "save" reports the save
 * result. Save depends on an earlier successful search, because it reads the container map that
 * SetReturnDados stores, and ClearForm or Voltar wipe that state for the next lookup.
 */
package com.galvara.appsister.modules.segregecao.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.lib.RestOpConsultaContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Popup window that looks up one container by number and adds it to the schedule passed in the
 * "schedule" extra. The lookup fields are static, so the last looked-up container is shared across
 * instances until ClearForm resets it.
 */
public class SegregacaoEmbarqueContainerActivity extends AsyncActivity {
    /**
     * Copied from the "schedule" extra. Searches read SCHE_ID from it, and saves read SCHE_ID,
     * PORT_ID, BKG_ID, ARM_ID and DEPOT_ID.
     */
    private static HashMap<String, String> schedule;
    /**
     * Value of the "pos" extra, which defaults to 0 when absent; it is only forwarded as the
     * "item" extra when the no-connection screen opens.
     */
    private static int item;
    private EpEditText text;
    private EpButton btnSeach,btnVoltar,btnSair,btnSave;
    private LinearLayout wrapCntr;
    private ScrollView wrapDados;
    /**
     * Set only by SetReturnDados and nulled by ClearForm; while container is null, Save shows an
     * alert instead of calling the service.
     */
    private static ConsultaContainerColetor result;
    private static HashMap<String,String> container,estimativa,totais;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segregacao_embarque_container);
        // DEFINE TAMANHO DO POPUP
        DisplayMetrics dm = new DisplayMetrics();
        // The window takes the full screen width and 96% of the height, truncated; on a 1080x1920
        // display it is 1080x1843, since 1920*.96 = 1843.2.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        getWindow().setLayout(w, (int)(h*.96));
        // GET INITIAL DATA
        Bundle e = getIntent().getExtras();
        // The launching intent must carry extras; a missing "schedule" leaves the field null, and
        // Search then fails when it reads SCHE_ID.
        schedule = (HashMap<String,String>)e.get("schedule");
        item = e.getInt("pos");

        // GET IDS
        wrapCntr = (LinearLayout)findViewById(R.id.wrapCntr);
        wrapDados = (ScrollView)findViewById(R.id.wrapDados);

        // ADD ACTIONS
        text = (EpEditText)findViewById(R.id.txtSearch);
        btnSeach = (EpButton)findViewById(R.id.btnSearch);
        // Every button hides the soft keyboard before acting, so the result panel or alert is not
        // left under an open keyboard.
        btnSeach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ESCONDE O TECLADO
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                // BUSCA OS DADOS
                Search();
            }
        });
        btnVoltar = (EpButton)findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ESCONDE O TECLADO
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                Voltar();
            }
        });
        btnSair = (EpButton)findViewById(R.id.btnSair);
        btnSair.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ESCONDE O TECLADO
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                Fechar();
            }
        });
        btnSave = (EpButton)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ESCONDE O TECLADO
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                Save();
            }
        });
    }

    /**
     * Queries the typed container for this schedule and the user's depot. The reply arrives later
     * in SetReturnDados as a ConsultaContainerColetor. With no connection, opens
     * NoInternetActivity with the schedule search as "destino" instead.
     */
    private void Search() {
        if (Helper.CheckConection(this)) {
            // Only non-empty input is sent; an empty box shows an alert asking for the container
            // number and makes no call.
            if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                RestOpConsultaContainer rest = new RestOpConsultaContainer(this);
                rest.FILE = "segregacao_embarque.asmx";
                rest.OPERATION_NAME = "ConsultaContainer";
                rest.addParam("container",text.getText().toString());
                rest.addParam("sched_id",schedule.get("SCHE_ID"));
                // The depot comes from the logged-in user in Program.USER, not from the schedule.
                rest.addParam("depot",Program.USER.get("DEPOT_ID"));
                rest.addParam("chave", "<CHAVE>");
                rest.execute();
            } else {
                PopUp.Alert(this, "ATENÇÃO", "Digite o Número do CONTAINER.");
            }
        } else {
            // Se não existe conexão então vamos para tela correspondente
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", SegregacaoEmbarqueActivity.class);
            i.putExtra("item", item);
            startActivity(i);
        }
    }

    /**
     * Runs only after SetReturnDados has set container, so every lookup below assumes a non-null
     * map with these keys present.
     */
    private void FillData() {
        ((EpTextView)findViewById(R.id.detailContainer)).setText(container.get("CONTAINER"));
        ((EpTextView)findViewById(R.id.detailTipo)).setText(container.get("ISO"));
        ((EpTextView)findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
        ((EpTextView)findViewById(R.id.detailMgw)).setText(container.get("MGW"));
        ((EpTextView)findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME"));
        ((EpTextView)findViewById(R.id.detailTpCarga)).setText(container.get("CODNOME"));
        ((EpTextView)findViewById(R.id.detailDepot)).setText(container.get("PATIO"));
        ((EpTextView)findViewById(R.id.detailStatEst)).setText(container.get("STAT_NOME"));
        ((EpTextView)findViewById(R.id.detailAvEst)).setText(container.get("TIPO_AVAR"));
        ((EpTextView)findViewById(R.id.detailEntrada)).setText(container.get("DTENTRADA"));
        ((EpTextView)findViewById(R.id.detailQtdDias)).setText(container.get("NDIAS"));
        ((EpTextView)findViewById(R.id.detailEnt)).setText(container.get("ATIVIDADE"));
        // TYPE_TIPO "R" reveals the two machine rows with reefer status and PTI type; any other
        // value hides them.
        if (container.get("TYPE_TIPO").equals("R")) { //container refrigerado
            ((LinearLayout)findViewById(R.id.wrapStatMaq)).setVisibility(View.VISIBLE);
            ((EpTextView)findViewById(R.id.detailStatMaq)).setText(container.get("STATUS_REEFER"));
            ((LinearLayout)findViewById(R.id.wrapAvMaq)).setVisibility(View.VISIBLE);
            ((EpTextView)findViewById(R.id.detailAvMaq)).setText(container.get("CRUN_TYPE_PTI"));
        } else {
            ((LinearLayout)findViewById(R.id.wrapStatMaq)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.wrapAvMaq)).setVisibility(View.GONE);
        }
        // The inspection block is filled only when the estimate parses SUCCESS as true; otherwise
        // these four views keep whatever text they had, which is empty after ClearForm.
        if (estimativa != null && estimativa.containsKey("SUCCESS") && Boolean.parseBoolean(estimativa.get("SUCCESS"))) {
            ((EpTextView) findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REV"));
            ((EpTextView) findViewById(R.id.detailQtdHoras)).setText(totais.get("SOMA_QTD_HH").equals("") ? "0,00" : totais.get("SOMA_QTD_HH"));
            ((EpTextView) findViewById(R.id.detailTotalHoras)).setText(!totais.get("SOMA_HH").equals("") ? totais.get("SOMA_HH") : "0,00");
            ((EpTextView) findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
        }
    }

    /**
     * Returns RESULT_CANCELED with an empty but non-null intent; the list fragment reloads on any
     * non-null result intent, so closing still refreshes the list.
     */
    private void Fechar() {
        Intent it = new Intent();
        setResult(RESULT_CANCELED, it);
        finish();
    }

    /**
     * Goes back to the search panel for another lookup without closing the popup.
     */
    private void Voltar() {
        HideDados();
        ClearForm();
    }

    /**
     * Resets the static lookup state as well as the views, so a Save after this alerts until a new
     * search succeeds.
     */
    private void ClearForm() {
        text.setText("");
        result = null;
        container = null;
        estimativa = null;
        totais = null;
        ((EpTextView)findViewById(R.id.detailContainer)).setText("");
        ((EpTextView)findViewById(R.id.detailTipo)).setText("");
        ((EpTextView)findViewById(R.id.detailTara)).setText("");
        ((EpTextView)findViewById(R.id.detailMgw)).setText("");
        ((EpTextView)findViewById(R.id.detailArmador)).setText("");
        ((EpTextView)findViewById(R.id.detailTpCarga)).setText("");
        ((EpTextView)findViewById(R.id.detailDepot)).setText("");
        ((EpTextView)findViewById(R.id.detailStatEst)).setText("");
        ((EpTextView)findViewById(R.id.detailAvEst)).setText("");
        ((EpTextView)findViewById(R.id.detailEntrada)).setText("");
        ((EpTextView)findViewById(R.id.detailQtdDias)).setText("");
        ((EpTextView)findViewById(R.id.detailEnt)).setText("");
        ((LinearLayout)findViewById(R.id.wrapStatMaq)).setVisibility(View.VISIBLE);
        ((EpTextView)findViewById(R.id.detailStatMaq)).setText("");
        ((LinearLayout)findViewById(R.id.wrapAvMaq)).setVisibility(View.VISIBLE);
        ((EpTextView)findViewById(R.id.detailAvMaq)).setText("");
        ((EpTextView)findViewById(R.id.detailDtVistoria)).setText("");
        ((EpTextView)findViewById(R.id.detailQtdHoras)).setText("");
        ((EpTextView)findViewById(R.id.detailTotalHoras)).setText("");
        ((EpTextView)findViewById(R.id.detailRevisao)).setText("");
    }

    private void ShowDados() {
        // The search panel and the detail panel are swapped so exactly one of them is visible at a
        // time.
        wrapCntr.setVisibility(View.GONE);
        wrapDados.setVisibility(View.VISIBLE);
    }

    private void HideDados() {
        wrapDados.setVisibility(View.GONE);
        wrapCntr.setVisibility(View.VISIBLE);
    }

    private void Save() {
        if (Helper.CheckConection(this)) {
            if (schedule != null && container != null) {
                RestOpObject rest = new RestOpObject(this);
                // SetReturnDados matches this tag against the reply's "OPT" value to recognise the
                // save result.
                rest.setOpt("save");
                rest.FILE = "segregacao_embarque.asmx";
                rest.OPERATION_NAME = "AddContainer";
                rest.addParam("sche_id", schedule.get("SCHE_ID"));
                rest.addParam("crun_id", container.get("CRUN_ID"));
                rest.addParam("port_id", schedule.get("PORT_ID"));
                rest.addParam("bkg_id", schedule.get("BKG_ID"));
                rest.addParam("arm_id", schedule.get("ARM_ID"));
                rest.addParam("depot_id", schedule.get("DEPOT_ID"));
                rest.addParam("container", container.get("CONTAINER"));
                // The company sent is the container's DEPOT_NOME, while depot_id comes from the
                // schedule.
                rest.addParam("empresa", container.get("DEPOT_NOME"));
                rest.addParam("login", Program.USER.get("USUA_LOGIN"));
                rest.addParam("chave", "<CHAVE>");
                rest.execute();
            } else {
                PopUp.Alert(this, "ATENÇÃO", "Não foi Possível carregar o Schedule e o Container.");
            }
        } else {
            // Se não existe conexão então vamos para tela correspondente
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", SegregacaoEmbarqueActivity.class);
            i.putExtra("item", item);
            startActivity(i);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // CASO TENHA DADOS
        if (object != null && object instanceof ConsultaContainerColetor) {
            result = (ConsultaContainerColetor) object;
            container = result.getContainer();
            estimativa = result.getEstimativa();
            totais = result.getTotais();
            // An instruction is shown only when its SUCCESS parses as true; a null instruction map
            // skips the alert.
            if(result.getInstrucao() != null && Boolean.parseBoolean(result.getInstrucao().get("SUCCESS"))) {
                String title = result.getInstrucao().get("TYPE_INS_NOME");
                // A non-empty TYPE_INS_NOME is framed by dashed lines; an empty one adds nothing
                // to the message.
                title = title.equals("") ? "" : "--------------------------------\n" + title + "\n--------------------------------\n\n" ;
                String data = result.getInstrucao().get("INST_DATA");
                // Keeps the first 10 characters, so a 19-character value is cut to 10, and shorter
                // values are kept whole.
                data = data.length() >= 10 ? data.substring(0,10) : data ;
                // The message is the date line if there is one, then the framed title, then
                // INST_TEXTO with each "<BR>" turned into a newline.
                String msg = (!data.equals("") ? "Data: " + data + "\n\n" : "") + title + result.getInstrucao().get("INST_TEXTO").replaceAll("<BR>","\n");
                PopUp.Alert(this,"INSTRUÇÃO",msg);
            }
            // The details are filled and shown whether or not an instruction alert appeared.
            FillData();
            ShowDados();
        } else if (object != null && object instanceof HashMap) {
            HashMap<String, String> result = (HashMap<String, String>) object;
            // Only replies tagged "save" are handled; other map replies are ignored.
            if (result.get("OPT").equals("save")) {
                if(Boolean.parseBoolean(result.get("SUCCESS"))) {
                    // The form is cleared only from the alert callback, so the details stay on
                    // screen until the success message is dismissed.
                    PopUp.Alert(this,"Atenção","Operação Realizada com Sucesso!",new Callable<Void>() {
                        @Override
                        public Void call() {
                            HideDados();
                            ClearForm();
                            return null;
                        }
                    });
                } else {
                    // On failure the details remain, so the user can read the ERROR text and try
                    // Save again.
                    PopUp.Alert(this,"Atenção",result.get("ERROR").toString());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through Fechar so the caller receives the non-null intent that
        // triggers its list reload.
        Fechar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up action follows the same closing path as the back key.
        onBackPressed();
        return true;
    }
}

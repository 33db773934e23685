/*
 * Android activity that lets the user choose a yard position one level at a time: rua, then
 * quadra, then pilha, then altura. Each level is requested from the posicionamento.asmx web
 * service through RestOpObject, and SetReturnDados dispatches each response on its OPT entry,
 * whose values match the tags each request passes to setOpt. There it stores the rows, updates the
 * page marker, the title, the list and the position label. Tapping a row stores it as that level's
 * selection and requests the next level; picking an altura instead asks the service to check the
 * whole position, and on success the confirm button appears. Finalize returns the selections with
 * result code 91, while Close uses the shared page string to step back one level or cancel at the
 * first.
 */
package com.galvara.appsister.modules.localizacao.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PosicionamentoActivity extends AsyncActivity {

    private ListView listView;
    private EpTextView labelPosicao;
    private EpButton btnCancelar, btnConfirmar;

    private ListItemAdapter adapter;

    /**
     * Rows of each level as returned by Helper.BuildListFromJson: each row maps a column name to
     * its value, for example RUA, RUA_DESCRICAO, RUA_ID and PATIO_ID for a rua row. Each list is
     * replaced whole when its response arrives.
     */
    private ArrayList<HashMap<String, String>> ruas;
    private ArrayList<HashMap<String, String>> quadras;
    private ArrayList<HashMap<String, String>> pilhas;
    private ArrayList<HashMap<String, String>> alturas;
    private ArrayList<HashMap<String, String>> profundidades;

    private HashMap<String, String> container;

    /**
     * Selected row at each level, or null while that level is not chosen; BuildLabelPosicao,
     * CheckPosicao and Finalize read them, and Close clears them as the user steps back.
     */
    public HashMap<String,String> rua;
    public HashMap<String,String> quadra;
    public HashMap<String,String> pilha;
    public HashMap<String,String> altura;
    public HashMap<String,String> profundidade;
    private int item;
    /**
     * Level currently on screen: "ruas", "quadras", "pilhas", "alturas", "profundidades", or
     * "finalizar" once the position is checked. Close and SetTitle both branch on it, so every
     * assignment must use one of these exact strings.
     */
    private String page = "ruas";
    /**
     * Both come from the launching intent's extras in onCreate; patioId filters the rua list and
     * crunId is sent with the position check.
     */
    private String patioId = "";
    private String crunId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posicionamento);

        // Sizes the window to the full screen width and 96% of its height; on a 1920-pixel-high
        // display 1920 * .96 = 1843.2, which the int cast truncates to 1843.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        getWindow().setLayout(w, (int) (h*.96));

        // The launching intent must carry extras with "patioId" and "crunId", since getExtras is
        // dereferenced without a check.
        Bundle b = getIntent().getExtras();
        patioId = b.getString("patioId");
        crunId = b.getString("crunId");

        ruas    = new ArrayList<>();
        quadras = new ArrayList<>();
        pilhas  = new ArrayList<>();
        alturas = new ArrayList<>();

        // Starts with nothing selected and on the first level, so Close on the first screen
        // cancels the activity.
        rua         = null;
        quadra      = null;
        pilha       = null;
        altura      = null;
        this.page   = "ruas";


        this.listView      = (ListView) findViewById(R.id.wrapItensServices);
        this.labelPosicao  = (EpTextView) findViewById(R.id.labelPosicao);

        // The btnSair button works as a back button: Close decides from page whether to go up one
        // level or leave.
        this.btnCancelar = (EpButton) findViewById(R.id.btnSair);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Close();
            }
        });

        this.btnConfirmar = (EpButton) findViewById(R.id.btnConfirmar);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Finalize();
            }
        });

        // Starts the chain; everything after this is driven by responses and taps.
        this.LoadRuas();
    }

    /**
     * Requests the rua list for the yard in patioId; the response comes back to SetReturnDados
     * under OPT "rua". The chave parameter is a fresh Token.BuildKey value on every request.
     */
    private void LoadRuas(){
        RestOpObject rest = new RestOpObject(this);
        /* Define arquivo em que está o Método na web */
        rest.FILE = "posicionamento.asmx";
        rest.setOpt("rua");
        /* Define qual método da classe será executado na web */
        rest.OPERATION_NAME = "RuaList";
        rest.addParam("patio",patioId);
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    /**
     * Does nothing when the list is null or empty, leaving the previous list and page on screen.
     */
    public void BuildRuas(){
        if (this.ruas != null && this.ruas.size() > 0){
            // Each row's first line is composed from its RUA and RUA_DESCRICAO columns; the second
            // line is turned off below.
            ArrayList<String> values = new ArrayList<>();
            values.add("RUA");
            values.add("RUA_DESCRICAO");
            // The old adapter is removed before the new one is attached, so the list never briefly
            // shows a mix of two levels.
            listView.setAdapter(null);
            adapter = new ListItemAdapter(this, this.ruas);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setShowSecondLine(false);
            adapter.setTextSize(26);
            adapter.setCompostFirstLine(values);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // The click listener is replaced on every build, so a tap always indexes into the list
            // of the level now shown; position is the row index in ruas.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                    rua = ruas.get(position);
                    LoadQuadras();
                }
            });
            this.page       = "ruas";
            btnCancelar.setText("Cancelar");
        }
    }

    private void LoadQuadras(){
        RestOpObject rest = new RestOpObject(this);
        /* Define arquivo em que está o Método na web */
        rest.FILE = "posicionamento.asmx";
        rest.setOpt("quadra");
        /* Define qual método da classe será executado na web */
        rest.OPERATION_NAME = "QuadraList";
        // Needs rua set with a RUA_ID column; it is called from a rua tap or from Close on the
        // pilhas page, both of which leave rua set.
        rest.addParam("rua",rua.get("RUA_ID"));
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    public void BuildQuadras(){
        // Same rendering as BuildRuas, using QUADRA and QUADRA_DESCRICAO for the first line.
        if (this.quadras != null && this.quadras.size() > 0){
            ArrayList<String> values = new ArrayList<>();
            values.add("QUADRA");
            values.add("QUADRA_DESCRICAO");
            listView.setAdapter(null);
            adapter = new ListItemAdapter(this, this.quadras);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setShowSecondLine(false);
            adapter.setTextSize(26);
            adapter.setCompostFirstLine(values);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                    quadra = quadras.get(position);
                    LoadPilhas();
                }
            });
            this.page       = "quadras";
            btnCancelar.setText("Cancelar");
        }
    }

    private void LoadPilhas(){
        RestOpObject rest = new RestOpObject(this);
        /* Define arquivo em que está o Método na web */
        rest.FILE = "posicionamento.asmx";
        rest.setOpt("pilha");
        /* Define qual método da classe será executado na web */
        rest.OPERATION_NAME = "PilhaList";
        // Needs quadra set; it is reached from a quadra tap or from Close on the alturas page.
        rest.addParam("quadra", quadra.get("QUADRA_ID"));
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    public void BuildPilhas(){
        // Same rendering as BuildRuas, using PILHA and PILHA_DESCRICAO for the first line.
        if (this.pilhas != null && this.pilhas.size() > 0){
            ArrayList<String> values = new ArrayList<>();
            values.add("PILHA");
            values.add("PILHA_DESCRICAO");
            listView.setAdapter(null);
            adapter = new ListItemAdapter(this, this.pilhas);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setShowSecondLine(false);
            adapter.setTextSize(26);
            adapter.setCompostFirstLine(values);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                    pilha = pilhas.get(position);
                    LoadAlturas();
                }
            });
            this.page       = "pilhas";
            btnCancelar.setText("Cancelar");
        }
    }

    private void LoadAlturas(){
        RestOpObject rest = new RestOpObject(this);
        /* Define arquivo em que está o Método na web */
        rest.FILE = "posicionamento.asmx";
        rest.setOpt("altura");
        /* Define qual método da classe será executado na web */
        rest.OPERATION_NAME = "AlturaList";
        // Needs pilha set, which a pilha tap guarantees; Close on the profundidades and finalizar
        // pages reuses the pilha still held.
        rest.addParam("pilha",pilha.get("PILHA_ID"));
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    public void BuildAlturas(){
        // Same rendering as the other levels, using ALTURA and ALTURA_DESCRICAO for the first
        // line.
        if (this.alturas != null && this.alturas.size() > 0){
            ArrayList<String> values = new ArrayList<>();
            values.add("ALTURA");
            values.add("ALTURA_DESCRICAO");
            listView.setAdapter(null);
            adapter = new ListItemAdapter(this, this.alturas);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setShowSecondLine(false);
            adapter.setTextSize(26);
            adapter.setCompostFirstLine(values);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                    // An altura tap ends the selection: instead of loading another list it sends
                    // the whole position to be checked.
                    altura = alturas.get(position);
                    CheckPosicao();
                }
            });
            this.page       = "alturas";
            btnCancelar.setText("Cancelar");
        }
    }

    private void LoadProfundidades(){
        RestOpObject rest = new RestOpObject(this);
        /* Define arquivo em que está o Método na web */
        rest.FILE = "posicionamento.asmx";
        rest.setOpt("profundidade");
        /* Define qual método da classe será executado na web */
        rest.OPERATION_NAME = "ProfundidadeList";
        // Requests the profundidade list for the selected pilha, keyed by PILHA_ID; the response
        // arrives under OPT "profundidade".
        rest.addParam("pilha",pilha.get("PILHA_ID"));
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    public void BuildProfundidades(){
        if (this.profundidades != null && this.profundidades.size() > 0){
            ArrayList<String> values = new ArrayList<>();
            values.add("PROFUNDIDADE");
            values.add("PROFUNDIDADE_DESCRICAO");
            listView.setAdapter(null);
            adapter = new ListItemAdapter(this, this.profundidades);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(true);
            adapter.setDrawableIconRight(R.drawable.arrow_cinza);
            adapter.setShowSecondLine(false);
            adapter.setTextSize(26);
            adapter.setCompostFirstLine(values);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
                    // A profundidade tap also goes straight to the position check.
                    profundidade = profundidades.get(position);
                    CheckPosicao();
                }
            });
            this.page       = "profundidades";
            btnCancelar.setText("Cancelar");
        }
    }

    /**
     * Needs rua, quadra, pilha and altura all set, or the get calls below fail on null.
     */
    private void CheckPosicao(){
        RestOpObject rest = new RestOpObject(this);
        /* Define arquivo em que está o Método na web */
        rest.FILE = "posicionamento.asmx";
        rest.setOpt("check");
        /* Define qual método da classe será executado na web */
        rest.OPERATION_NAME = "CheckPosition";
        rest.addParam("crun_id",crunId);
        // Sends the display codes (RUA, QUADRA, PILHA, ALTURA) rather than the row ids used by the
        // list requests, plus the yard id taken from the chosen rua row. For example, rua "A",
        // quadra "03", pilha "12" and altura "2" are sent as those four strings.
        rest.addParam("patio",rua.get("PATIO_ID"));
        rest.addParam("rua",rua.get("RUA"));
        rest.addParam("quadra",quadra.get("QUADRA"));
        rest.addParam("pilha",pilha.get("PILHA"));
        rest.addParam("altura",altura.get("ALTURA"));
        // Profundidade is always sent as "0", whatever the profundidade field holds.
        rest.addParam("profundidade","0");
        rest.addParam("chave", Token.BuildKey());
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Responses that are not a HashMap are ignored without any change on screen.
        if (object instanceof HashMap) {
            HashMap<String, String> result = (HashMap<String, String>) object;
            // The response must contain SUCCESS; Boolean.parseBoolean yields true only for "true"
            // in any letter case, so any other text takes the failure branch.
            Boolean success = Boolean.parseBoolean(result.get("SUCCESS").toString());
            if (success) {
                if (result.get("OPT").equals("rua")) {
                    this.ruas  = Helper.BuildListFromJson(result.get("RESULTS"));
                    // rua is cleared on every rua response, so coming back to this level always
                    // means choosing a rua again.
                    rua = null;
                    if(!ruas.isEmpty()) {
                        this.page = "ruas";
                        this.SetTitle();
                        this.BuildRuas();
                        this.BuildLabelPosicao();
                    }else{
                        // On an empty list only an alert is shown; page, list and selections stay
                        // as they were, so the user remains on the previous level.
                        PopUp.Alert(this,"Atenção","Nenhhuma RUA Encontrada.");
                    }
                }else if (result.get("OPT").equals("quadra")) {
                    // Both quadra and pilha are cleared before the new quadras are shown, so the
                    // label drops those segments.
                    quadra = null;
                    pilha  = null;
                    this.quadras  = Helper.BuildListFromJson(result.get("RESULTS"));
                    if(!quadras.isEmpty()) {
                        this.page = "quadras";
                        this.SetTitle();
                        this.BuildQuadras();
                        this.BuildLabelPosicao();
                    }else{
                        PopUp.Alert(this,"Atenção","Nenhhuma QUADRA Encontrada.");
                    }
                }else if (result.get("OPT").equals("pilha")) {
                    // Unlike the quadra branch, pilha and altura responses clear no selection
                    // here; Close clears them before asking for the level again.
                    this.pilhas  = Helper.BuildListFromJson(result.get("RESULTS"));
                    if(!pilhas.isEmpty()) {
                        this.page = "pilhas";
                        this.SetTitle();
                        this.BuildPilhas();
                        this.BuildLabelPosicao();
                    }else{
                        PopUp.Alert(this,"Atenção","Nenhhuma PILHA Encontrada.");
                    }
                }else if (result.get("OPT").equals("altura")) {
                    this.alturas  = Helper.BuildListFromJson(result.get("RESULTS"));
                    if(!alturas.isEmpty()) {
                        this.page = "alturas";
                        this.SetTitle();
                        this.BuildAlturas();
                        this.BuildLabelPosicao();
                    }else{
                        PopUp.Alert(this,"Atenção","Nenhhuma ALTURA Encontrada.");
                    }
                }else if (result.get("OPT").equals("profundidade")) {
                    this.profundidades  = Helper.BuildListFromJson(result.get("RESULTS"));
                    if(!profundidades.isEmpty()) {
                        this.page = "profundidades";
                        this.SetTitle();
                        this.BuildProfundidades();
                        this.BuildLabelPosicao();
                    }else{
                        PopUp.Alert(this,"Atenção","Nenhhuma PROFUNDIDADE Encontrada.");
                    }
                }else if (result.get("OPT").equals("check")) {
                    // The check passed: the label is redrawn with all four levels, the confirm
                    // button is shown and the list is hidden with INVISIBLE, which keeps its space
                    // in the layout, until Close shows it again.
                    BuildLabelPosicao();
                    ((LinearLayout) findViewById(R.id.wrapBtnConfirmar)).setVisibility(View.VISIBLE);
                    ((ListView) findViewById(R.id.wrapItensServices)).setVisibility(View.INVISIBLE);
                    // From here Close steps back to the altura list instead of leaving.
                    this.page = "finalizar";
                }
            } else {
                ((LinearLayout) findViewById(R.id.wrapBtnConfirmar)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns with result code 91, carrying the label text as shown and the five selection maps as
     * serializable extras; profundidade may be null.
     */
    private void Finalize() {
        Intent it = new Intent();
        it.putExtra("posicao", ((EpTextView) findViewById(R.id.labelPosicao)).getText());
        it.putExtra("rua",rua);
        it.putExtra("quadra",quadra);
        it.putExtra("pilha",pilha);
        it.putExtra("altura",altura);
        it.putExtra("profundidade",profundidade);

        setResult(91, it);
        finish();
    }

    /**
     * Joins the codes of the four levels with "-", leaving a segment empty when its level is
     * unset, and always puts three dashes. For example, rua "A" and quadra "03" with pilha and
     * altura unset gives "A" then "A-" then "A-03" then "A-03-" then "A-03--".
     */
    private void BuildLabelPosicao(){
        String label = "";
        if(this.rua!=null){
            label += (this.rua.get("RUA"));
        } label += "-";
        if(this.quadra!=null){
            label += (this.quadra.get("QUADRA"));
        } label += "-";
        if(this.pilha!=null){
            label += (this.pilha.get("PILHA"));
        } label += "-";
        if(this.altura!=null){
            label += (this.altura.get("ALTURA"));
        }
        this.labelPosicao.setText(label);
    }

    /**
     * Steps back one level according to page; in each branch the level being left is cleared
     * before the earlier list is requested again, and its response rebuilds the screen.
     */
    private void Close(){
        // On the quadra list: clear rua and reload ruas; the rua response sets page back to
        // "ruas".
        if (this.page.equals("quadras")){
            rua = null;
            this.LoadRuas();
        }else if (this.page.equals("pilhas")){
            quadra = null;
            this.LoadQuadras();
        }else if (this.page.equals("alturas")){
            ((ListView) findViewById(R.id.wrapItensServices)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.wrapBtnConfirmar)).setVisibility(View.GONE);
            // The listener is removed so a tap on the old altura rows cannot start a check before
            // the pilha response replaces the list.
            listView.setOnItemClickListener(null);
            pilha = null;
            this.LoadPilhas();
        }else if (this.page.equals("profundidades")){
            // From the profundidade list: clear altura, show the list again and reload alturas for
            // the current pilha.
            altura = null;
            ((ListView) findViewById(R.id.wrapItensServices)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.wrapBtnConfirmar)).setVisibility(View.GONE);
            this.LoadAlturas();
        }else if (this.page.equals("finalizar")){
            // From the confirm step: clear altura, redraw the label without it, and restore the
            // list. Page is set to "profundidades" until the altura response arrives and resets it
            // to "alturas"; if that request fails or comes back empty, a further Close goes
            // through the profundidades branch.
            altura = null;
            ((ListView) findViewById(R.id.wrapItensServices)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.wrapBtnConfirmar)).setVisibility(View.GONE);
            BuildLabelPosicao();
            this.page = "profundidades";
            this.LoadAlturas();
        }else if (this.page.equals("ruas")){
            // On the first level the activity ends with RESULT_CANCELED and an empty intent.
            Intent it = new Intent();
            setResult(Activity.RESULT_CANCELED,it);
            finish();
        }
    }

    /**
     * Shows only the title wrapper that matches page and hides the other four; for "finalizar" it
     * changes nothing, so the last title stays visible.
     */
    private void SetTitle(){
        if (this.page.equals("ruas")) {
            ((LinearLayout) findViewById(R.id.wrapperTitleRua)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.wrapperTitleQuadra)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitlePilha)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleAltura)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleProfundidade)).setVisibility(View.GONE);
        }else if(this.page.equals("quadras")){
            ((LinearLayout) findViewById(R.id.wrapperTitleRua)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleQuadra)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.wrapperTitlePilha)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleAltura)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleProfundidade)).setVisibility(View.GONE);
        }else if(this.page.equals("pilhas")){
            ((LinearLayout) findViewById(R.id.wrapperTitleRua)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleQuadra)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitlePilha)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.wrapperTitleAltura)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleProfundidade)).setVisibility(View.GONE);
        }else if(this.page.equals("alturas")){
            ((LinearLayout) findViewById(R.id.wrapperTitleRua)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleQuadra)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitlePilha)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleAltura)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.wrapperTitleProfundidade)).setVisibility(View.GONE);
        }else if(this.page.equals("profundidades")){
            ((LinearLayout) findViewById(R.id.wrapperTitleRua)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleQuadra)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitlePilha)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleAltura)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.wrapperTitleProfundidade)).setVisibility(View.VISIBLE);
        }
    }
}

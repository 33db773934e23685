/*
 * Shows the result of one container inspection in three swipeable tabs: estimate items, photos and
 * a closing tab. onCreate reads the item index, the opt route key, the ObjConsultaEstimativa
 * result and the cargas list from the intent extras. It copies pieces of the result into fields of
 * each tab fragment before adding the fragment to the pager, and the fragments read that data once
 * they display. Back and Up both go through a confirmation dialog. Only when the user confirms
 * does Sair open the screen chosen by opt and close this one.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;
import com.galvara.appsister.modules.container.descarga_navio.views.DescargaNavioActivity;
import com.galvara.appsister.modules.container.entrada.views.ContainerEntradaConsultaActivity;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.ferrovia.views.DescargaFerroviaConsultaActivity;
import com.galvara.appsister.modules.fotos.views.FotoResultFotosActivity;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class VistoriaResultDmActivity extends AsyncActivity {

    /**
     * Public and static, so every instance and any other class share one copy. Each onCreate
     * overwrites it with the result from the current intent.
     */
    public static ObjConsultaEstimativa result;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ArrayList<HashMap<String, String>> cargas;
    /**
     * item and opt are static and are reassigned on every onCreate. Sair reads them later to pick
     * and configure the return screen.
     */
    private static int item = 0;
    private static String opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_result_dm);

        Bundle b = getIntent().getExtras();
        // The intent must carry "item", "opt" and "result". Casting the "item" extra to int
        // unboxes it, so a missing "item" extra throws NullPointerException before anything is
        // shown.
        item = (int) b.get("item");
        opt = b.getString("opt");
        result = (ObjConsultaEstimativa) b.get("result");
        cargas = (ArrayList<HashMap<String, String>>) b.get("cargas");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // item is an index into Program.PERMISSOES, so it must be within that list's range.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // The alert appears only when the result carries an instruction map. Its text is that
        // map's INST_TEXTO entry.
        if(result.getInstrucao() != null){
            PopUp.Alert(this, "Atenção", result.getInstrucao().get("INST_TEXTO"));
        }
        // The fragments get their data through plain field assignments rather than arguments.
        // These must all happen before the pager can create the fragment's view.
        VistoriaResultDmItensActivity iEstimativa = new VistoriaResultDmItensActivity();
        iEstimativa.opt = opt;
        iEstimativa.item = item;
        iEstimativa.container = result.getContainer();
        iEstimativa.estimativa = result.getEstimativa();

        mSectionsPagerAdapter.AddFragment("Estimativa",iEstimativa);

        // Receives the photo type code "VST" and the same container map as the other tabs.
        FotoResultFotosActivity iFotos = new FotoResultFotosActivity();
        iFotos.foto_tipo = "VST";
        iFotos.container = result.getContainer();

        mSectionsPagerAdapter.AddFragment("Fotos",iFotos);

        // The closing tab gets every part of the result, plus cargas, item and opt. It forwards
        // these when the inspection is concluded or cancelled.
        VistoriaResultDmDadosActivity iCntr = new VistoriaResultDmDadosActivity();
        iCntr.container = result.getContainer();
        iCntr.estimativa = result.getEstimativa();
        iCntr.instrucao = result.getInstrucao();
        iCntr.material = result.getMaterial();
        iCntr.totais = result.getTotais();
        iCntr.cargas = cargas;
        iCntr.item = item;
        iCntr.opt = opt;

        mSectionsPagerAdapter.AddFragment("Finalizar",iCntr);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter is set before setupWithViewPager runs. TabLayout builds its tabs from the
        // pager's current adapter, so reversing these steps would leave the tab strip empty.
        mViewPager.setAdapter(mSectionsPagerAdapter);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Left empty: this activity starts no asynchronous request, so it ignores any returned data.
     */
    @Override
    public void SetReturnDados(Serializable object) {
    }

    @Override
    public void onBackPressed(){
        // Back never leaves directly. Only the confirm callback runs Sair, and dismissing the
        // dialog keeps the user here.
        PopUp.Confirm(this, "Atenção", "Deseja Sair da Vistoria?", new Callable<Void>() {
            @Override
            public Void call() {
                Sair();
                return null;
            }
        });
    }

    /**
     * opt picks the screen to go back to: estimativa, gate, descarga, descarga_navio, ferrovia,
     * entrada or saidahub. item is passed on so the target screen opens under the same permission entry.
     */
    private void Sair(){
        // opt must be one of the seven keys below. With any other value i stays null, and the
        // putExtra call after the chain throws NullPointerException.
        Intent i = null;
        if(opt.equals("estimativa")){
            i = new Intent(this, VistoriaConsultaActivity.class);
        } else if(opt.equals("gate")){
            i = new Intent(this, PreGateImportacaoActivity.class);
        } else if(opt.equals("descarga")){
            i = new Intent(this, DescargaActivity.class);
        } else if(opt.equals("descarga_navio")){
            i = new Intent(this, DescargaNavioActivity.class);
        } else if(opt.equals("ferrovia")){
            i = new Intent(this, DescargaFerroviaConsultaActivity.class);
        } else if(opt.equals("entrada")){
            i = new Intent(this, ContainerEntradaConsultaActivity.class);
        } else if(opt.equals("saidahub")){
            i = new Intent(this, SaidaHubActivity.class);
        }

        i.putExtra("item", item);
        startActivity(i);
        // Finishing after startActivity removes this screen from the back stack. Back from the
        // target screen then does not return to this inspection.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks Up as handled; the actual leave only happens after the
        // confirmation.
        onBackPressed();
        return true;
    }
}

/*
 * Shows the result of a container search in swipeable tabs: an optional Instrução tab, then
 * Entrada / Saída, Itens and Fotos. Each tab is a fragment fed from the ConsultaContainerColetor
 * that EntradaSaidaOficinaConsultaActivity put in the intent. The fragments get their data through
 * setters or static fields before they are added to SectionsPagerAdapter, and the order of the
 * AddFragment calls sets the tab order. Back and Up both lead to a fresh search screen.
 */
package com.galvara.appsister.modules.entrada_saida_oficina.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaInstrucaoActivity;
import com.galvara.appsister.modules.fotos.views.FotoResultFotosActivity;

import java.io.Serializable;

public class EntradaSaidaOficinaConsultaResultActivity extends AsyncActivity {

    /**
     * The adapter that provides the fragment for each of the tabs.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Static, so the last loaded result is shared by every instance of this activity and is
     * replaced on each onCreate.
     */
    private static ConsultaContainerColetor container;
    private int item;
    private String opt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrada_saida_oficina_consulta_result);

        Bundle b = getIntent().getExtras();
        // item, container and opt are all read from the extras; a missing item extra makes the int
        // cast fail.
        item = (int) b.get("item");
        container = (ConsultaContainerColetor) b.get("container");
        opt = (String) b.get("opt");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // The instruction tab exists only when the search returned one, so Entrada / Saída is the
        // first or the second tab depending on it.
        if(container.getInstrucao() != null) {
            ContainerConsultaInstrucaoActivity inst = new ContainerConsultaInstrucaoActivity();
            inst.setInstrucao(container.getInstrucao());
            mSectionsPagerAdapter.AddFragment("Instrução", inst);
        }

        EntradaSaidaOficinaConsultaResultDataActivity iData = new EntradaSaidaOficinaConsultaResultDataActivity();
        iData.SetContainer(container.getContainer());
        iData.SetItens(container.getEstimativa_itens());
        iData.SetTotais(container.getTotais());
        // The data tab also gets item, set directly on its field rather than through a setter.
        iData.item = item;
        mSectionsPagerAdapter.AddFragment("Entrada / Saída", iData);

        EntradaSaidaOficinaConsultaResultReparosActivity iReparos = new EntradaSaidaOficinaConsultaResultReparosActivity();
        iReparos.SetContainer(container.getContainer());
        iReparos.SetList(container.getEstimativa_itens());
        iReparos.SetEstimativa(container.getEstimativa());
        mSectionsPagerAdapter.AddFragment("Itens", iReparos);

        FotoResultFotosActivity iFotos = new FotoResultFotosActivity();
        // The photo tab is set up through static fields of FotoResultFotosActivity, with type OFC
        // and this container's map. Every instance of that fragment class sees these values until
        // they are set again.
        FotoResultFotosActivity.foto_tipo = "OFC";
        FotoResultFotosActivity.container = container.getContainer();
        mSectionsPagerAdapter.AddFragment("Fotos", iFotos);

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        // Links the tab strip to the pager, so selecting a tab and swiping between pages stay in
        // step.
        tabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Results delivered to this screen are ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {
    }

    /**
     * Back and Up both start a new search screen with the same item and finish this one.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, EntradaSaidaOficinaConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}

/*
 * Shows the result of a container lookup in two tabs: one for receiving the container and one with
 * pending and unloaded totals. onCreate takes the ConsultaContainer and item from the intent,
 * copies their parts into two fragments, and wires those fragments into a ViewPager with a
 * TabLayout. Back and up both return to DescargaActivity with the same item and finish this
 * screen.
 */
package com.galvara.appsister.modules.container.descarga.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;

import java.io.Serializable;

public class DescargaResultActivity extends AsyncActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static, so the last received lookup is shared by all instances and outlives this activity;
     * it is overwritten on every onCreate.
     */
    private static ConsultaContainer container;

    private int item;
    private String opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descarga_result);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle b = getIntent().getExtras();
        this.item = (int) b.get("item");
        // A missing 'container' extra leaves this null, and the first getter call below then
        // throws.
        this.container = (ConsultaContainer) b.get("container");

        // Cria Componente: TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // TAB1
        DescargaResultContainerActivity iData = new DescargaResultContainerActivity();
        iData.setItem(this.item);
        // These values can be null whenever the lookup reply lacked that section or reported it
        // unsuccessful, for example a container that was not found.
        iData.setNcontainer(this.container.getNumero());
        iData.SetSchedule(this.container.getSchedule());
        iData.SetContainer(this.container.getContainer());
        iData.SetPrecadastro(this.container.getPrecadastro());
        mSectionsPagerAdapter.AddFragment("Recebimento", iData);

        // TAB2
        DescargaResultTotaisActivity iTotais = new DescargaResultTotaisActivity();
        // Either list may be null when ADESCARREGAR or DESCARREGADOS was absent or unsuccessful in
        // the reply.
        iTotais.TotaisADescarregar(this.container.getaDescarregar());
        iTotais.TotaisDescarregados(this.container.getDescarregados());
        mSectionsPagerAdapter.AddFragment("Totais", iTotais);

        // Cria Abas - NAV
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setPadding and setSelectedTabIndicatorHeight take raw pixels, so these sizes vary with
        // screen density.
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);


    }

    /**
     * Left empty, so any result delivered to this activity is ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(DescargaResultActivity.this, DescargaActivity.class);
        // DescargaActivity needs the item extra in onCreate, so it must be forwarded here.
        i.putExtra("item", this.item);
        startActivity(i);
        // finish removes this screen, so repeated lookups do not pile results onto the back stack.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar up arrow behaves exactly like the Back button.
        onBackPressed();
        return true;
    }

}

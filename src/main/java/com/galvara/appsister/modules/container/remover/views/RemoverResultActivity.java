/*
 * Shows a ConsultaRemover as tabs: an optional instruction tab, then Container and Histórico. The
 * tabs are added to a SectionsPagerAdapter in that order, and the adapter is bound to a ViewPager
 * and a TabLayout. The query object and the item index arrive as intent extras from
 * RemoverActivity. Each tab fragment receives its slice of the result through a setter before it
 * is added. Back and the toolbar's up arrow both return to RemoverActivity with item and finish
 * this screen.
 */
package com.galvara.appsister.modules.container.remover.views;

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
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaInstrucaoActivity;
import com.galvara.appsister.modules.container.remover.lib.ConsultaRemover;

import java.io.Serializable;

public class RemoverResultActivity extends AsyncActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static, so it holds the last query received by any instance.
     */
    private static ConsultaRemover consulta;
    private int item;
    private String opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_tab_nav);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle b = this.getIntent().getExtras();
        // Unboxing throws if the item extra is absent.
        item = (int) b.get("item");
        // consulta is used below without a null check; RemoverActivity only sends non-null
        // ConsultaRemover objects.
        consulta = (ConsultaRemover) b.get("consulta");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


        // the instruction tab is only shown when the query returned one
        if (consulta.getInstrucao() != null) {
            // The instruction fragment comes from the consulta module and is reused here.
            ContainerConsultaInstrucaoActivity inst = new ContainerConsultaInstrucaoActivity();
            inst.setInstrucao(consulta.getInstrucao());
            mSectionsPagerAdapter.AddFragment("Instrução", inst);
        }
        // The container fragment also gets item so that, after a successful removal, it can reopen
        // RemoverActivity with it.
        RemoverResultCntrActivity iCntr = new RemoverResultCntrActivity();
        iCntr.setItem(item);
        iCntr.SetContainer(consulta.getContainer());
        mSectionsPagerAdapter.AddFragment("Container", iCntr);

        RemoverResultHistoricoActivity iHist = new RemoverResultHistoricoActivity();
        // A null history is passed through, and the history fragment then shows no rows.
        iHist.SetList(consulta.getHistorico());
        mSectionsPagerAdapter.AddFragment("Histórico", iHist);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    public void onBackPressed() {
        Intent i = new Intent(RemoverResultActivity.this, RemoverActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        // Finishing after the start keeps this screen off the back stack.
        finish();
    }

    /**
     * The up arrow behaves exactly like Back.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
}

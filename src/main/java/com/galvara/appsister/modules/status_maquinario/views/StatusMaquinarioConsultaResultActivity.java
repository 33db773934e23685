/*
 * Shows a found container in two tabs: a read-only detail fragment and a status-change fragment,
 * both given the same container map. The result object, item and opt come from the intent. The
 * item picks the toolbar title and is also handed to the status fragment. Back or up returns to
 * the search screen with the item and finishes this one.
 */
package com.galvara.appsister.modules.status_maquinario.views;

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

import java.io.Serializable;

public class StatusMaquinarioConsultaResultActivity extends AsyncActivity {
    /**
     * Static, so one container is shared by all instances; each onCreate replaces it.
     */
    private static ConsultaContainerColetor container;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private String opt;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_maquinario_consulta_result);


        Bundle b = getIntent().getExtras();
        this.item = (int) b.get("item");
        // The "container" extra must be present, or the getContainer call below throws.
        this.container = (ConsultaContainerColetor) b.get("container");
        this.opt = (String) b.get("opt");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


        // CONTAINER
        StatusMaquinarioConsultaResultCntrActivity iCntr = new StatusMaquinarioConsultaResultCntrActivity();
        iCntr.SetContainer(container.getContainer());
        // Tabs follow AddFragment order: "Container" first, "Alterar Status" second.
        mSectionsPagerAdapter.AddFragment("Container", iCntr);



        //STATUS MAQUINA


            StatusMaquinarioConsultaResultStatusActivity statMaq = new StatusMaquinarioConsultaResultStatusActivity();
            statMaq.SetContainer(container.getContainer());
            // The item is set directly on the fragment's field rather than through fragment
            // arguments.
            statMaq.item = this.item;
            mSectionsPagerAdapter.AddFragment("Alterar Status", statMaq);


        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0,10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);

    }



    @Override
        public void SetReturnDados(Serializable object) {
    }

    @Override
    public void onBackPressed() {
        // Only the item is passed back, which the search screen needs for its title and menu;
        // finish() removes this screen so back does not return here.
        Intent i = new Intent(StatusMaquinarioConsultaResultActivity.this, StatusMaquinarioConsultaActivity.class);
        i.putExtra("item", this.item);
        startActivity(i);
        finish();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}

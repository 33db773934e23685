/*
 * Tabbed result screen for a container inventory lookup. It copies the seven maps and the item
 * index from the intent into static fields. It then pushes the maps into
 * SisInventarioConsultaResultDetailActivity's static fields before adding that fragment as the
 * "Container" tab, followed by a "Posicionamentos" tab. Back and up both reopen the search screen
 * with the same item and finish this one.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;

import java.util.HashMap;

/*

        CONSULTA   --->  RESULT

*/

public class SisInventarioConsultaResultActivity extends AppCompatActivity {

    /**
     * Static permission index, used for the toolbar title and passed back to the search screen.
     */
    private static int item;
    private static String opt;

    /**
     * These static copies are filled from the extras in onCreate and then handed to the detail
     * fragment.
     */
    private static HashMap<String, String> inventario = null;
    private static HashMap<String, String> armador = null;
    private static HashMap<String, String> container = null;
    private static HashMap<String, String> localizacao = null;
    private static HashMap<String, String> type = null;
    private static HashMap<String, String> act_in = null;
    private static HashMap<String, String> moto_in = null;

    /**
     * Provides the fragments for each of the tabs.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_inventario_consulta_result);

        Bundle params = getIntent().getExtras();
        // Extras are read by the keys SisInventarioConsultaActivity writes. A missing map becomes
        // null, and the detail fragment then skips filling its fields altogether.
        this.item = (Integer)params.get("item");
        this.inventario = (HashMap<String, String>)params.get("inventario");
        this.armador = (HashMap<String, String>)params.get("armador");
        this.container = (HashMap<String, String>)params.get("container");
        this.localizacao = (HashMap<String, String>)params.get("localizacao");
        this.type = (HashMap<String, String>)params.get("type");

        this.act_in = (HashMap<String, String>)params.get("act_in");
        this.moto_in = (HashMap<String, String>)params.get("moto_in");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // item must be a valid index into Program.PERMISSOES.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        SisInventarioConsultaResultDetailActivity iCntr = new SisInventarioConsultaResultDetailActivity();
        // The detail fragment's static fields are assigned before it is added, since it reads them
        // in onStart.
        SisInventarioConsultaResultDetailActivity.inventario = this.inventario;
        SisInventarioConsultaResultDetailActivity.armador = this.armador;
        SisInventarioConsultaResultDetailActivity.container = this.container;
        SisInventarioConsultaResultDetailActivity.localizacao = this.localizacao;
        SisInventarioConsultaResultDetailActivity.type = this.type;
        SisInventarioConsultaResultDetailActivity.act_in = this.act_in;
        SisInventarioConsultaResultDetailActivity.moto_in = this.moto_in;
        mSectionsPagerAdapter.AddFragment("Container", iCntr);

        // The positions tab is created without any data handed to it.
        SisInventarioConsultaResultPosicionamentoActivity iPos = new SisInventarioConsultaResultPosicionamentoActivity();
        mSectionsPagerAdapter.AddFragment("Posicionamentos", iPos);


        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onBackPressed() {
        // Reopens the search screen with the same item so its title and menu match, then finishes
        // this screen.
        Intent intent = new Intent(this, SisInventarioConsultaActivity.class);
        intent.putExtra("item", this.item);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

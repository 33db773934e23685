/*
 * Tabbed screen showing the result of a selected shipment schedule. It reads the permission index
 * "item" and the "schedule" map from the intent and titles the toolbar from Program.PERMISSOES. It
 * hands the schedule to the Containers and Schedule fragments through their static fields, then
 * wires them into a ViewPager and TabLayout. Back and up both return to
 * SegregacaoEmbarqueActivity.
 */
package com.galvara.appsister.modules.segregecao.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;

import java.io.Serializable;
import java.util.HashMap;

public class SegregacaoEmbarqueResultActivity extends AsyncActivity {

    private HashMap<String, String> schedule;
    private int item;

    /**
     * Provides the fragments for each of the tabs.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segregacao_embarque_result);

        // The extras must hold an Integer "item" and a HashMap "schedule"; if "item" is missing,
        // unboxing into the int field throws NullPointerException.
        Bundle params = getIntent().getExtras();
        this.item = (Integer)params.get("item");
        this.schedule = (HashMap<String, String>) params.get("schedule");

        System.out.println(" ===> SCHEDULE: " + schedule);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // item indexes Program.PERMISSOES, so it must be a valid position in that list.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        SegregacaoEmbarqueContainersActivity iCntrs = new SegregacaoEmbarqueContainersActivity();
        // The static schedule is set before the adapter can create the fragment's view, because
        // each fragment reads it in its own lifecycle callbacks.
        SegregacaoEmbarqueContainersActivity.schedule = this.schedule;
        mSectionsPagerAdapter.AddFragment("Containers", iCntrs);

        SegregacaoEmbarqueDadosActivity iDados = new SegregacaoEmbarqueDadosActivity();
        SegregacaoEmbarqueDadosActivity.schedule = this.schedule;
        // Tabs appear in insertion order: Containers first, Schedule second.
        mSectionsPagerAdapter.AddFragment("Schedule", iDados);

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
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onBackPressed() {
        // Back starts a new SegregacaoEmbarqueActivity with the same item and finishes this
        // activity.
        Intent intent = new Intent(this, SegregacaoEmbarqueActivity.class);
        // item is passed back so the previous screen can rebuild its toolbar title from the same
        // permission entry.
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

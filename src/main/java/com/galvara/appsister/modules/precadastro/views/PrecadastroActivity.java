/*
 * Hosts the screen for the permission entry whose index arrives in the "item" extra. onCreate uses
 * that index for the toolbar title from Program.PERMISSOES and for the left menu, then initTabs
 * fills a ViewPager with two fragments: "No Terminal" and "Aguardando Entrada". Only the first
 * fragment is given the index, through setItem. Pressing back opens AdminActivity in place of the
 * default back handling.
 */
package com.galvara.appsister.modules.precadastro.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;

import java.io.Serializable;

public class PrecadastroActivity extends AsyncActivity {

    /**
     * Holds the pages in the order they are added. The TabLayout shows its tabs in that same
     * order.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Index into Program.PERMISSOES. It is read once in onCreate and passed on to the left menu
     * and the "No Terminal" fragment.
     */
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precadastro);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The intent must carry an "item" extra. The cast unboxes it, so a missing key or missing
        // extras throws before any view is set up.
        item = (int) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        // The navigation menu gets the same toolbar and item index as the title, so both refer to
        // the same permission entry.
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
        initTabs();
    }

    /**
     * Adds the fragments first and attaches the adapter to the pager, and only then calls
     * setupWithViewPager. The tabs are built from a pager that already has all its pages.
     */
    private void initTabs() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        PrecadastroNoTerminalActivity noterminal = new PrecadastroNoTerminalActivity();
        // The fragment keeps this in a static field and later forwards it to the result screen.
        noterminal.setItem(item);
        mSectionsPagerAdapter.AddFragment("No Terminal", noterminal);
        PrecadastroWaitingActivity waiting = new PrecadastroWaitingActivity();
        mSectionsPagerAdapter.AddFragment("Aguardando Entrada", waiting);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Nothing in this activity starts an async call, so results are ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }

    /**
     * super is not called. Back always launches AdminActivity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

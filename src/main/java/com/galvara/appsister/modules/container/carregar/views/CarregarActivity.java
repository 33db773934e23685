/*
 * Hosts the loading screen as two tabs: a release tab that receives the permission index and an
 * optional container map from the launching intent, and an export totals tab. onCreate reads the
 * extras, titles the toolbar and attaches the side menu, then calls initTabs, so both fields are
 * set before the release tab receives them. Back navigation depends on whether a container map
 * arrived.
 */
package com.galvara.appsister.modules.container.carregar.views;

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
import java.util.HashMap;

public class CarregarActivity extends AsyncActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Stays null unless the intent carries a non-null "container" extra; onBackPressed uses that
     * null to pick its route.
     */
    private HashMap<String, String> container = null;
    private int item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_tab_nav);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle extras = getIntent().getExtras();
        // The "item" extra is required because the cast unboxes it, so an intent without it fails
        // here. It indexes Program.PERMISSOES for the title and is passed to the side menu and the
        // release tab.
        item = (int) extras.get("item");
        if(extras.containsKey("container")) {
            if(extras.get("container") != null) {
                container = (HashMap<String, String>) extras.get("container");
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        HelperMenu Helper = new HelperMenu().getInstance();
        Helper.GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        initTabs();
    }

    private void initTabs() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        CarregarTabContainersActivity TabContainers = new CarregarTabContainersActivity();
        TabContainers.setItem(item);
        TabContainers.setContainer(container);
        // Tabs appear in insertion order: release first, totals second.
        mSectionsPagerAdapter.AddFragment("Liberação", TabContainers);

        CarregarTabTotaisActivity TabTotaisContainers = new CarregarTabTotaisActivity();
        mSectionsPagerAdapter.AddFragment("Totais Exportação", TabTotaisContainers);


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
    public void onBackPressed()
    {
        // Without a container map, back opens AdminActivity instead of returning to the previous
        // screen, and this activity is not finished in that branch.
        if(container == null) {
            Intent i = new Intent(this, AdminActivity.class);
            startActivity(i);
        }else{

            super.onBackPressed();

        }
    }
}

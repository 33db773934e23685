/*
 * Hosts two fragment tabs under a toolbar. onCreate reads the "item" extra and uses it as an index
 * into Program.PERMISSOES for the toolbar title and as the key for the left menu. initTabs then
 * builds a SectionsPagerAdapter holding PreCadRecebActivity and PreCadRecebWaitingActivity and
 * binds it to the ViewPager and TabLayout. Pressing back opens AdminActivity.
 */
package com.galvara.appsister.modules.precadreceb.views;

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

public class PreCadRecebTabActivity extends AsyncActivity {
    private int item;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_cad_receb_tab);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The extras must contain "item" as an integer. The unboxing cast fails when the extras or
        // the key are missing.
        this.item = (int)getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // item is used as a list index, so it must lie within Program.PERMISSOES.
        toolbar.setTitle(Program.PERMISSOES.get(this.item).getTitulo());
        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, this.item).get();

        initTabs();
    }

    private void initTabs(){
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Only the first tab receives item. Tab order follows the AddFragment order: "No Terminal"
        // is position 0 and "Aguardando Entrada" is position 1.
        PreCadRecebActivity noterminal = new PreCadRecebActivity();
        noterminal.setItem(item);
        mSectionsPagerAdapter.AddFragment("No Terminal", noterminal);

        PreCadRecebWaitingActivity waiting = new PreCadRecebWaitingActivity();
        mSectionsPagerAdapter.AddFragment("Aguardando Entrada", waiting);

        ViewPager mViewPager =(ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10,0,10,8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        // Binding the TabLayout to the pager creates one tab per adapter page and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    /**
     * Back opens AdminActivity instead of the default back step. This activity is not finished
     * here.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

/*
 * Hosts two tabs, Descarga and Embarque schedules, inside a ViewPager with a TabLayout, plus the
 * app's left menu. The menu item index from the intent titles the toolbar from Program.PERMISSOES.
 * It is also pushed into each tab fragment with setItem before that fragment is added to the
 * adapter. Each tab fragment issues its own list request, and this activity's SetReturnDados is
 * left empty. Back and the toolbar up arrow both lead to AdminActivity.
 */
package com.galvara.appsister.modules.schedules.views;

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
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;

import java.io.Serializable;

public class SchedulesActivity extends AsyncActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private String opt;
    private int item;
    private static ConsultaContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedules);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //Opção do menu deve ter vindo por parâmetro
        Bundle b = getIntent().getExtras();
        // An "item" extra is required; without it the unboxing throws before anything is shown.
        item = (Integer)b.get("item");
        // The "container" extra may be absent, but if present it must be a ConsultaContainer or
        // the cast throws.
        container = (ConsultaContainer)b.get("container");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each section
        // of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


        // Tabs appear in the order added: Descarga first, Embarque second.
        SchedulesDescargaActivity descarga = new SchedulesDescargaActivity();
        descarga.setItem(item);
        mSectionsPagerAdapter.AddFragment("Descarga", descarga);
        SchedulesEmbarqueActivity embarque = new SchedulesEmbarqueActivity();
        embarque.setItem(item);
        mSectionsPagerAdapter.AddFragment("Embarque", embarque);

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Padding and indicator height here are raw pixels, not dp.
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);


        // Builds the left menu for this screen from the toolbar, saved state and item.
        new HelperMenu().getInstance().GetLeftMenu(
                SchedulesActivity.this,
                toolbar,
                savedInstanceState,
                item
        ).get();


    }

    @Override
    public void SetReturnDados(Serializable object) {
        //Recebe o callback do rest




    }




    public void onBackPressed() {

        // Starts AdminActivity without calling super or finish, so this screen stays on the back
        // stack.
        Intent i = new Intent(SchedulesActivity.this, AdminActivity.class);
        SchedulesActivity.this.startActivity(i);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the same path; returning true marks it handled.
        onBackPressed();
        return true;
    }


}

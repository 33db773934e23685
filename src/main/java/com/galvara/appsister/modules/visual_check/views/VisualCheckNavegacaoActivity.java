/*
 * Shows one looked-up container in three tabs: container details, visual-check tasks and photos.
 * It reads the "item", "container" and "tasks" extras. It hands them to the fragments through a
 * setter or static fields before the pager is attached, then binds the tabs to the ViewPager. Back
 * returns to the search screen with the same item and finishes this screen.
 */
package com.galvara.appsister.modules.visual_check.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaCntrActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VisualCheckNavegacaoActivity extends AsyncActivity {
    private ArrayList<HashMap<String, String>> tarefas;
    /**
     * These fields are static, so they hold the values from the most recent onCreate across
     * instances.
     */
    private static SectionsPagerAdapter mSectionsPagerAdapter;
    private static int item;
    private static HashMap<String, String> container;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_check_navegacao);

        Bundle b = getIntent().getExtras();

        // "item" and "container" are required extras. A missing "item" fails the unboxing, and a
        // missing container fails at the title below.
        item = (int) b.get("item");
        container = (HashMap<String, String>) b.get("container");
        tarefas = (ArrayList<HashMap<String, String>>) b.get("tasks");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title shows the container's CRUN_NUMERO.
        toolbar.setTitle(container.get("CRUN_NUMERO"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        ContainerConsultaCntrActivity iCntr = new ContainerConsultaCntrActivity();
        iCntr.SetContainer(container);
        mSectionsPagerAdapter.AddFragment("Container", iCntr);

        VisualCheckNavegacaoTaskActivity tasks = new VisualCheckNavegacaoTaskActivity();
        // The task and photo fragments read these static fields, so the values must be set before
        // the pager creates their views; every instance sees the latest values.
        VisualCheckNavegacaoTaskActivity.container = container;
        VisualCheckNavegacaoTaskActivity.tasks = tarefas;
        VisualCheckNavegacaoTaskActivity.item = item;
        mSectionsPagerAdapter.AddFragment("Visual Check", tasks);

        VisualCheckNavegacaoFotoActivity fotos = new VisualCheckNavegacaoFotoActivity();
        VisualCheckNavegacaoFotoActivity.container = container;
        mSectionsPagerAdapter.AddFragment("Fotos", fotos);

        // The order of the AddFragment calls above fixes the tab order: Container, Visual Check,
        // Fotos.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewResult);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Create an instance of the tab layout from the view.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Padding and indicator height are raw pixel values, not dp.
        tabLayout.setPadding(10,0,10,8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        // Set the ViewPager to the TabLayout to manage any changes.
        tabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * This screen sends no requests of its own, so replies are ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onBackPressed() {
        // Only "item" is read by VisualCheckActivity's onCreate; "opt" is passed along but is not
        // read there.
        Intent i = new Intent(VisualCheckNavegacaoActivity.this, VisualCheckActivity.class);
        i.putExtra("opt", "consulta");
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

/*
 * Shows the container found by the search in two swipeable tabs, "Container" with its details and
 * "Fotos" with its photos. The item index and the container map come from the intent. They reach
 * the fragments through static setters and fields rather than fragment arguments, so they must be
 * set before the pager builds the pages. Back and up both return to FotoConsultaActivity.
 */
package com.galvara.appsister.modules.fotos.views;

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

public class FotoResultActivity extends AsyncActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static; it is overwritten by every onCreate and shared with no other class.
     */
    private static HashMap<String,String> container;
    private static int item;
    private static String opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_foto_result);

        Bundle b = getIntent().getExtras();

        item = (Integer) b.get("item");
        // Unchecked cast of the map put under "container" by FotoConsultaActivity.SetReturnDados.
        container = (HashMap<String, String>) b.get("container");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // SetContainer writes a static field, which the fragment reads only in its own onStart.
        FotoResultContainerActivity iCntr = new FotoResultContainerActivity();
        iCntr.SetContainer(container);
        mSectionsPagerAdapter.AddFragment("Container", iCntr);

        FotoResultFotosActivity iFotos = new FotoResultFotosActivity();
        // These fields are static and set on the class, so every FotoResultFotosActivity instance
        // sees this type and container.
        FotoResultFotosActivity.foto_tipo = "GRL";
        FotoResultFotosActivity.container = container;
        mSectionsPagerAdapter.AddFragment("Fotos", iFotos);

        // Pages appear in the order they were added: Container first, then Fotos.
        mViewPager.setAdapter(mSectionsPagerAdapter);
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
        Intent i = new Intent(this, FotoConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
}

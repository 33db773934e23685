/*
 * Shows a queried ConsultaContainer in two tabs. The first fragment gets the item, container
 * number, schedule and container maps, and the second gets the to-load and loaded lists. The data
 * arrives as the "container" intent extra and is stored in a static field, so every instance
 * shares it. Back and the toolbar Up button both reopen the search screen with the same item and
 * finish this one.
 */
package com.galvara.appsister.modules.container.embarque.views;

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
import com.galvara.appsister.modules.container.embarque.lib.ConsultaContainer;

import java.io.Serializable;

public class EmbarqueResultActivity extends AsyncActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private static ConsultaContainer container;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embarque_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle b=getIntent().getExtras();
        item = (Integer) b.get("item");
        // Without this extra, container is null and the getters below throw.
        container = (ConsultaContainer)b.get("container");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        EmbarqueResultContainerActivity iData = new EmbarqueResultContainerActivity();
        iData.setItem(item);
        // The number goes through a static setter, so it applies to the class and not only to
        // iData.
        EmbarqueResultContainerActivity.setNcontainer(container.getNumero());
        iData.SetSchedule(container.getSchedule());
        iData.SetContainer(container.getContainer());
        mSectionsPagerAdapter.AddFragment("Embarque", iData);

        EmbarqueResultTotaisActivity iTotais = new EmbarqueResultTotaisActivity();
        // getaDescarregar holds the AEMBARCAR list and getDescarregados the EMBARCADOS list, as
        // filled by RestOpConsultaContainer.
        iTotais.TotaisAEmbarcar(container.getaDescarregar());
        iTotais.TotaisEmbarcados(container.getDescarregados());
        mSectionsPagerAdapter.AddFragment("Totais", iTotais);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10,0,10,8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * This screen starts no request, so there is no reply to handle.
     */
    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, EmbarqueActivity.class);
        i.putExtra("item",item);
        startActivity(i);
        finish();
    }
}

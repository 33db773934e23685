/*
 * Shows a ConsultaContainer result in two swipeable tabs. onCreate reads the item and container
 * extras and titles the toolbar from Program.PERMISSOES. It then loads both fragments before
 * adding them to a SectionsPagerAdapter. The Recebimento tab gets the item, number, schedule and
 * container data; the Totais tab gets the two totals lists. The ViewPager and TabLayout are linked
 * last. Back and the toolbar's up arrow both reopen DescargaNavioActivity with the same item and
 * finish this screen.
 */
package com.galvara.appsister.modules.container.descarga_navio.views;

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
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;

import java.io.Serializable;

public class DescargaNavioResultActivity extends AsyncActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    //INTENT - RECEBIDO
    private int item;
    private String opt;
    /**
     * Static, so the last received result is shared by every instance of this activity.
     */
    private static ConsultaContainer container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descarga_result);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle b = getIntent().getExtras();

        //Pegando ITEM da Intent
        item = (int)b.get("item");

        //CAPTURA A Intent
        container = (ConsultaContainer)b.get("container");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Tab RECEBIMENTO __________________________________________________________________________
        DescargaNavioResultContainerActivity iData = new DescargaNavioResultContainerActivity();
        iData.setItem(item);
        // setNcontainer is called on the class, so the number is shared by all
        // DescargaNavioResultContainerActivity instances rather than held by iData.
        DescargaNavioResultContainerActivity.setNcontainer(container.getNumero());
        iData.SetSchedule(container.getSchedule());
        iData.SetContainer(container.getContainer());
        // Fragments are added in tab order, so Recebimento is the first page and Totais the
        // second.
        mSectionsPagerAdapter.AddFragment("Recebimento", iData);

        // Tab TOTAIS _______________________________________________________________________________
        DescargaNavioResultTotaisActivity iTotais = new DescargaNavioResultTotaisActivity();
        // These setters write static fields, so the lists replace whatever an earlier result left
        // and reach any existing Totais fragment on its next onStart or RefreshTotais.
        iTotais.TotaisADescarregar(container.getaDescarregar());
        iTotais.TotaisDescarregados(container.getDescarregados());
        mSectionsPagerAdapter.AddFragment("Totais", iTotais);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        //_AREA TAB
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10,0,10,8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);

        // Called after the pager has its adapter, so the tabs are built from the pages already
        // added.
        tabLayout.setupWithViewPager(mViewPager);
        //_ END TAB

    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onBackPressed(){

        Intent i = new Intent(this, DescargaNavioActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        // Finishing keeps this result screen off the back stack once the search screen is
        // reopened.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled after delegating to onBackPressed.
        onBackPressed();
        return true;
    }

}

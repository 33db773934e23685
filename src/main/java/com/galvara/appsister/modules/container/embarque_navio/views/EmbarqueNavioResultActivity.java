/*
 * Shows a queried container on two tabs. It reads the ConsultaContainer and the permission index
 * from the intent. It feeds an "Embarque" tab with the container map, number and schedule and a
 * "Totais" tab with the two total lists, then binds both to a ViewPager and TabLayout. The data
 * reaches the fragments through setters that store it in their static fields before the pager
 * creates their views. Back and the up arrow both return to EmbarqueNavioActivity with the same
 * permission index.
 */
package com.galvara.appsister.modules.container.embarque_navio.views;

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

public class EmbarqueNavioResultActivity extends AsyncActivity {
    /**
     * Static, so it holds the container from the most recent onCreate.
     */
    private static ConsultaContainer container;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embarque_result);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Bundle b = getIntent().getExtras();
        item = (int) b.get("item");
        container = (ConsultaContainer) b.get("container");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        EmbarqueNavioResultContainerActivity iData = new EmbarqueNavioResultContainerActivity();
        iData.setItem(item);
        // setNcontainer is static, so the number is shared by every instance rather than kept on
        // iData.
        EmbarqueNavioResultContainerActivity.setNcontainer(container.getNumero());
        iData.SetSchedule(container.getSchedule());
        iData.SetContainer(container.getContainer());
        mSectionsPagerAdapter.AddFragment("Embarque", iData);
        EmbarqueNavioResultTotaisActivity iTotais = new EmbarqueNavioResultTotaisActivity();
        // getaDescarregar fills the list drawn in listAEmbarcar and getDescarregados the one drawn
        // in listEmbarcados.
        iTotais.TotaisAEmbarcar(container.getaDescarregar());
        iTotais.TotaisEmbarcados(container.getDescarregados());
        mSectionsPagerAdapter.AddFragment("Totais", iTotais);

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab strip gets side padding and a thick indicator in colorTabSel before being linked
        // to the pager.
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void SetReturnDados(final Serializable object) {
    }

    @Override
    public void onBackPressed() {
        // Reopens the search screen with the same item and finishes this one, so it does not stay
        // on the back stack.
        Intent i = new Intent(this, EmbarqueNavioActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar up arrow behaves exactly like back.
        onBackPressed();
        return true;
    }
}

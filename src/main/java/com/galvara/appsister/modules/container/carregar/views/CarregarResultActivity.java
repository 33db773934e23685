/*
 * Shows a loading lookup result as four tabs (transport, exporter, container loading and photos),
 * all built in onCreate from the intent's "item", "result", "containers" and "container" extras.
 * The same result map goes to the first three fragments. The container fragment also gets the
 * permission index, the candidate list and the typed container it needs to search and save. After
 * the pager is wired, the tab strip's child views are reweighted by position, so the fragment
 * order and count are fixed. Back and Up both go either to CarregarActivity or to the previous
 * screen, depending on whether a container string arrived.
 */
package com.galvara.appsister.modules.container.carregar.views;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.fotos.views.FotoResultFotosActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CarregarResultActivity extends AsyncActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private int item;
    /**
     * Static, so the latest result map is shared by every instance of this class.
     */
    private static HashMap<String, String> values;
    private static ArrayList<HashMap<String, String>> containers;
    private String container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Configuration config = getResources().getConfiguration();
        // Width in dp of the current configuration, used to choose between the regular and the
        // compact tab layout.
        int screenWidthDp = config.screenWidthDp;

        super.onCreate(savedInstanceState);

        // At 420 dp or wider the regular layout is used, while a screen 360 dp wide gets
        // activity_result_tab_nav_min.
        if(screenWidthDp >= 420) {
            setContentView(R.layout.activity_result_tab_nav);
        }else{
            setContentView(R.layout.activity_result_tab_nav_min);
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mSectionsPagerAdapter.SetContext(this);

        Bundle extras = getIntent().getExtras();
        item = (int) extras.get("item");
        values = (HashMap<String, String>) extras.get("result");
        containers = (ArrayList<HashMap<String, String>>) extras.get("containers");
        // May be null, and that null decides the back route.
        container = extras.getString("container");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CarregarResultTransportadoraActivity iTransp = new CarregarResultTransportadoraActivity();
        iTransp.setValues(values);
        mSectionsPagerAdapter.AddFragment("Transporte", iTransp);

        CarregarResultExportadorActivity iExp = new CarregarResultExportadorActivity();
        iExp.setValues(values);
        mSectionsPagerAdapter.AddFragment("Exportador", iExp);

        CarregarResultCntrActivity iCntr = new CarregarResultCntrActivity();
        // Clears the container fragment's static result so that a lookup from an earlier screen
        // does not prefill its details; its onStart fills them only when a result is held.
        iCntr.setResult(null);
        iCntr.setValues(values);
        iCntr.setItem(item);
        iCntr.setContainers(containers);
        iCntr.setContainer(container);
        mSectionsPagerAdapter.AddFragment("Carregar", iCntr);

        FotoResultFotosActivity iFotos = new FotoResultFotosActivity();
        iFotos.foto_tipo = "CAR";
        // Clears the photo tab's container context; the container fragment sets it again after a
        // consult returns.
        iFotos.container = null;
        mSectionsPagerAdapter.AddFragment("Fotos", iFotos);
        mSectionsPagerAdapter.AddIcon("Fotos", getResources().getDrawable(R.drawable.camera_tab_white_24_24));

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(0, 0, 0, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        // Creates one tab view per adapter page, and these views must exist before the weights
        // below are changed.
        tabLayout.setupWithViewPager(mViewPager);

        // Child 0 of the TabLayout is the strip holding one view per tab, in adapter order. The
        // weights 1.4, 1.4, 1.2 and 0.85 give the text tabs more width than the photo icon tab.
        // Removing or reordering a fragment would point these lookups at the wrong tab or at a
        // missing child.
        LinearLayout ll0 = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0));
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) ll0.getLayoutParams();
        params0.weight = 1.4f;

        LinearLayout ll1 = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1));
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll1.getLayoutParams();
        params1.weight = 1.4f;

        LinearLayout ll2 = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(2));
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll2.getLayoutParams();
        params2.weight = 1.2f;

        LinearLayout ll3 = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(3));
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ll3.getLayoutParams();
        params3.weight = 0.85f;

    }

    /**
     * Takes the TextView at child 1 of the tab view at pos, logs its text and size, sets its size
     * to 10 in the TextView default unit of scaled pixels, and logs the new size.
     */
    public void SetSizeTabItem(TabLayout tabLayout, int pos) {
        LinearLayout lay = (LinearLayout) tabLayout.getChildAt(0);
        TextView tView = (TextView) ((LinearLayout) lay.getChildAt(pos)).getChildAt(1);
        System.out.println("=====> ");
        System.out.println(tView.getText());
        System.out.println(tView.getTextSize());
        System.out.println("=====> ");
        tView.setTextSize(10);
        System.out.println("=====> ");
        System.out.println(tView.getTextSize());
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onBackPressed()
    {
        // Without a container string, back relaunches CarregarActivity with the same item and
        // finishes this screen; otherwise the default back behaviour applies.
        if(container == null) {
            Intent i = new Intent(this, CarregarActivity.class);
            i.putExtra("item", item);
            startActivity(i);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up in the toolbar takes the same route as the back key.
        onBackPressed();
        return true;
    }
}

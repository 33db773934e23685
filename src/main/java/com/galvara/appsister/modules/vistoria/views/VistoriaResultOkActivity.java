/*
 * Shows the result screen of an inspection marked OK as two swipeable tabs, "Dados" and "Fotos",
 * with a toolbar titled "Vistoria OK". onCreate reads the inspection data from the launching
 * intent's extras and hands it to the two fragments by assigning their fields before the ViewPager
 * attaches them. The "Dados" tab receives the whole set and the "Fotos" tab only the container
 * map. Back and the toolbar up arrow both reopen VistoriaResultEscolhaActivity with the same
 * extras and close this screen.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.fotos.views.FotoResultFotosActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/*---------------------------------------
* ESTIMATIVA OK
*---------------------------------------*/

public class VistoriaResultOkActivity extends AsyncActivity {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * opt, item and the tp_id, tp_code, dt_fabricacao, mgw and tara strings are static, so they
     * are shared by every instance and hold whatever the last onCreate read; the map fields belong
     * to each instance.
     */
    private static String opt;
    private static int item;
    private HashMap<String, String> container;
    private HashMap<String, String> estimativa;
    private HashMap<String, String> instrucao;
    private HashMap<String, String> material;
    private ArrayList<HashMap<String, String>> cargas;
    private static String tp_id;
    private static String tp_code;
    private static String dt_fabricacao;
    private static String mgw;
    private static String tara;
    private HashMap<String, String> responsavel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_result_ok);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Vistoria OK");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // onBackPressed writes each value read here back out unchanged; item is unboxed from the
        // extra, so the launching intent must supply it or the cast throws a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        opt = bundle.getString("opt");
        item = (int) bundle.get("item");
        container = (HashMap<String, String>) bundle.get("container");
        estimativa = (HashMap<String, String>) bundle.get("estimativa");
        instrucao = (HashMap<String, String>) bundle.get("instrucao");
        material = (HashMap<String, String>) bundle.get("material");
        cargas = (ArrayList<HashMap<String, String>>) bundle.get("cargas");
        tp_id = bundle.getString("tp_id");
        tp_code = bundle.getString("tp_code");
        dt_fabricacao = bundle.getString("dt_fabricacao");
        mgw = bundle.getString("mgw");
        tara = bundle.getString("tara");

        // Create the adapter that will return a fragment for each tab
        // of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // The Dados fragment declares these fields static, so these assignments set class-wide
        // values that it reads in its onStart; they have to be made before the pager attaches the
        // fragment.
        VistoriaResultOkDadosActivity iDados = new VistoriaResultOkDadosActivity();
        iDados.opt = opt;
        iDados.item = item;
        iDados.container = container;
        iDados.estimativa = estimativa;
        iDados.instrucao = instrucao;
        iDados.material = material;
        iDados.cargas = cargas;
        iDados.tp_id = tp_id;
        iDados.tp_code = tp_code;
        iDados.dt_fabricacao = dt_fabricacao;
        iDados.mgw = mgw;
        iDados.tara = tara;

        // Tabs appear in the order they are added, so "Dados" is the first tab and "Fotos" the
        // second.
        mSectionsPagerAdapter.AddFragment("Dados", iDados);

        FotoResultFotosActivity iFotos = new FotoResultFotosActivity();
        // The photo tab is given only the container map, nothing else from the intent.
        iFotos.container = container;
        mSectionsPagerAdapter.AddFragment("Fotos", iFotos);

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        // The tabs are built from the adapter already set on the pager, so setAdapter has to run
        // before this call.
        tabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void SetReturnDados(Serializable o) {

    }

    @Override
    public void onBackPressed() {
        // Reopens the choice screen with the same extras this screen received, so it can rebuild
        // its state; finish then removes this screen from the back stack.
        Intent i = new Intent(this, VistoriaResultEscolhaActivity.class);
        i.putExtra("opt", opt);
        i.putExtra("item", item);
        i.putExtra("container", container);
        i.putExtra("estimativa", estimativa);
        i.putExtra("instrucao", instrucao);
        i.putExtra("material", material);
        i.putExtra("cargas", cargas);
        i.putExtra("tp_id", tp_id);
        i.putExtra("tp_code", tp_code);
        i.putExtra("dt_fabricacao", dt_fabricacao);
        i.putExtra("mgw", mgw);
        i.putExtra("tara", tara);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow down the same path as the Back button and reports the event
        // as handled.
        onBackPressed();
        return true;
    }
}

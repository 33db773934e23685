/*
 * Shows one loaded pre-registration in two tabs. onCreate reads the "item", "opt" and "result"
 * extras and titles the toolbar from Program.PERMISSOES. It hands the same result map to the
 * "Transporte" and "Exportador" fragments through setValues before adding them to the pager. The
 * back key and the toolbar up arrow both relaunch PrecadastroActivity with the same item and
 * finish this screen.
 */
package com.galvara.appsister.modules.precadastro.views;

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

public class PrecadastroResultActivity extends AsyncActivity {

    private static SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Public and static, so the record from the latest onCreate stays reachable through the class.
     * Both fragments receive this same map.
     */
    public static HashMap<String, String> result;
    private static String   opt;
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precadastro_result);

        Bundle b = getIntent().getExtras();
        // "item" must be present: unboxing a missing value throws. It drives the toolbar title and
        // is sent back on back.
        this.item = (int) b.get("item");
        this.opt = b.getString("opt");
        // The cast requires the "result" extra to be a HashMap. The "No Terminal" fragment puts
        // its "open" reply here.
        this.result = (HashMap<String, String>) b.get("result");

        // configura toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // tabs
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        PrecadastroResultTransporteActivity iTransp = new PrecadastroResultTransporteActivity();
        // setValues must come before the fragments start. Their onStart skips filling when values
        // is null.
        iTransp.setValues(result);
        mSectionsPagerAdapter.AddFragment("Transporte", iTransp);
        PrecadastroResultExportadorActivity iExp = new PrecadastroResultExportadorActivity();
        iExp.setValues(result);
        mSectionsPagerAdapter.AddFragment("Exportador", iExp);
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

    //region Actions
    @Override
    public void onBackPressed() {
        // The list screen needs "item" again for its title and menu. finish removes this screen so
        // it is not left behind.
        Intent i = new Intent(this, PrecadastroActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow follows the same path as back. Returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }
    //endregion
}

/*
 * Shows in tabs the record loaded for one pre-registered container. onCreate reads item, opt and
 * the ConsultaContainerColetor result from the intent extras into static fields, and takes the
 * toolbar title from the permission entry at that item. It then builds a pager with an instruction
 * tab only when the result has an instruction, followed by the record data tab and the estimate
 * tab. Back and Up both restart PreCadRecebTabActivity with the same item and close this screen.
 */
package com.galvara.appsister.modules.precadreceb.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaInstrucaoActivity;

import java.io.Serializable;

public class PreCadRecebResultActivity extends AsyncActivity {
    private static SectionsPagerAdapter mSectionsPagerAdapter;
    private static String opt;
    private static int item;
    public static ConsultaContainerColetor result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_cad_receb_result);

        Bundle b = getIntent().getExtras();
        // Unboxing the extra to int throws if "item" is missing.
        this.item = (int) b.get("item");
        this.opt = b.getString("opt");
        this.result = (ConsultaContainerColetor) b.get("result");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // item is used as an index into Program.PERMISSOES, so it must be a valid position there.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // With an instruction the tabs are Instrução, Precadastro and Estimativa; without one,
        // only the last two appear.
        if(result.getInstrucao() != null){
            ContainerConsultaInstrucaoActivity inst = new ContainerConsultaInstrucaoActivity();
            inst.setInstrucao(result.getInstrucao());
            mSectionsPagerAdapter.AddFragment("Instrução", inst);
        }

        PreCadRecebResultDadosActivity iCntr = new PreCadRecebResultDadosActivity();
        // SetContainer stores the row in a static field of PreCadRecebResultDadosActivity, which
        // its onStart reads later.
        iCntr.SetContainer(result.getContainer());
        mSectionsPagerAdapter.AddFragment("Precadastro", iCntr);

        PreCadRecebResultEstimativaActivity iEstimativa = new PreCadRecebResultEstimativaActivity();
        iEstimativa.SetConsulta(result);
        mSectionsPagerAdapter.AddFragment("Estimativa", iEstimativa);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Padding and indicator height are in pixels.
        tabLayout.setPadding(10,0,10,8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onBackPressed() {
        // Back starts PreCadRecebTabActivity again with the same item and finishes. Up
        // does the same.
        Intent i= new Intent(this, PreCadRecebTabActivity.class);
        i.putExtra("item", this.item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

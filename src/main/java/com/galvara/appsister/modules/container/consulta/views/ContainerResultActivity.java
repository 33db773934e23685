/*
 * Shows the result of a container query as swipeable tabs. It reads a permission index and a
 * ConsultaContainerColetor from the intent, titles the toolbar from Program.PERMISSOES, and warns
 * when the container has already left. It then builds tabs for instruction (when present),
 * container, estimate and machinery (when the container qualifies). Both back and up navigation
 * reopen ContainerConsultaActivity with the same index and close this screen.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;

import java.io.Serializable;

public class ContainerResultActivity extends AsyncActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static, so the value from the most recent onCreate is what every instance holds.
     */
    private static ConsultaContainerColetor container;
    /**
     * Index into Program.PERMISSOES. It picks the toolbar title and is passed back to the query
     * screen on back.
     */
    private static int item;
    private static String opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_result);

        Bundle b = getIntent().getExtras();
        // The intent must carry an int "item". Casting an absent extra to int fails.
        this.item = (int) b.get("item");
        // The "container" extra must be a ConsultaContainerColetor.
        this.container = (ConsultaContainerColetor) b.get("container");

        // The title comes from the PERMISSOES entry at index item and is set before the toolbar
        // becomes the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        // The up arrow routes through onSupportNavigateUp, which reuses onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only CRUN_COMPLETED "T" raises the alert. An empty DATA_OUT gives the short message;
        // otherwise the date is added on a new line.
        if (container.getContainer().get("CRUN_COMPLETED").equals("T")) {
            String msg;
            if (container.getContainer().get("DATA_OUT").equals("")) {
                msg = "Containre saiu do Terminal!";
            } else {
                msg = "Containre saiu do Terminal dia \n" + container.getContainer().get("DATA_OUT");
            }
            PopUp.Alert(this, "Atenção", msg);
        }

        // Pages are added in the sequence below, so there are between two and four tabs:
        // instruction only when getInstrucao is not null, then container and estimate always, then
        // machinery when allowed.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        if (container.getInstrucao() != null) {
            ContainerConsultaInstrucaoActivity inst = new ContainerConsultaInstrucaoActivity();
            inst.setInstrucao(container.getInstrucao());
            mSectionsPagerAdapter.AddFragment("Instrução", inst);
        }

        ContainerConsultaCntrActivity iCntr = new ContainerConsultaCntrActivity();
        iCntr.SetContainer(container.getContainer());
        mSectionsPagerAdapter.AddFragment("Container", iCntr);


        ContainerConsultaEstimativaActivity iEstimativa = new ContainerConsultaEstimativaActivity();
        iEstimativa.SetConsulta(container);
        mSectionsPagerAdapter.AddFragment("Estimativa", iEstimativa);

        // All three must hold, for example TYPE_TIPO "R" with machinery data whose SUCCESS is
        // "true". The && short-circuits, so the null check runs before SUCCESS is read, while
        // TYPE_TIPO must always be present.
        if (container.getContainer().get("TYPE_TIPO").toString().equals("R") &&
                container.getMaquinario_dados() != null &&
                container.getMaquinario_dados().get("SUCCESS").equals("true")) {
            ContainerConsultaMaquinarioActivity iMaquinario = new ContainerConsultaMaquinarioActivity();
            iMaquinario.SetConsulta(container);
            mSectionsPagerAdapter.AddFragment("Maquinário", iMaquinario);
        }

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setPadding(10,0,10,8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        // Called after setAdapter, so the tabs take their titles from the pager's pages.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    /**
     * Starts ContainerConsultaActivity with the same item index instead of calling super, and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        // Reopens the query screen with the same item index, so it shows the same permission entry
        // again.
        Intent i = new Intent(this, ContainerConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        // Removes this screen from the back stack, so returning from the query screen does not
        // land here.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same path as back, and returning true marks it as handled.
        onBackPressed();
        return true;
    }

}

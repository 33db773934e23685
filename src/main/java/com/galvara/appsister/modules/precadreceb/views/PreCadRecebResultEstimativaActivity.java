/*
 * Builds the estimate tab as a nested pager with Dados, Itens and Fotos sub-tabs, all drawn from
 * one ConsultaContainerColetor. SetConsulta stores it in a static field. onStart runs LoadData,
 * which creates a new pager adapter each time, gives each sub-fragment its part of the data and
 * ties the nested tab strip to the pager.
 */
package com.galvara.appsister.modules.precadreceb.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaEstimativaFotosActivity;
import com.galvara.appsister.modules.container.consulta.views.ContainerConsultaEstimativaItensActivity;

import java.io.Serializable;

public class PreCadRecebResultEstimativaActivity extends AsyncFragment {
    /**
     * Static: it must be set through SetConsulta before onStart, and the last value stored is
     * shared by every instance.
     */
    private static ConsultaContainerColetor consulta;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.activity_pre_cad_receb_result_estimativa, null);
    }

    @Override
    public void SetReturnDados(Serializable object) {
    }

    public void SetConsulta(ConsultaContainerColetor consulta){
        this.consulta = consulta;
    }

    @Override
    public void onStart() {
        LoadData();
        super.onStart();
    }

    private void LoadData(){
        // Uses the child fragment manager because these pages live inside this fragment, which is
        // itself a page of the outer pager.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The nested pager and tabs use their own ids (containerEstimativa, tabsEstimativa), so
        // they are not confused with the outer screen's container and tabs.
        ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.containerEstimativa);

        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabsEstimativa);

        System.out.println("consulta estimatica");
        System.out.println(consulta.getEstimativa());

        PreCadRecebResultEstimativaDadosActivity iCntr = new PreCadRecebResultEstimativaDadosActivity();
        // The Dados sub-tab receives the container row, the estimate and the totals through
        // separate setters.
        iCntr.SetCotnainer(consulta.getContainer());
        iCntr.SetEstimativa(consulta.getEstimativa());
        iCntr.SetTotais(consulta.getTotais());
        mSectionsPagerAdapter.AddFragment("Dados", iCntr);

        ContainerConsultaEstimativaItensActivity iItens = new ContainerConsultaEstimativaItensActivity();
        // Items are passed by assigning a static field on the class, so the latest LoadData call
        // decides what every items fragment shows. It also gets the tab strip and pager adapter.
        ContainerConsultaEstimativaItensActivity.itens = consulta.getEstimativa_itens();
        iItens.SetTab(tabLayout);
        iItens.SetViewerAdapter(mSectionsPagerAdapter);
        mSectionsPagerAdapter.AddFragment("Itens", iItens);

        ContainerConsultaEstimativaFotosActivity iFotos = new ContainerConsultaEstimativaFotosActivity();
        iFotos.SetList(consulta.getFotos());
        mSectionsPagerAdapter.AddFragment("Fotos", iFotos);

        // The adapter is attached only after all three pages are added, so the pager starts with
        // three tabs.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout.setPadding(10,0,10,8);
        // Uses the second-level selection colour, unlike the outer tabs' colour.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabLvl2Sel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);

    }
}

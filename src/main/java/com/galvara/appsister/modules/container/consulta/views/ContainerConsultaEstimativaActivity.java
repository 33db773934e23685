/*
 * Hosts a three-tab pager with the tabs Dados, Itens and Fotos for one container query result.
 * SetConsulta stores the ConsultaContainerColetor in a static field. onStart splits it across the
 * child fragments: container, estimate and totals go to the data tab, estimate items to the items
 * tab and photos to the photos tab. It then binds the pager to the tab strip. Each child fragment
 * reads what it was given from its own static field when it starts.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;

import java.io.Serializable;

public class ContainerConsultaEstimativaActivity extends AsyncFragment {

    /**
     * Static and shared by all instances; SetConsulta must run before onStart, which dereferences
     * it.
     */
    private static ConsultaContainerColetor consulta;


    public void SetConsulta(ConsultaContainerColetor c){
        ContainerConsultaEstimativaActivity.consulta = c;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_estimativa, null);
    }

    @Override
    public void onStart() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.containerEstimativa);
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabsEstimativa);

        ContainerConsultaEstimativaDadosActivity iCntr = new ContainerConsultaEstimativaDadosActivity();
        iCntr.SetCotnainer(consulta.getContainer());
        iCntr.SetEstimativa(consulta.getEstimativa());
        iCntr.SetTotais(consulta.getTotais());
        mSectionsPagerAdapter.AddFragment("Dados", iCntr);

        ContainerConsultaEstimativaItensActivity iItens = new ContainerConsultaEstimativaItensActivity();
        // The items tab gets its list through a direct static assignment and also receives
        // references to the tab strip and the adapter.
        ContainerConsultaEstimativaItensActivity.itens = consulta.getEstimativa_itens();
        iItens.SetTab(tabLayout);
        iItens.SetViewerAdapter(mSectionsPagerAdapter);
        mSectionsPagerAdapter.AddFragment("Itens", iItens);

        ContainerConsultaEstimativaFotosActivity iFotos = new ContainerConsultaEstimativaFotosActivity();
        iFotos.SetList(consulta.getFotos());
        mSectionsPagerAdapter.AddFragment("Fotos", iFotos);


        // The adapter is set before setupWithViewPager so the tab strip builds its tabs from the
        // adapter's pages.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setPadding(10, 0, 10, 8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabLvl2Sel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setupWithViewPager(mViewPager);

        super.onStart();
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

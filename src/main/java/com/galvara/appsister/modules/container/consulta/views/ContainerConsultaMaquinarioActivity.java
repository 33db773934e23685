/*
 * Builds a second level of tabs inside the result screen, holding three child fragments: machinery
 * data, services and damages. Each onStart makes a new pager adapter on the child fragment
 * manager. It hands each child its slice of the ConsultaContainerColetor given through
 * SetConsulta, attaches the adapter to the ViewPager and links the TabLayout to it. SetConsulta
 * must run before the fragment starts.
 */
package com.galvara.appsister.modules.container.consulta.views;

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

import java.io.Serializable;

public class ContainerConsultaMaquinarioActivity extends AsyncFragment {
    /**
     * Static, so the last value set by any instance is the one used.
     */
    private static ConsultaContainerColetor consulta;

    public void SetConsulta(ConsultaContainerColetor c) {
        consulta = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_maquinario, null);
    }

    @Override
    public void onStart() {
        // Uses the child fragment manager because these pages live inside this fragment, not
        // directly in the activity. A fresh adapter is built on every start.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Looked up through the activity, so these ids must exist in the hierarchy once this
        // fragment's layout is attached.
        ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.containerMaquinario);
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabsMaquinario);

        ContainerConsultaMaquinarioDadosActivity iCntr = new ContainerConsultaMaquinarioDadosActivity();
        // Each child's setter runs before the adapter is attached, so the data is in place by the
        // time the pager creates and starts that page.
        iCntr.SetContainer(consulta.getMaquinario_dados());
        mSectionsPagerAdapter.AddFragment("Dados", iCntr);

        ContainerConsultaMaquinarioServicosActivity iItens = new ContainerConsultaMaquinarioServicosActivity();
        iItens.SetList(consulta.getMaquinario_servicos());
        mSectionsPagerAdapter.AddFragment("Serviços", iItens);

        ContainerConsultaMaquinarioAvariasActivity iDesc = new ContainerConsultaMaquinarioAvariasActivity();
        iDesc.SetList(consulta.getMaquinario_avarias());
        mSectionsPagerAdapter.AddFragment("Avarias", iDesc);

        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Padding and indicator values are in pixels. The indicator uses the second-level tab
        // color, unlike the top-level tabs.
        tabLayout.setPadding(10,0,10,8);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabLvl2Sel));
        tabLayout.setSelectedTabIndicatorHeight(10);
        // Called after setAdapter, so the TabLayout builds its tabs from the adapter's pages and
        // stays in sync as pages change.
        tabLayout.setupWithViewPager(mViewPager);
        super.onStart();

    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

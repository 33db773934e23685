/*
 * Hosts a second tab level inside the estimate tab, with an items tab and a data tab. The parent
 * activity sets item, opt and the lookup through static fields before this fragment starts.
 * onStart then builds a child pager, passing each child the parts it needs.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;

import java.io.Serializable;

public class EstimativaDmResultEstimativaActivity extends AsyncFragment {
	/**
	 * Static, so SetItem called on any instance changes the value for all of them.
	 */
	public static int item;
	private static ObjConsultaEstimativa consulta;
	public static String opt;

	public EstimativaDmResultEstimativaActivity() {
	}

	public void SetItem(int i) {
		item = i;
	}

	public void SetConsulta(ObjConsultaEstimativa result) {
		consulta = result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_estimativa_dm_result_estimativa, null);
	}

	@Override
	public void onStart() {
		// The child fragment manager ties the nested tabs to this fragment's lifecycle rather than
		// the activity's.
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		// Both views are looked up in the activity, so this fragment's layout must already be
		// attached when onStart runs.
		ViewPager mViewPager = (ViewPager) getActivity().findViewById(R.id.containerEstimativa);
		TabLayout tabLayout  = (TabLayout) getActivity().findViewById(R.id.tabsEstimativa);

		//iItens
		EstimativaDmResultEstimativaItensActivity iItens = new EstimativaDmResultEstimativaItensActivity();
		// The items tab gets the routing option, the permission index, the container map and the
		// estimate map.
		iItens.opt = opt;
		iItens.item = item;
		iItens.container = consulta.getContainer();
		iItens.estimativa = consulta.getEstimativa();
		mSectionsPagerAdapter.AddFragment("Itens", iItens);

		//iCntr
		EstimativaDmResultEstimativaDadosActivity iCntr = new EstimativaDmResultEstimativaDadosActivity();
		// These setters write static fields on the data fragment, which its onStart reads when it
		// fills its views.
		iCntr.SetEstimativa(consulta.getEstimativa());
		iCntr.SetTotais(consulta.getTotais());

		//Adiciona Fragment Dados
		mSectionsPagerAdapter.AddFragment("Dados", iCntr);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		tabLayout.setPadding(10, 0, 10, 8);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabLvl2Sel));
		tabLayout.setSelectedTabIndicatorHeight(10);
		tabLayout.setupWithViewPager(mViewPager);
		// The parent onStart runs only after the nested pager and tabs are set up.
		super.onStart();
	}

	@Override
	public void SetReturnDados(Serializable object) {

	}
}

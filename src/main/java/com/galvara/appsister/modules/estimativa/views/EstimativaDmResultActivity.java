/*
 * Shows the result of an estimate lookup as three tabs: estimate, photos and container. onCreate
 * reads "item", "opt" and "result" from the launching intent into static fields. It hands parts of
 * the lookup to each tab fragment before adding the fragment to the pager adapter. Back and Up
 * both rebuild the screen named by opt, pass item to it, and finish this one.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.SectionsPagerAdapter;
import com.galvara.appsister.modules.container.descarga.views.DescargaActivity;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;

import java.io.Serializable;

public class EstimativaDmResultActivity extends AsyncActivity {
	private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static, so the last received lookup outlives this instance until the next onCreate
	 * overwrites it.
	 */
	public static ObjConsultaEstimativa result;
	private static int item;
	private static String opt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estimativa_dm_result);
		Bundle b = getIntent().getExtras();
		// The intent must carry all three extras. A missing "item" makes the unboxing cast to int
		// throw.
		item = (int) b.get("item");
		opt  = b.getString("opt");
		result = (ObjConsultaEstimativa) b.get("result");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// item is an index into Program.PERMISSOES, so it must be in range; the toolbar title
		// comes from that entry.
		toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// The alert appears only when the lookup has an instruction map, and it shows that map's
		// "INST_TEXTO" value.
		if (result.getInstrucao() != null) {
			PopUp.Alert(this, "Atenção", (result.getInstrucao().get("INST_TEXTO")));
		}

		EstimativaDmResultEstimativaActivity iEstimativa = new EstimativaDmResultEstimativaActivity();
		// opt and item are static on the estimate fragment, so these writes set them for every
		// instance and must happen before its onStart reads them.
		iEstimativa.opt = opt;
		iEstimativa.SetItem(item);
		iEstimativa.SetConsulta(result);
		iEstimativa.setMenuVisibility(false);
		mSectionsPagerAdapter.AddFragment("Estimativa", iEstimativa);

		EstimativaDmResultFotosActivity iFotos = new EstimativaDmResultFotosActivity();
		iFotos.container = result.getContainer();
		mSectionsPagerAdapter.AddFragment("Fotos", iFotos);

		// The container tab's fields are static and are filled here, before the fragment is added
		// and started.
		EstimativaDmResultContainerActivity iCntr   = new EstimativaDmResultContainerActivity();
		iCntr.container  = result.getContainer();
		iCntr.estimativa = result.getEstimativa();
		iCntr.instrucao  = result.getInstrucao();
		iCntr.material   = result.getMaterial();
		iCntr.cargas     = result.getCargas();
		
		mSectionsPagerAdapter.AddFragment("Container", iCntr);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setPadding(10, 0, 10, 8);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabSel));
		tabLayout.setSelectedTabIndicatorHeight(10);
		// The pager already has its adapter here, so setupWithViewPager can build the tabs from
		// the adapter's pages.
		tabLayout.setupWithViewPager(mViewPager);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void SetReturnDados(Serializable object) {

	}

	@Override
	public void onBackPressed(){
		Intent i = null;

		// Each known opt value maps to the screen that opened this result: "estimativa" goes to
		// the lookup screen, "gate" to pre-gate import, "descarga" to unloading. item is
		// forwarded, and finish() removes this screen from the stack.
		if(opt.equals("estimativa")) {
			i = new Intent(EstimativaDmResultActivity.this, EstimativaDmConsultaActivity.class);
		} else if(opt.equals("gate")) {
			i = new Intent(EstimativaDmResultActivity.this, PreGateImportacaoActivity.class);
		} else if(opt.equals("descarga")) {
			i = new Intent(EstimativaDmResultActivity.this, DescargaActivity.class);
		}

		i.putExtra("item", item);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar Up arrow reuses the back routing, and returning true marks the event as
		// handled.
		onBackPressed();
		return true;
	}
}

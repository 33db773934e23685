/*
 * Lists the services passed in the "itens" extra in a window that uses the full screen width and
 * 96% of its height. Tapping a service returns that service's map to the caller in the "servico"
 * extra and closes the window. The Sair button closes it without setting a result.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.EpButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EstimativaDmResultEstimativaItemServicosActivity extends AsyncActivity {
	/**
	 * Static, so the click listener reads the same list that was loaded in onCreate.
	 */
	public static ArrayList<HashMap<String,String>> itens;
	private HashMap<String, String> estimativa = null;
	private HashMap<String, String> container  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estimativa_dm_result_estimativa_item_servicos);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		// Only the height is reduced. For example, a 2000-pixel-tall display gives a 1920-pixel
		// window.
		getWindow().setLayout(w, (int) (h * .96));

		Bundle b    = getIntent().getExtras();
		container   = (HashMap<String,String>) b.get("container");
		estimativa  = (HashMap<String,String>) b.get("estimativa");

		itens = (ArrayList<HashMap<String,String>>) b.get("itens");

		// With no items, no adapter or click listener is set, and only the close button works.
		if(itens != null && itens.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.wrapItensServices);
			ListItemAdapter adapter = new ListItemAdapter(EstimativaDmResultEstimativaItemServicosActivity.this, itens);
			adapter.setShowIconRight(true);
			adapter.setShowIconLeft(false);
			adapter.setDrawableIconRight(R.drawable.arrow_cinza);
			// Each row shows SERV_NOME on its first line and SERV_TP_CALC on its second.
			adapter.setFirstLine("SERV_NOME");
			adapter.setSecondLine("SERV_TP_CALC");
			listView.setAdapter(adapter);

			//Agir se clicado no item
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//Preenche serviço
					Intent it = new Intent();
					it.putExtra("servico", itens.get(position));
					// Result code 0 equals Activity.RESULT_CANCELED, so the caller has to
					// recognise a pick by the "servico" extra rather than by the code.
					setResult(0, it);
					finish();
				}
			});
		}

		//Fechar modal
		((EpButton) findViewById(R.id.btnSair)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing without setResult gives the caller RESULT_CANCELED with no data.
				finish();
			}
		});
	}

	@Override
	public void SetReturnDados(Serializable object) {}
}

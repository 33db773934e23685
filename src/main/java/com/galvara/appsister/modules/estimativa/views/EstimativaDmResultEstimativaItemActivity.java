/*
 * Edits one item of a container's repair estimate, or creates one when no existing item arrives.
 * onCreate reads the container, estimate, lists and optional item from the Intent extras and
 * attaches focus listeners to the four code fields (responsible, local, avaria, service). When one
 * of those fields loses focus, a REST lookup runs, and its reply comes back through
 * SetReturnDados, which stores the chosen record in a static map and shows its name. Save checks
 * the form, posts EstimativaDmItemSave, and when the reply arrives it shows an alert and after a
 * delay returns the SOMA_* totals to the caller and finishes.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class EstimativaDmResultEstimativaItemActivity extends AsyncActivity {

	/**
	 * These maps are static, so they live on in the process after the activity closes and are
	 * shared by every instance; onCreate overwrites them from the extras each time.
	 */
	private static HashMap<String, String> estimativa = null;
	private static HashMap<String, String> container = null;
	private static HashMap<String, String> item = null;

	private EpEditText fieldComprimento;
	private EpEditText fieldLargura;
	private EpEditText fieldQtd;
	private EpEditText fieldObservacao;
	private Spinner spnUpgrade;
	private EpEditText fieldServico;
	private EpEditText fieldAvaria;
	private EpEditText fieldLocal;
	private EpEditText fieldResponsavel;
	/**
	 * Each *_code string holds the field text captured when that field gained focus. On focus loss
	 * it is compared with the current text so that an unchanged code does not trigger a second
	 * lookup.
	 */
	private String respo_code;
	private String local_code;
	private String servico_code;
	private String avaria_code;
	/**
	 * The records currently selected for the item, with null meaning none is chosen. validate
	 * requires all four, and save reads their id keys.
	 */
	private static HashMap<String, String> avaria;
	private static HashMap<String, String> servico;
	private static HashMap<String, String> local;
	private static HashMap<String, String> responsavel;
	private static ArrayList<HashMap<String, String>> responsaveis;
	private static ArrayList<HashMap<String, String>> oficinas;
	/**
	 * Spinner position equals array index: 0 is "Não", 1 is "SIM". FillValues selects 1 for an
	 * item with ITES_ADICIONAL set, and save sends "T" only for "SIM".
	 */
	private String sim_nao[] = { "Não", "SIM" };
	private Spinner spnOficina;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estimativa_dm_result_estimativa_item);

		/* loader */		
		Bundle b = getIntent().getExtras();
		
		// container is used without null checks below and in save, so the caller must always
		// supply it.
		container = (HashMap<String, String>) b.get("container");
		estimativa = (HashMap<String, String>) b.get("estimativa");		
		responsaveis = (ArrayList<HashMap<String, String>>) b.get("responsaveis");
		oficinas = oficinas = (ArrayList<HashMap<String, String>>) b.get("oficinas");
		
		// With no item the static selections are reset, so records left from an earlier item do
		// not carry over into a new one. With an item, FillValues rebuilds them.
		if (b.containsKey("item")) {
			item = (HashMap<String, String>) b.get("item");	
		} else {
			item = null;
			responsavel = null;
			avaria = null;
			local = null;
			servico = null;
		}

		// Only edit mode changes the title, using the item's ITEM value.
		if (item != null) {
			((EpTextView) findViewById(R.id.labelTitle))
			.setText("Alterar Item (" + item.get("ITEM") + ")");	
		}
		((EpTextView) findViewById(R.id.detailContainer))
		.setText(container.get("CONTAINER"));
		((EpTextView) findViewById(R.id.detailTipo))
		.setText(container.get("ISO"));
		
		((EpButton) findViewById(R.id.btnSair))
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Leaves at once without the confirmation that onBackPressed asks for and without
				// setting a result.
				finish();
			}
		});

		fieldComprimento = ((EpEditText) findViewById(R.id.txtComprimento));
		fieldLargura = ((EpEditText) findViewById(R.id.txtLargura));
		fieldQtd = ((EpEditText) findViewById(R.id.txtQtd));
		fieldObservacao = ((EpEditText) findViewById(R.id.txtObservacao));

		// FillUpgrade must run before FillValues, which calls spnUpgrade.setSelection. FillValues
		// fills the code fields after their listeners exist, but setText does not change focus, so
		// no lookup fires.
		BindResponsavel();		
		BindLocal();
		BindAvaria();
		BindServico();
		FillUpgrade();
		BindSave();
		FillValues();
	}
	
	/**
	 * Copies the item's flat keys into the four selection maps under the key names that lookup
	 * replies use, e.g. item "RESP" becomes "RESPO_CODE", so validate and save read loaded and
	 * looked-up records the same way.
	 */
	private void FillValues() {
		if (item != null) {
			// Stored values use a decimal comma and are shown with a point. Save reverses this, so
			// "2,5" displays as "2.5" and is sent back as "2,5".
			fieldComprimento.setText(item.get("COMP").replace(",", "."));
			fieldLargura.setText(item.get("LARG").replace(",", "."));
			fieldQtd.setText(item.get("QTD"));
			fieldObservacao.setText(item.get("ITES_OBSERVACAO"));
			
			if (!item.get("ITES_ADICIONAL").equals("")) {
				spnUpgrade.setSelection(1);
			}
			
			responsavel = new HashMap<String, String>();
			responsavel.put("RESPO_ID",item.get("RESPO_ID"));
			responsavel.put("RESPO_CODE",item.get("RESP"));
			responsavel.put("RESPO_NOME",item.get("RESPO_NOME"));
			((EpEditText) findViewById(R.id.txtRespoCode))
			.setText(responsavel.get("RESPO_CODE"));
			((EpTextView) findViewById(R.id.detailRespoNome))
			.setText(responsavel.get("RESPO_NOME"));
			
			local = new HashMap<String, String>();
			local.put("LOCAL_ID",item.get("LOCAL_ID"));
			local.put("LOCAL_CODE",item.get("LOCAL"));
			local.put("LOCAL_NOME",item.get("LOCAL_NOME"));
			((EpEditText) findViewById(R.id.txtLocalCode))
			.setText(local.get("LOCAL_CODE"));
			((EpTextView) findViewById(R.id.detailLocalNome))
			.setText(local.get("LOCAL_NOME"));
			
			avaria = new HashMap<String, String>();
			avaria.put("DAMAG_ID",item.get("DAMAG_ID"));
			avaria.put("DAMAG_CODE",item.get("AVAR"));
			avaria.put("DAMAG_NOME",item.get("AVARIA_NOME"));
			((EpEditText) findViewById(R.id.txtAvariaCode))
			.setText(avaria.get("DAMAG_CODE"));
			((EpTextView) findViewById(R.id.detailAvariaNome))
			.setText(avaria.get("DAMAG_NOME"));
			
			// servico also keeps REPARM_ID, SERV_TP_CALC and SERV_TP_EQUIP, because save sends
			// them.
			servico = new HashMap<String, String>();
			servico.put("REPARM_ID",item.get("REPARM_ID"));
			servico.put("SERV_ID",item.get("SERV_ID"));
			servico.put("SERV_CODE",item.get("SERV"));
			servico.put("SERV_NOME",item.get("SERV_NOME"));
			servico.put("SERV_TP_CALC", item.get("SERV_TP_CALC"));
			servico.put("SERV_TP_EQUIP", item.get("SERV_TP_EQUIP"));
			servico.put("SERV_TIPO", item.get("SERV_TIPO"));
			((EpEditText) findViewById(R.id.txtServCode))
			.setText(servico.get("SERV_CODE"));
			((EpTextView) findViewById(R.id.detailServNome))
			.setText(servico.get("SERV_NOME"));
		}
	}

	/**
	 * Metodo e disparado depois de carregar todas a activity de consulta por nome 
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the one used when the service chooser is opened from SetReturnDados. A
		// null intent means the chooser closed without a choice, and the previous servico is kept.
		if (requestCode == 0) {
			if (intent != null) {
				// Apos buscar a Activity de consultas o item e retornado
				servico = (HashMap<String, String>)intent.getExtras().get("servico");
				((EpEditText)findViewById(R.id.txtServCode)).setText(fieldServico.getText().toString().toUpperCase());
				((EpTextView)findViewById(R.id.detailServNome)).setText(servico.get("SERV_NOME"));	
				FocusServico();				
			}
		} 
	}
	
	/**
	 * Runs whenever a service is picked and sets both dimension fields to "0". validate only
	 * checks for empty text, so "0" passes.
	 */
	private void FocusServico() {
		fieldComprimento.setText("0");
		fieldLargura.setText("0");
	}
	
	
	/**
	 * Metodo sobrescrito par receber dados da classe que herdou o Objeto AsyncActivity
	 */
	public void SetReturnDados(Serializable object) {
		
		// The reply type chooses the branch: ObjLoadByCode comes from the code lookups, ObjList
		// from the service search, and HashMap from the save.
		if (object != null && object instanceof ObjLoadByCode ) {
			ObjLoadByCode obj = (ObjLoadByCode) object;
			if (obj.getSuccess()) {
				// getOpt carries back the tag given with setOpt on the request, which decides
				// which selection and which field pair receive the record.
				if (obj.getOpt().equals("avaria")) {
					avaria = obj.getContainer();
					((EpEditText)findViewById(R.id.txtAvariaCode)).setText(avaria.get("DAMAG_CODE"));
					((EpTextView)findViewById(R.id.detailAvariaNome)).setText(avaria.get("DAMAG_NOME"));					
				} else if (obj.getOpt().equals("local")) {
					local = obj.getContainer();
					((EpEditText)findViewById(R.id.txtLocalCode)).setText(local.get("LOCAL_CODE"));
					((EpTextView)findViewById(R.id.detailLocalNome)).setText(local.get("LOCAL_NOME"));					
				} else if (obj.getOpt().equals("responsavel")) {
					responsavel = obj.getContainer();
					((EpEditText)findViewById(R.id.txtRespoCode)).setText(responsavel.get("RESPO_CODE"));
					((EpTextView)findViewById(R.id.detailRespoNome)).setText(responsavel.get("RESPO_NOME"));					
				}
				
			} else {
				// A failed lookup clears the selection and the cached code, so typing the same
				// code again sends a new request. Focus returns to the field for avaria and
				// responsavel, but not for local.
				if (obj.getOpt().equals("avaria")) {
					PopUp.Alert(this, "ATENÇÃO", "Avaria não Encontrada!");
					avaria = null; 
					avaria_code = "";
					((EpEditText)findViewById(R.id.txtAvariaCode)).setText("");
					((EpTextView)findViewById(R.id.detailAvariaNome)).setText("");					
					((EpEditText)findViewById(R.id.txtAvariaCode)).requestFocus();
				} else if (obj.getOpt().equals("local")) {
					PopUp.Alert(this, "ATENÇÃO", "Local não Encontrado!");
					local = null; 
					local_code = "";
					((EpEditText)findViewById(R.id.txtLocalCode)).setText("");
					((EpTextView)findViewById(R.id.detailLocalNome)).setText("");					
				} else if (obj.getOpt().equals("responsavel")) {
					PopUp.Alert(this, "ATENÇÃO", "Responsável não Encontrado!");
					responsavel = null; 
					respo_code = "";
					((EpEditText)findViewById(R.id.txtRespoCode)).setText("");
					((EpTextView)findViewById(R.id.detailRespoNome)).setText("");
					((EpEditText)findViewById(R.id.txtRespoCode)).requestFocus();
				}				
			}
			
		} else if (object != null && object instanceof ObjList ) {
			// Resposta da consulta
			ArrayList<HashMap<String, String>> list = ((ObjList) object).getItens();
			// 0 results shows an alert, 1 is taken directly, and more opens the chooser with
			// request code 0, whose answer arrives in onActivityResult.
			if (list.size() == 0) {
				// Exibe o alerta falando que nao encontrou nada
				PopUp.Alert(this, "ATENÇÃO", "Serviço não Encontrado!");
			} else if (list.size() == 1) {
				// Encontrou so 1, preenche os campos com o mesmo
				servico = list.get(0);
				((EpEditText)findViewById(R.id.txtServCode)).setText(fieldServico.getText().toString().toUpperCase());
				((EpTextView)findViewById(R.id.detailServNome)).setText(servico.get("SERV_NOME"));
				FocusServico();
			} else {
				// Chama a activity de escolha do item buscado				
				Intent myIntent = new Intent(EstimativaDmResultEstimativaItemActivity.this, EstimativaDmResultEstimativaItemServicosActivity.class);
				myIntent.putExtra("itens", list);
				// chama activty
				startActivityForResult(myIntent, 0);		
			}			
					
			
		} else if (object != null && object instanceof HashMap) {
			
			// A HashMap reply is taken as the save result. An ALERT key appends its text and
			// raises the delay before closing from 2000 to 5000 ms.
			final HashMap<String, String> result = (HashMap<String, String>) object;
			String msg = "Operação Realizada Com Sucesso!";
			int delay = 2000;
			if (result.containsKey("ALERT")) {
				msg += "\n"+result.get("ALERT");
				delay = 5000;				
			}
			PopUp.Alert(this, "Atenção", msg);
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent it = new Intent();					
					// The reply must carry SOMA_QTD_HH, SOMA_HH and SOMA_MAT, since toString is
					// called on each. The result code is RESULT_CANCELED, so the caller reads
					// these extras under that code.
					it.putExtra("SOMA_QTD_HH", result.get("SOMA_QTD_HH").toString());
					it.putExtra("SOMA_HH", result.get("SOMA_HH").toString());
					it.putExtra("SOMA_MAT", result.get("SOMA_MAT").toString());				
					setResult(RESULT_CANCELED, it);
					finish();
				}
			}, delay);
		}		
	}
	
	private void FillOficinas() {
		spnOficina = ((Spinner) findViewById(R.id.spnOficina));
		// Slot 0 is a placeholder, so spinner position p maps to oficinas index p-1. With 3
		// workshops the array has 4 entries.
		String[] array = new String[oficinas != null && oficinas.size() > 0 ? oficinas.size()+1 : 1];
		array[0] = " ----- Selecione ----- ";		
		int i = 0;
		for(HashMap<String, String> o : oficinas) {
			array[i+1] = o.get("OFIC_NOME").toString();
			i++;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, array);
		spnOficina.setAdapter(adapter);
	}

	private void FillUpgrade() {
		spnUpgrade = ((Spinner) findViewById(R.id.spnUpgrade));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout._spinner_item, sim_nao);
		spnUpgrade.setAdapter(adapter);
	}

	/**
	 * Same pattern as avaria and local. On focus gain the text is captured. On focus loss,
	 * non-empty changed text is sent uppercased to ReparoResponsavelByCode tagged "responsavel",
	 * and empty text clears the selection. Example: leaving "AB" untouched sends nothing, while
	 * changing it to "ac" sends "AC".
	 */
	private void BindResponsavel() {
		fieldResponsavel = ((EpEditText)findViewById(R.id.txtRespoCode));
		fieldResponsavel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					respo_code = fieldResponsavel.getText().toString();
				}
				
				if (!hasFocus && fieldResponsavel.getText() != null &&
					!fieldResponsavel.getText().toString().equals("") &&
					!fieldResponsavel.getText().toString().equals(respo_code)) {					

					RestOpGetByCode rest = new RestOpGetByCode(EstimativaDmResultEstimativaItemActivity.this);
					rest.FILE = "estimativa.asmx";
					rest.OPERATION_NAME = "ReparoResponsavelByCode";
					rest.setOpt("responsavel");
					rest.addParam("code", fieldResponsavel.getText().toString().toUpperCase());
					rest.execute(new String[] {});				
				} else if (!hasFocus && (fieldResponsavel.getText() == null || fieldResponsavel.getText().toString().equals(""))) {
					responsavel = null; 
					respo_code = "";
					((EpEditText)findViewById(R.id.txtRespoCode)).setText("");
					((EpTextView)findViewById(R.id.detailRespoNome)).setText("");
				}
			}
		});
	}
	
	/**
	 * Lookup for avaria via ReparoAvariaByCode, tagged "avaria", with the same focus rules as
	 * BindResponsavel.
	 */
	private void BindAvaria() {
		fieldAvaria = ((EpEditText)findViewById(R.id.txtAvariaCode));
		fieldAvaria.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					avaria_code = fieldAvaria.getText().toString();
				}
				
				if (!hasFocus && fieldAvaria.getText() != null &&
					!fieldAvaria.getText().toString().equals("") &&
					!fieldAvaria.getText().toString().equals(avaria_code)) {					

					RestOpGetByCode rest = new RestOpGetByCode(EstimativaDmResultEstimativaItemActivity.this);
					rest.FILE = "estimativa.asmx";
					rest.OPERATION_NAME = "ReparoAvariaByCode";
					rest.setOpt("avaria");
					rest.addParam("code", fieldAvaria.getText().toString().toUpperCase());
					rest.execute(new String[] {});				
				} else if (!hasFocus && (fieldAvaria.getText() == null || fieldAvaria.getText().toString().equals(""))) {
					avaria = null; 
					avaria_code = "";
					((EpEditText)findViewById(R.id.txtAvariaCode)).setText("");
					((EpTextView)findViewById(R.id.detailAvariaNome)).setText("");
				}
			}
		});
	}
	
	/**
	 * Lookup for local via ReparoLocalByCode, tagged "local". The selected local also feeds the
	 * service search in BindServico.
	 */
	private void BindLocal() {
		fieldLocal = ((EpEditText)findViewById(R.id.txtLocalCode));
		fieldLocal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					local_code = fieldLocal.getText().toString();
				}
				
				if (!hasFocus && fieldLocal.getText() != null &&
					!fieldLocal.getText().toString().equals("") &&
					!fieldLocal.getText().toString().equals(local_code)) {					

					RestOpGetByCode rest = new RestOpGetByCode(EstimativaDmResultEstimativaItemActivity.this);
					rest.FILE = "estimativa.asmx";
					rest.OPERATION_NAME = "ReparoLocalByCode";
					rest.setOpt("local");
					rest.addParam("code", fieldLocal.getText().toString().toUpperCase());
					rest.execute(new String[] {});				
				} else if (!hasFocus && (fieldLocal.getText() == null || fieldLocal.getText().toString().equals(""))) {
					local = null; 
					local_code = "";
					((EpEditText)findViewById(R.id.txtLocalCode)).setText("");
					((EpTextView)findViewById(R.id.detailLocalNome)).setText("");
				}
			}
		});
	}	
	
	/**
	 * Unlike the other three fields, servico_code is not compared here, so every focus loss with
	 * non-empty text runs a new search, even when the text is unchanged.
	 */
	private void BindServico() {
		fieldServico = ((EpEditText)findViewById(R.id.txtServCode));
		fieldServico.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					servico_code = fieldServico.getText().toString();
				}				
				
				if (!hasFocus && fieldServico.getText() != null &&
					!fieldServico.getText().toString().equals("")) {					

					RestOpObjList rest = new RestOpObjList(EstimativaDmResultEstimativaItemActivity.this);
					rest.FILE = "estimativa.asmx";
					rest.OPERATION_NAME = "ReparoServicoByCode";
					rest.addParam("code", fieldServico.getText().toString().toUpperCase());
					// The search is narrowed by container data, the selected local code (empty
					// when none is chosen) and the logged-in user's depot, so choosing the local
					// first changes what is found.
					rest.addParam("arm_id", container.get("ARM_ID"));
					rest.addParam("cntr_tipo", container.get("TYPE_TIPO"));
					rest.addParam("cntr_id", container.get("CNTR_ID"));
					rest.addParam("local", local != null ? local.get("LOCAL_CODE") : "");
					rest.addParam("depot", Program.USER.get("DEPOT_ID"));					
					rest.execute(new String[] {});				
				} else if (!hasFocus && (fieldServico.getText() == null || fieldServico.getText().toString().equals(""))) {
					servico = null; 
					servico_code = "";
					((EpEditText)findViewById(R.id.txtServCode)).setText("");
					((EpTextView)findViewById(R.id.detailServNome)).setText("");
				}
			}
		});
	}	
	
	private void BindSave() {
		((EpButton) findViewById(R.id.btnSalvar))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Hides the soft keyboard before any alert from validate or the save
						// appears.
						getWindow().setSoftInputMode(
								LayoutParams.SOFT_INPUT_STATE_HIDDEN);

						if (validate()) {
							// Without a connection nothing is sent and NoInternetActivity opens
							// with EstimativaDmConsultaActivity as its destination.
							if (Helper.CheckConection(EstimativaDmResultEstimativaItemActivity.this)) {
								RestOpObject rest = new RestOpObject(EstimativaDmResultEstimativaItemActivity.this);
								rest.FILE = "estimativa.asmx";
								rest.OPERATION_NAME = "EstimativaDmItemSave";								
								// "0" for a missing estimate or item id marks a new record.
								// Editing sends the loaded ITES_ID.
								rest.addParam("esmt_id", estimativa != null ? estimativa.get("ESMT_ID") : "0");
								rest.addParam("ites_id", item != null ? item.get("ITES_ID") : "0");
								rest.addParam("arm_id", container.get("ARM_ID"));								
								// Empty CRUN_ID and PRECAD_ID are sent as "0" rather than as empty
								// strings.
								rest.addParam("crun_id", container.get("CRUN_ID").equals("") ? "0" : container.get("CRUN_ID"));
								rest.addParam("precad_id", !container.get("PRECAD_ID").equals("") ? container.get("PRECAD_ID") : "0");
								// These reads depend on validate having confirmed that servico,
								// responsavel, local and avaria are set.
								rest.addParam("reparm_id", servico.get("REPARM_ID"));
								rest.addParam("resp_id", responsavel.get("RESPO_ID"));
								rest.addParam("responsavel", responsavel.get("RESPO_CODE"));
								rest.addParam("local_id", local.get("LOCAL_ID"));
								rest.addParam("avaria_id", avaria.get("DAMAG_ID"));
								rest.addParam("servico_id", servico.get("SERV_ID"));
								// Converts back to the decimal comma that FillValues replaced with
								// a point.
								rest.addParam("comprimento", ((EpEditText) findViewById(R.id.txtComprimento)).getText().toString().replace(".", ","));
								rest.addParam("largura", ((EpEditText) findViewById(R.id.txtLargura)).getText().toString().replace(".", ","));
								rest.addParam("qtd", ((EpEditText) findViewById(R.id.txtQtd)).getText().toString());
								rest.addParam("observacao", ((EpEditText) findViewById(R.id.txtObservacao)).getText().toString());
								rest.addParam("upgrade", sim_nao[spnUpgrade.getSelectedItemPosition()].equals("SIM") ? "T" : "");
								
								System.out.println("==============================> TP_CALC: "+servico.get("SERV_TP_CALC"));
								// Empty calculation type and equipment type default to "Q" and
								// "CON".
								rest.addParam("tipo_calc", servico.get("SERV_TP_CALC").equals("") ? "Q" : servico.get("SERV_TP_CALC"));
								rest.addParam("servico_tp_equip", servico.get("SERV_TP_EQUIP").equals("") ? "CON" : servico.get("SERV_TP_EQUIP"));
								System.out.println("==============================> VALOR_HH: "+container.get("HH").replace(".", ","));
								// The container's HH and HHREEF rates are also sent with a decimal
								// comma.
								rest.addParam("valor_hh", container.get("HH").replace(".", ","));
								System.out.println("==============================> VALOR_HHREEF: "+container.get("HHREEF").replace(".", ","));								
								rest.addParam("valor_hh_maq", container.get("HHREEF").replace(".", ","));
								rest.addParam("cntr_tipo", container.get("TYPE_TIPO"));
								
								rest.addParam("usua_id",
										Program.USER.get("USUA_ID"));
								rest.addParam("login",
										Program.USER.get("USUA_LOGIN"));
								rest.addParam("depot_id",
										Program.USER.get("DEPOT_ID"));								
								rest.execute(new String[] {});
							} else {
								// No connection means nothing is sent, and NoInternetActivity
								// opens with EstimativaDmConsultaActivity as its destination.
								Intent i = new Intent(
										EstimativaDmResultEstimativaItemActivity.this,
										NoInternetActivity.class);
								i.putExtra("destino",
									EstimativaDmConsultaActivity.class);
								startActivity(i);
							}
						}
					}
				});
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows its alert and returns false. The
	 * text fields are only checked for emptiness. responsavel is checked only for null, while
	 * local, avaria and servico also need their id key.
	 */
	private boolean validate() {
		EpEditText comp = (EpEditText) findViewById(R.id.txtComprimento);
		EpEditText larg = (EpEditText) findViewById(R.id.txtLargura);
		EpEditText qtd = (EpEditText) findViewById(R.id.txtQtd);
		EpEditText obs = (EpEditText) findViewById(R.id.txtObservacao);	
		
		if (comp.getText().toString() == null || comp.getText().toString().equals("")) {
			PopUp.Alert(EstimativaDmResultEstimativaItemActivity.this, "Atenção","É Necessário Informar o Comprimento!");
			return false;
		} else if (larg.getText().toString() == null || larg.getText().toString().equals("")) {
			PopUp.Alert(EstimativaDmResultEstimativaItemActivity.this, "Atenção","É Necessário Informar a Largura!");
			return false;
		} else if (qtd.getText().toString() == null || qtd.getText().toString().equals("")) {
			PopUp.Alert(EstimativaDmResultEstimativaItemActivity.this, "Atenção","É Necessário Informar a Quantidade!");
			return false;
		} else if (responsavel == null) {
			PopUp.Alert(EstimativaDmResultEstimativaItemActivity.this, "Atenção","É Necessário Informar o Responsável!");
			return false;
		} else if (local == null || !local.containsKey("LOCAL_ID")) {
			PopUp.Alert(EstimativaDmResultEstimativaItemActivity.this, "Atenção","É Necessário Informar o Local!");
			return false;
		} else if (avaria == null || !avaria.containsKey("DAMAG_ID")) {
			PopUp.Alert(EstimativaDmResultEstimativaItemActivity.this, "Atenção","É Necessário Informar a Avaria!");
			return false;
		} else if (servico == null || !servico.containsKey("SERV_ID")) {
			PopUp.Alert(EstimativaDmResultEstimativaItemActivity.this, "Atenção","É Necessário Selecionar o Tipo da Carga!");
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Metodo sobrescrito para fechar a activity 
	 */
	public void onBackPressed() {
		// Only the confirm callback closes the activity. Dismissing the dialog keeps the item
		// screen open, and no result is set.
		PopUp.Confirm(EstimativaDmResultEstimativaItemActivity.this, "Atenção",	"Deseja Sair do Item da Avaria?", new Callable<Void>() {					
			@Override
			public Void call() throws Exception {
				Fechar();
				return null;
			}
		});
	}
	
	private void Fechar() {
		finish();
	}	
}

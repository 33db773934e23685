/*
 * Shows a container pre-registration map passed in the launching intent, lets the user confirm its
 * receipt, and then returns to the previous screen. Save either opens a signature screen first or
 * calls the remote ReceberContainer operation directly. A returned signature arrives in
 * onActivityResult, which stores it and then saves. The server reply reaches SetReturnDados, which
 * on success may print a receipt before reopening the prior screen. The precadastro map drives the
 * display, whether the button works, and every request parameter, so onCreate must set it before
 * FillData and BindSave run.
 */
package com.galvara.appsister.modules.recebimento.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.assinatura.lib.HelperAssinatura;
import com.galvara.appsister.modules.assinatura.views.AssinaturaActivity;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.templates.RecebimentoReport;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class RecebimentoResultActivity extends AsyncActivity {
	
	/**
	 * Index into Program.PERMISSOES, used for the toolbar title and passed on to whichever screen
	 * opens next.
	 */
	private int item;
	/**
	 * "saidahub" makes Init open SaidaHubActivity; any other value opens RecebimentoActivity, and
	 * a null value makes Init throw.
	 */
	private String opt;
	/**
	 * Number of printed copies; stays 1 unless the configuration holds CONF_COPIA_INTER_IN.
	 */
	private int vias = 1;
	private EpButton btn;
	/**
	 * These three stay null until a valid signature returns, so an unsigned save sends null for
	 * the name and file.
	 */
	private String assinatura_name = null;
	private String assinatura_uri = null;
	private String assinatura_file = null;
	
	/**
	 * Static, so each onCreate overwrites the value shared by every instance.
	 */
	private static HashMap<String, String> precadastro = null;
	/**
	 * Last server reply, kept so Print can render it.
	 */
	private static HashMap<String, String> intercambio;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recebimento_result);
		Bundle b = getIntent().getExtras();
		this.opt = b.getString("opt");
		// Unboxing cast, so a missing "item" extra throws a NullPointerException.
		this.item = (int) b.get("item");
		this.precadastro = (HashMap<String, String>) b.get("precadastro");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);		
		toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.btn = (EpButton) findViewById(R.id.btnSave);
		// FillData needs btn already found because it may hide it, and BindSave reads the same
		// map.
		FillData();
		BindSave();
		
		Configuracao c = Program.CONFIG;
		// A non-numeric value makes parseInt throw; for example "2" prints two copies.
		if(c != null && c.getValues().containsKey("CONF_COPIA_INTER_IN")) {
			vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_IN"));
		}
	}
	
	/**
	 * A listener is attached only when SUCCESS and SIT_STAT both parse as true, ignoring case;
	 * otherwise the button does nothing, and FillData has already hidden it when SIT_STAT is
	 * false.
	 */
	private void BindSave() {
		if(this.precadastro != null && this.precadastro.containsKey("SUCCESS") && Boolean.parseBoolean(this.precadastro.get("SUCCESS"))) {
			if(Boolean.parseBoolean(this.precadastro.get("SIT_STAT"))) {
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (validate()) {
							String csign = PreferencesHelper.Load(RecebimentoResultActivity.this, "SIGN_RECEBIMENTO", String.class);
							// The SIGN_RECEBIMENTO preference set to "1" requires a signature
							// before saving.
							if(csign != null && csign.equals("1")) {
								Assinar();
							}else {
								Salvar();
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Request code 0 must match the check in onActivityResult, or the signature is never used.
	 */
	private void Assinar() {
		Intent i = new Intent(this, AssinaturaActivity.class);
		i.putExtra("OPERACAO", "RECEBIMENTO");
		i.putExtra("CRUN_ID", "0");
		i.putExtra("PRECAD_ID", this.precadastro.get("PRECAD_ID"));
		i.putExtra("MOTORISTA", this.precadastro.get("PRECAD_MOTOR"));
		i.putExtra("CONTAINER", this.precadastro.get("CONTAINER"));
		startActivityForResult(i, 0);

	}
	
	/**
	 * Each parameter copies a precadastro key, so a missing key sends null. Only posicao comes
	 * from the user, the yard coordinates are fixed at "0", and the reply is handled in
	 * SetReturnDados.
	 */
	private void Salvar() {
		RestOpObject rest = new RestOpObject(RecebimentoResultActivity.this);
		rest.FILE = "recebimento.asmx";
		rest.OPERATION_NAME = "ReceberContainer";
		rest.addParam("precad_id", this.precadastro.get("PRECAD_ID"));
		rest.addParam("container", this.precadastro.get("CONTAINER"));
		rest.addParam("pre_status", this.precadastro.get("STAT_CODE"));
		rest.addParam("carga_id", this.precadastro.get("CARG_ID"));
		rest.addParam("cntr_id", this.precadastro.get("CNTR_ID"));
		rest.addParam("actvy_id", this.precadastro.get("ACTVY_ID"));
		rest.addParam("arm_id", this.precadastro.get("ARM_ID"));
		rest.addParam("moto_id", this.precadastro.get("MOTO_ID"));
		rest.addParam("moto_nome", this.precadastro.get("PRECAD_MOTOR"));
		rest.addParam("moto_cpf", this.precadastro.get("PRECAD_RG"));
		rest.addParam("placa", this.precadastro.get("PLACA"));
		rest.addParam("transp_id", this.precadastro.get("TRANSP_ID"));
		rest.addParam("depot_id", this.precadastro.get("DEPOT_ID"));
		rest.addParam("term_id", this.precadastro.get("TERM_ID"));
		rest.addParam("nr_os", this.precadastro.get("SCHE_SOLSERV"));
		rest.addParam("bl", this.precadastro.get("PRECAD_BL"));
		rest.addParam("nav_id", this.precadastro.get("NAV_ID"));
		rest.addParam("viagem", this.precadastro.get("VIAGEM"));
		rest.addParam("cliente_id", this.precadastro.get("CLIENTE_ID"));
		rest.addParam("port_id", this.precadastro.get("PORT_ID"));
		rest.addParam("type_id", this.precadastro.get("TYPE_ID"));
		rest.addParam("type_tipo", this.precadastro.get("TYPE_TIPO"));
		
		// Free text, sent as typed, and it may be empty.
		String localizacao = ((EpEditText) findViewById(R.id.txtLocalizacao)).getText().toString();
		
		rest.addParam("posicao",localizacao);
		rest.addParam("patio","0");
		rest.addParam("rua","0");
		rest.addParam("quadra","0");
		rest.addParam("pilha","0");
		rest.addParam("altura","0");
		rest.addParam("profundidade","0");
		// Program.USER must be set, or this line throws.
		rest.addParam("user",Program.USER.get("USUA_LOGIN"));
		rest.addParam("assinatura_name", this.assinatura_name);
		rest.addParam("assinatura_file", this.assinatura_file);
		rest.execute();
	}
	
	private boolean validate() {
		boolean status = true;
		
		return status;
	}
	
	/**
	 * Nothing is filled when the map is missing or not successful, so the layout keeps its
	 * defaults.
	 */
	private void FillData() {
		if(this.precadastro != null && this.precadastro.containsKey("SUCCESS") && Boolean.parseBoolean(this.precadastro.get("SUCCESS"))) {
			if(!Boolean.parseBoolean(this.precadastro.get("SIT_STAT"))) {
				this.btn.setVisibility(View.GONE);
			}
			((EpTextView) findViewById(R.id.detailSituacao)).setText(this.precadastro.get("SITUACAO"));
			
			LinearLayout ll = (LinearLayout) findViewById(R.id.wrapStatus);
			
			// SIT_COLOR must be a string that Color.parseColor accepts, such as "#00FF00", or it
			// throws IllegalArgumentException.
			ll.setBackgroundColor(Color.parseColor(this.precadastro.get("SIT_COLOR")));
			
			((EpTextView) findViewById(R.id.detailTipoEntrada)).setText(this.precadastro.get("ACTVY_NOME").trim().toUpperCase());
			// A trimmed PRECAD_MARCA of "pa" in any case gives PORTA, any other non-blank value
			// gives PORTO, and a blank or missing value hides the row.
			String modalidade = "";
			if(this.precadastro.get("PRECAD_MARCA") != null && !this.precadastro.get("PRECAD_MARCA").trim().equals("") ) {
				if(this.precadastro.get("PRECAD_MARCA").trim().toUpperCase().equals("PA")) {
					modalidade = "PORTA";
				} else {
					modalidade = "PORTO";
				}
				
				((EpTextView) findViewById(R.id.detailModalidade)).setText(modalidade);
			} else {
				LinearLayout l = (LinearLayout) findViewById(R.id.wrappModalidade);
				l.setVisibility(View.GONE);
			}
			
			((EpTextView) findViewById(R.id.detailContainer)).setText(this.precadastro.get("CONTAINER"));
			((EpTextView) findViewById(R.id.detailTipo)).setText(this.precadastro.get("TIPO"));
			((EpTextView) findViewById(R.id.detailTara)).setText(this.precadastro.get("CNTR_TARA"));
			((EpTextView) findViewById(R.id.detailMgw)).setText(this.precadastro.get("PRECAD_PAYLOAD"));
			((EpTextView) findViewById(R.id.detailClassificacao)).setText(this.precadastro.get("CARGA"));
			((EpTextView) findViewById(R.id.detailDtPrecad)).setText(this.precadastro.get("PRECAD_DATA"));
			((EpTextView) findViewById(R.id.detailArmador)).setText(this.precadastro.get("ARM_CODE") + " - " + this.precadastro.get("ARM_NOME"));
			((EpTextView) findViewById(R.id.detailStatus)).setText(this.precadastro.get("STAT_NOME"));
			((EpTextView) findViewById(R.id.detailTransportadora)).setText(this.precadastro.get("TRANSPORTADORA"));
			((EpTextView) findViewById(R.id.detailMotoCpf)).setText(this.precadastro.get("PRECAD_RG"));
			((EpTextView) findViewById(R.id.detailMotoNome)).setText(this.precadastro.get("PRECAD_MOTOR"));
			((EpTextView) findViewById(R.id.detailPlaca)).setText(this.precadastro.get("PLACA"));
			
			// Each seal is shown only when it is non-blank; otherwise its whole wrapper row is
			// hidden.
			String lexp1 = this.precadastro.get("LACRE_EXPORT");
			String lexp2 = this.precadastro.get("LACRE_TERMINAL");
			String lexp3 = this.precadastro.get("LACRE_LONA");
			
			if(lexp1 == null || lexp1.trim().equals("")) {
				LinearLayout l = (LinearLayout) findViewById(R.id.wrapperLacreExp1);
				l.setVisibility(View.GONE);
			}else {
				((EpTextView) findViewById(R.id.detailLacreExp1)).setText(lexp1);
			}

			if(lexp2 == null || lexp2.trim().equals("")) {
				LinearLayout l = (LinearLayout) findViewById(R.id.wrapperLacreExp2);
				l.setVisibility(View.GONE);
			}else {
				((EpTextView) findViewById(R.id.detailLacreExp2)).setText(lexp2);
			}

			if(lexp3 == null || lexp3.trim().equals("")) {
				LinearLayout l = (LinearLayout) findViewById(R.id.wrapperLacreExp3);
				l.setVisibility(View.GONE);
			}else {
				((EpTextView) findViewById(R.id.detailLacreExp3)).setText(lexp3);
			}
		}
	}
	
	/**
	 * Replies that are null or not a HashMap are ignored without any message.
	 */
	public void SetReturnDados(Serializable object) {
		if(object != null && object instanceof HashMap) {
			intercambio = (HashMap<String, String>) object;
			// On success, the work runs inside the callback given to the alert; any other reply
			// only shows an error, and the screen stays open.
			if(intercambio.containsKey("SUCCESS") && Boolean.parseBoolean(intercambio.get("SUCCESS").toString())) {
				PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!",new Callable<Void>() {
					@Override
					public Void call() {
						String cprint = PreferencesHelper.Load(RecebimentoResultActivity.this, "PRINT_RECEBIMENTO", String.class);
						System.out.println(" ===> CPRINT: " + cprint);
						// Printing happens only when PRINT_RECEBIMENTO is "1", and Init runs
						// either way, so the screen closes even after a failed print.
						if(cprint != null && cprint.equals("1")) {
							Print();
						}
						Init();
						return null;
					}
				});
			}else {
				PopUp.Alert ( this, "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte." );
			}
			
		}
	}
	
	/**
	 * Prints the stored reply with the configured number of copies and the driver signature path,
	 * which is null when no signature was taken.
	 */
	private void Print(){
		RecebimentoReport report = new RecebimentoReport ( this, "" );
		report.SetShowVia(true);
		report.SetVias(this.vias);
		report.SetImgSignMoto(assinatura_uri);

		try {
			// Exceptions are caught here so that the callback can still reach Init.
			report.Print ( this.intercambio );
		} catch (Exception e) {
			e.printStackTrace();
			PopUp.Alert(this, "ATENÇÃO", "Não foi possível imprimir o recebimento.");
		}
	}
	
	/**
	 * finish removes this screen so that Back does not return to an already saved receipt.
	 */
	private void Init() {
		Intent i = null;
		if(this.opt.equals("saidahub")) {
			i = new Intent(this, SaidaHubActivity.class);
		}else {
			i = new Intent(this, RecebimentoActivity.class);
		}
		i.putExtra("item", this.item);
		startActivity(i);
		finish();
	}

	/**
	 * This always opens RecebimentoActivity, whatever opt holds.
	 */
	public void onBackPressed() {
		Intent i = null;
		i = new Intent(this, RecebimentoActivity.class);
		i.putExtra("item", this.item);
		startActivity(i);
		finish();
	}
	
	public boolean onSupportNavigateUp() {
		// Returning true marks the up navigation as handled.
		onBackPressed();
		return true;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (intent != null) {
				Bundle b = intent.getExtras();
				// Both PATH and NAME must be non-empty; a cancelled or incomplete result saves
				// nothing, and the user must press save again.
				if(b.containsKey("PATH") && b.getString("PATH") != null && !b.getString("PATH").equals("") && b.getString("NAME") != null && !b.getString("NAME").equals("")) {
					// For example, PATH "/sdcard/sign" and NAME "a.png" give "/sdcard/sign/a.png".
					String uri = b.getString("PATH") + File.separator + b.getString("NAME");
					
					this.assinatura_name = b.getString("NAME");
					this.assinatura_uri = uri;
					// The image is encoded before Salvar runs, because Salvar reads
					// assinatura_file directly.
					this.assinatura_file = HelperAssinatura.EncodeImage(uri);
					Salvar();
				}
			}
		}
	}
}

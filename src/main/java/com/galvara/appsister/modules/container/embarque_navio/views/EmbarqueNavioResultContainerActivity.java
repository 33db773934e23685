/*
 * Shows the details of one container and sends its shipment to the embarque_navio service. onStart
 * binds the save button and fills the detail labels from the static container map, copying the ids
 * the request needs into instance fields. Saving requires a board position, then posts
 * EmbarcarContainer with those ids, the two seal fields, the position, the remark and the
 * logged-in user's login. A HashMap answer shows a success alert whose callback reopens
 * EmbarqueNavioActivity with the static item and finishes the host activity. The container map,
 * schedule, number and item are static, are set by the host before the fragment starts, and are
 * shared by all instances.
 */
package com.galvara.appsister.modules.container.embarque_navio.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class EmbarqueNavioResultContainerActivity extends AsyncFragment {
	/**
	 * Static and filled by SetContainer; LoadData reads it on every start, so SetContainer must
	 * run before onStart.
	 */
	private static HashMap<String, String> container;
	private static HashMap<String, String> objTransportadora = null;
	private static HashMap<String, String> intercambio;
	private static String ncontainer;
	private static HashMap<String, String> schedule;
	private static int item;

	private String tTransp = "";
	private String tCpf = "";
	private String tPlaca = "";

	/**
	 * Values copied from the container map by LoadData and sent by the save request; they stay
	 * empty until LoadData runs.
	 */
	private String crun_id = "";
	private String nr_container = "";
	private String tipo_id = "";
	private String arm_id = "";
	private String transp_id = "";
	private String port_id = "";
	private String scntr_id = "";
	private String nav_id = "";
	private String term_id = "";
	private String solic_serv = "";
	private String viagem = "";
	private String moto_id = "";
	private String bkg_id = "";
	private String precad_id = "";

	private EpTextView navio_viagem;
	private EpEditText transportadora;
	private EpEditText moto_nome;
	private EpEditText moto_cpf;
	private EpEditText placa;
	private EpEditText lacre_term;
	private EpEditText lacre_maq;

	public void setItem(int item) {
	    EmbarqueNavioResultContainerActivity.item = item;
	}

	public EmbarqueNavioResultContainerActivity() {

	}

	public static String getNcontainer() {
		return ncontainer;
	}

	public static void setNcontainer(String ncontainer) {
		EmbarqueNavioResultContainerActivity.ncontainer = ncontainer;
	}

	public void SetContainer(final HashMap<String, String> cntr) {
		container = cntr;
	}

	public void SetSchedule(final HashMap<String, String> schedule) {
		EmbarqueNavioResultContainerActivity.schedule = schedule;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		final View rootView = inflater.inflate(R.layout.activity_embarque_navio_result_container, null);
		return rootView;
	}

	@Override
	public void onStart() {
		// Views are looked up in the host activity rather than in this fragment's view, so the
		// fragment's layout must already be part of the activity when onStart runs; focus goes
		// first to the container label.
		EpTextView epTextView = (EpTextView) getActivity().findViewById(R.id.detailContainer);
		epTextView.requestFocus();
		navio_viagem = (EpTextView) getActivity().findViewById(R.id.detailNavioViagen);
		// BindSave can run before LoadData because the listener reads the ids only on click, after
		// LoadData has filled them.
		BindSave();
		LoadData();
		super.onStart();
	}

	private void LoadData() {
		// Every start shows the container's STAT_NOME in an alert before the fields are filled.
		PopUp.Alert(getActivity(), "Atenção", "Container no Status " + container.get("STAT_NOME") + "!");
		// The map must contain CRUN_NUMERO, since trim is called on it; only this value is
		// trimmed.
		nr_container = container.get("CRUN_NUMERO").trim();
		crun_id = container.get("CRUN_ID");

		((EpTextView) getActivity().findViewById(R.id.detailContainer)).setText(nr_container);

		tipo_id = container.get("TYPE_ID");
		((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(container.get("TYPE_CODE"));

		((EpTextView) getActivity().findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));

		// The arm_id sent is ARM_ID_OUT, while the labels show ARM_CODE and ARM_NOME.
		arm_id = container.get("ARM_ID_OUT");
		((EpTextView) getActivity().findViewById(R.id.detailArmCode)).setText(container.get("ARM_CODE"));

		((EpTextView) getActivity().findViewById(R.id.detailArmNome)).setText(container.get("ARM_NOME"));

		((EpTextView) getActivity().findViewById(R.id.detailBooking)).setText(container.get("BKG_NUMERO"));

		viagem = container.get("VIAGEM_OUT");

		// Joins ship code and outgoing voyage; for example, NAV_CODE "ABC" and VIAGEM_OUT "12"
		// show as "ABC / 12".
		navio_viagem.setText(container.get("NAV_CODE") + " / " + container.get("VIAGEM_OUT"));

		((EpTextView) getActivity().findViewById(R.id.detailExportador)).setText(container.get("CLIENTE_NOME"));

		nav_id = container.get("NAV_ID");
	}

	/**
	 * Only the board position is required; an empty one shows an alert, moves focus to that field
	 * and blocks the save, while the seals and remark may stay empty.
	 */
	private boolean validate() {
		if(((EpEditText) getActivity().findViewById(R.id.txtPosicaoBordo)).getText().toString().equals("")) {
			PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe a Posição de Bordo!");
			((EpEditText) getActivity().findViewById(R.id.txtPosicaoBordo)).requestFocus();
			return false;
		}
		return true;
	}

	private void BindSave() {
	    EpButton button = (EpButton) getActivity().findViewById(R.id.btnSave);
	    button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(validate()) {
					// The four text fields are read at click time, so each save sends whatever the
					// user typed last.
					RestOpObject rest = new RestOpObject(EmbarqueNavioResultContainerActivity.this);
					rest.FILE = "embarque_navio.asmx";
					rest.OPERATION_NAME = "EmbarcarContainer";
					rest.addParam("crun_id", crun_id);
					rest.addParam("container", nr_container);
					rest.addParam("type_id", tipo_id);
					rest.addParam("arm_id", arm_id);
					rest.addParam("nav_id", nav_id);
					rest.addParam("viagem", viagem);
					rest.addParam("lacre_terminal", ((EpEditText) getActivity().findViewById(R.id.txtLacreTerminal)).getText().toString());
					rest.addParam("lacre_maquinario", ((EpEditText) getActivity().findViewById(R.id.txtLacreMaquinario)).getText().toString());
					rest.addParam("posicao", ((EpEditText) getActivity().findViewById(R.id.txtPosicaoBordo)).getText().toString());
					rest.addParam("observacao",  ((EpEditText) getActivity().findViewById(R.id.txtObservacao)).getText().toString());
					// The login comes from Program.USER.
					rest.addParam("user", Program.USER.get("USUA_LOGIN"));
					rest.execute();
				}
			}
		});
	}

    @Override
    public void SetReturnDados(final Serializable object) {
        // Only a HashMap answer counts as success; any other answer, null included, does nothing
        // here.
        if(object != null && object instanceof HashMap) {
            PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!",
                    new Callable<Void>() {
                        @Override
                        public Void call() {
                            // Init is passed as the alert's callback rather than called directly
                            // after the alert.
                            Init();
                            return null;
                        }
                    });
        }
    }

    private void Init() {
	    // Opens the search screen with the static item and finishes the host activity, leaving the
	    // result tabs.
	    Intent i = new Intent(getActivity(), EmbarqueNavioActivity.class);
	    i.putExtra("item", item);
	    startActivity(i);
	    getActivity().finish();
    }
}

/*
 * Container tab of the removal result: it shows the container's fields, lets the user pick a new
 * location, and sends the removal. Tapping the new-position field opens PosicionamentoActivity for
 * a result. A reply with code 91 fills the location maps and the position text. Save sends
 * RemocaoRemover to container.asmx, and RestOpRemover's callback either confirms and returns to
 * RemoverActivity or shows the error. SetContainer must be called before the fragment starts,
 * because Init reads the container map.
 */
package com.galvara.appsister.modules.container.remover.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.remover.lib.RestOpRemover;
import com.galvara.appsister.modules.localizacao.views.PosicionamentoActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class RemoverResultCntrActivity extends AsyncFragment {

    /**
     * Read from the container map in Init and sent with the removal request.
     */
    private String crun_id;
    private String depot, local_anterior, login, origem;
    private int item;
    /**
     * Static, set by the parent through SetContainer and shared by all instances; the last call
     * wins.
     */
    private static HashMap<String, String> container;
    private EpEditText destino;
    private EpTextView posicao;
    /**
     * Set only in onActivityResult. Save reads rua, quadra, pilha and altura after checking only
     * that the position text is non-empty.
     */
    public HashMap<String, String> rua, quadra, pilha, altura, profundidade;

    public void setItem(int item){
        this.item = item;
    }

    public void SetContainer(HashMap<String, String> cntr){
        container = cntr;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the layout params of the container view are not applied.
        return inflater.inflate(R.layout.activity_remover_result_cntr, null);
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Null from a failed request, and any other type, is ignored.
        if (object != null && object instanceof HashMap){
            HashMap<String, String> result = (HashMap<String, String>) object;
            // SUCCESS arrives as a string, so it is compared with "true".
            if (result.get("SUCCESS").equals("true")) {
                // The Callable given to the alert reopens RemoverActivity with item and finishes
                // the host activity, which leaves the result screen.
                PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Intent i = new Intent(getActivity(), RemoverActivity.class);
                        i.putExtra("item", item);
                        startActivity(i);
                        getActivity().finish();
                        return null;
                    }
                });
            } else {
                PopUp.Alert(getActivity(), "Atenção", result.get("ERROR"));
            }
        }
    }

    @Override
    public void onStart() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Init runs on every start, so the fields and listeners are rebound each time, for example
        // on return from PosicionamentoActivity.
        Init();
        super.onStart();
    }

    private void Init() {
        // prepare params
        crun_id = container.get("CRUN_ID");
        depot = container.get("DEPOT_ID");
        local_anterior = container.get("CRUN_LOCAL");
        origem = container.get("ORIGEM");
        // The login comes from the logged-in user, not from the container.
        login = Program.USER.get("USUA_LOGIN");


        // set values
        ((EpTextView)getActivity().findViewById(R.id.detailContainer)).setText(container.get("CNTR_NUMERO"));
        ((EpTextView)getActivity().findViewById(R.id.detailTipo)).setText(container.get("TYPE_CODE"));
        ((EpTextView)getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARM_CODE"));
        ((EpTextView)getActivity().findViewById(R.id.detailDtEntrada)).setText(container.get("DATA_IN"));
        ((EpTextView)getActivity().findViewById(R.id.detailStatEst)).setText(container.get("CRUN_STATUS"));
        ((EpTextView)getActivity().findViewById(R.id.detailStatMaq)).setText(container.get("CRUN_STATUS_MAQ"));
        ((EpTextView)getActivity().findViewById(R.id.detailLocalAtual)).setText(container.get("CRUN_LOCAL"));
        // This field is only deselected; the location that is sent comes from posicao.
        destino = (EpEditText) getActivity().findViewById(R.id.detailLocalDestino);
        destino.setSelected(false);

        // bind the field that opens the new location picker
        BindLocalizacao();


        EpButton btn = (EpButton) getActivity().findViewById(R.id.btnSave);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty position blocks the request with an alert.
                if (posicao.getText().toString().equals("")) {
                    PopUp.Alert(getActivity(), "Atenção", "É Necessário Informar o Local de Destino!");
                } else {

                    RestOpRemover rest = new RestOpRemover(RemoverResultCntrActivity.this);
                    rest.FILE = "container.asmx";
                    rest.OPERATION_NAME = "RemocaoRemover";
                    rest.addParam("crun_id", crun_id);
                    rest.addParam("local", posicao.getText().toString());
                    rest.addParam("local_anterior", local_anterior);
                    // patio is taken from the PATIO_ID entry of the rua map returned by the
                    // picker, not from the container.
                    rest.addParam("patio", rua.get("PATIO_ID"));
                    rest.addParam("rua", rua.get("RUA"));
                    rest.addParam("quadra", quadra.get("QUADRA"));
                    rest.addParam("pilha", pilha.get("PILHA"));
                    rest.addParam("altura", altura.get("ALTURA"));
                    // profundidade is always sent as "0", not read from the picked profundidade
                    // map.
                    rest.addParam("profundidade", "0");
                    rest.addParam("login", login);
                    rest.addParam("origem", origem);
                    rest.addParam("depot", depot);
                    rest.execute();
                }
            }
        });
    }

    private void BindLocalizacao(){
        this.posicao = ((EpTextView) getActivity().findViewById(R.id.posicaoNova));
        this.posicao.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoverResultCntrActivity.this.OpenPosicaoScreen();
            }
        });
    }

    private void OpenPosicaoScreen(){
        Intent act = new Intent(getActivity(), PosicionamentoActivity.class);
        act.putExtra("item",item);
        // The picker receives the container's CRUN_ID and PATIO_ID as the crunId and patioId
        // extras.
        act.putExtra("crunId",container.get("CRUN_ID"));
        act.putExtra("patioId",container.get("PATIO_ID"));
        // Started from the fragment, so the result returns to this fragment's onActivityResult;
        // request code 0 is not checked there.
        startActivityForResult(act, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        System.out.println("==> RESULT: " + resultCode);
        if(intent != null) {
            Bundle anExtra = intent.getExtras();

            // 91 is the only result code handled; any other code leaves the earlier choice in
            // place.
            if (resultCode == 91) {
                String txt = anExtra.getString("posicao");
                // The extras are cast to raw HashMap and stored unchecked into the typed fields.
                rua = (HashMap) anExtra.get("rua");
                quadra = (HashMap) anExtra.get("quadra");
                pilha = (HashMap) anExtra.get("pilha");
                altura = (HashMap) anExtra.get("altura");
                profundidade = (HashMap) anExtra.get("profundidade");
                posicao.setText(txt);
            }
        }
    }
}

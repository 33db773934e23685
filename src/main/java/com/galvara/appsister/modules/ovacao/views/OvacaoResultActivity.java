/*
 * Shows the stuffing and container details found by OvacaoConsultaActivity and records the
 * container's exit with its export seal and yard position. onCreate reads the extras, fills the
 * read-only fields, wires the position picker and then the save button. The position picked in
 * PosicionamentoActivity returns through onActivityResult into the rua, quadra, pilha, altura and
 * profundidade maps. Salvar refuses to send until the first four are set. Saving sends
 * "SaidaContainer" to ovacao.asmx, and SetReturnDados reports the outcome; after a success it
 * reopens the search screen with the same item.
 */
package com.galvara.appsister.modules.ovacao.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.localizacao.views.PosicionamentoActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class OvacaoResultActivity extends AsyncActivity {
    private int item;
    private EpEditText lacre, lacre_porta;
    private EpTextView posicao;
    private EpButton btn;
    /**
     * Each of these stays null until onActivityResult stores the picker's maps; Salvar checks all
     * of them except profundidade.
     */
    public HashMap<String, String> rua;
    public HashMap<String, String> quadra;
    public HashMap<String, String> pilha;
    public HashMap<String, String> altura;
    public HashMap<String, String> profundidade;
    /**
     * Both maps come from the extras built by OvacaoConsultaActivity; the read-only fields, the
     * validation and the save request all read from them.
     */
    private HashMap<String, String> estufagem = null;
    private HashMap<String, String> container = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovacao_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle b = getIntent().getExtras();
        this.item = (int) b.get("item");
        // These casts are unchecked, so the extras must really be HashMap<String, String>
        // instances, as BuildObjectFromJson produces on the search screen.
        this.estufagem = (HashMap<String, String>) b.get("estufagem");
        this.container = (HashMap<String, String>) b.get("container");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Ovação");

        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();


        lacre = (EpEditText) findViewById(R.id.txtLacreExport);
        lacre_porta = (EpEditText) findViewById(R.id.txtLacreTerminal);
        // This order matters: BindLocalizacao assigns posicao, which Salvar reads, and BindSave
        // needs container, which was loaded from the extras above.
        this.FillData();
        this.BindLocalizacao();
        this.BindSave();


    }

    /**
     * DT_ESTUFAGEM is read from the stuffing map and every other field from the container map; the
     * terminal seal shown is the container's LACRE_PORTA.
     */
    private void FillData() {
        EpTextView campo;

        campo = (EpTextView) findViewById(R.id.detailContainer);
        campo.setText(this.container.get("CRUN_NUMERO"));

        campo = (EpTextView) findViewById(R.id.detailTipo);
        campo.setText(this.container.get("TYPE_CODE"));

        campo = (EpTextView) findViewById(R.id.detailTara);
        campo.setText(this.container.get("CNTR_TARA"));

        campo = (EpTextView) findViewById(R.id.detailMgw);
        campo.setText(this.container.get("MGW"));

        campo = (EpTextView) findViewById(R.id.detailBooking);
        campo.setText(this.container.get("BKG_NUMERO"));

        campo = (EpTextView) findViewById(R.id.detailArmador);
        campo.setText(this.container.get("ARM_NOME"));

        campo = (EpTextView) findViewById(R.id.detailExportador);
        campo.setText(this.container.get("CLIENTE_NOME"));

        campo = (EpTextView) findViewById(R.id.detailNavio);
        campo.setText(this.container.get("NAV_NOME"));

        campo = (EpTextView) findViewById(R.id.detailViagem);
        campo.setText(this.container.get("VIAGEM_IN"));

        campo = (EpTextView) findViewById(R.id.detailDtOvacao);
        campo.setText(this.estufagem.get("DT_ESTUFAGEM"));

        campo = (EpTextView) findViewById(R.id.detailLacreTerminal);
        campo.setText(this.container.get("LACRE_PORTA"));


    }

    private void BindSave() {
        this.btn = (EpButton) findViewById(R.id.btnSave);
    // Boolean.parseBoolean accepts only "true" in any letter case. For a null or any other value
    // no listener is attached, so the button does nothing.
    if (this.container != null && this.container.containsKey("SUCCESS") && Boolean.parseBoolean(this.container.get("SUCCESS"))) {
        this.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes returned by validate: 0 means the seal matches and the save starts, 1
                // means the field is empty, 2 means the seal does not match.
                int check = validate();
                if (check == 0) {
                    Salvar();
                } else if (check == 1) {
                    PopUp.Alert(OvacaoResultActivity.this, "Atenção", "É Necessário Preencher o LACRE EXPORTAÇÃO");
                } else if (check == 2) {
                    PopUp.Alert(OvacaoResultActivity.this, "Atenção", "O LACRE EXPORTAÇÃO Informado Inválido");
                }
            }
        });
    }
    }

    /**
     * The comparison ignores letter case because both sides are upper-cased: typing "abc123"
     * against a LACRE of "ABC123" returns 0. The stuffing map must contain LACRE, otherwise the
     * call throws.
     */
    private int validate() {
        if (this.lacre.getText() != null && !this.lacre.getText().toString().equals("")) {
            if (this.estufagem.get("LACRE").toString().toUpperCase().equals(this.lacre.getText().toString().toUpperCase())) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    private void Salvar() {
        // profundidade is not required here, and the request below sends "0" for depth whatever
        // the picker returned.
        if (this.rua == null || this.quadra == null || this.pilha == null || this.altura == null) {
            PopUp.Alert(OvacaoResultActivity.this, "Atenção", "É Necessário Informar a POSIÇÃO");
            return;
        }
        RestOpObject rest = new RestOpObject(this);
        rest.FILE = "ovacao.asmx";
        rest.OPERATION_NAME = "SaidaContainer";

        rest.addParam("crun_id", this.container.get("CRUN_ID"));
        rest.addParam("container", this.container.get("CRUN_NUMERO"));
        rest.addParam("lacre_exp", lacre.getText().toString());
        // The position text is the "posicao" string that PosicionamentoActivity returned and
        // onActivityResult displayed.
        rest.addParam("posicao", posicao.getText().toString());
        // The yard id comes from the picked rua map; the container's own PATIO_ID is only passed
        // to the picker.
        rest.addParam("patio", this.rua.get("PATIO_ID"));
        rest.addParam("rua", this.rua.get("RUA"));
        rest.addParam("quadra", this.quadra.get("QUADRA"));
        rest.addParam("pilha", this.pilha.get("PILHA"));
        rest.addParam("altura", this.altura.get("ALTURA"));
        rest.addParam("profundidade", "0");
        rest.addParam("user", Program.USER.get("USUA_LOGIN"));
        rest.addParam("chave", "API_KEY_PLACEHOLDER");
        rest.execute();
    }

    private void BindLocalizacao() {
        posicao = (EpTextView) findViewById(R.id.posicaoNova);
        posicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenPosicaoScreen();
            }
        });

    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null) {
            if (object instanceof HashMap) {
                HashMap<String, String> obj = (HashMap) object;
                // The SUCCESS value is parsed the same way as in BindSave. The callback given to
                // PopUp.Alert runs Init, which starts a new search.
                if (obj.containsKey("SUCCESS") && Boolean.parseBoolean(obj.get("SUCCESS").toString())) {
                    PopUp.Alert(OvacaoResultActivity.this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() {
                            Init();
                            return null;
                        }
                    });
                } else {
                    PopUp.Alert(OvacaoResultActivity.this, "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte.");
                }
            }
        }
    }

    /**
     * Starts a new search screen with the same item and finishes this activity.
     */
    private void Init() {
        Intent i = new Intent(OvacaoResultActivity.this, OvacaoConsultaActivity.class);
        i.putExtra("item", OvacaoResultActivity.this.item);
        startActivity(i);
        // Finishing here keeps this screen, with data that has already been saved, out of the back
        // stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back opens a new search screen with the same item and closes this one. The toolbar up
        // arrow takes the same path through onSupportNavigateUp.
        Intent i = new Intent(OvacaoResultActivity.this, OvacaoConsultaActivity.class);
        i.putExtra("item", OvacaoResultActivity.this.item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void OpenPosicaoScreen() {
        Intent act = new Intent(this, PosicionamentoActivity.class);
        act.putExtra("item", this.item);
        act.putExtra("crunId", this.container.get("CRUN_ID"));
        act.putExtra("patioId", this.container.get("PATIO_ID"));
        // Request code 0 is not checked when the result arrives; onActivityResult decides only by
        // the result code.
        startActivityForResult(act, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        System.out.println("==> RESULT: " + resultCode);
        String txt = "";

        if (intent != null) {
            Bundle b = intent.getExtras();

            // Only result code 91 updates the position. Any other result, or a null intent, leaves
            // the previously chosen maps and text unchanged.
            if (resultCode == 91) {
                txt = b.getString("posicao");

                this.rua = (HashMap<String, String>) b.get("rua");
                this.quadra = (HashMap<String, String>) b.get("quadra");
                this.pilha = (HashMap<String, String>) b.get("pilha");
                this.altura = (HashMap<String, String>) b.get("altura");
                this.profundidade = (HashMap<String, String>) b.get("profundidade");

                posicao.setText(txt);
            }
        }
    }

}

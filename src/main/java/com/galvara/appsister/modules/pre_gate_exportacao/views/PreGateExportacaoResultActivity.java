/*
 * Shows one export schedule received from the search screen and lets the user fill in the driver
 * CPF, driver name, truck plate and trailer plate, then submit PreGateRecebimento. onCreate reads
 * the schedule map and permission index, then runs InitFields first, because the listeners,
 * loadData and BuildNexts all use the field references and show_lextra it sets. loadData fills the
 * views and copies schedule ids into static fields that the save handler reads later. Leaving the
 * CPF field with a changed CPF starts a GetByCpf lookup whose ObjLoadByCode reply fills the name.
 * A HashMap reply to the save shows a success alert and returns to the search screen after one
 * second.
 */
package com.galvara.appsister.modules.pre_gate_exportacao.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class PreGateExportacaoResultActivity extends AsyncActivity {

    private int item;

    /**
     * Editable driver and plate fields, bound in InitFields before any listener or data load
     * touches them.
     */
    private EpEditText moto_cpf, moto_nome, placa, placa_carreta;

    /**
     * Static, so the schedule map and the ids below keep their values across instances of this
     * activity until the next loadData overwrites them.
     */
    private static HashMap<String, String> agendamento = null;
    /**
     * tCpf holds the CPF as it was when the field gained focus, so focus loss can tell whether it
     * changed; show_lextra holds the schedule's extra-seal flag.
     */
    private String tCpf, show_lextra = "";
    private static String  ag_id = "", bkg_id = "", type_id = "", transp_id = "", port_id = "", carg_id = "",
            moto_id = "", lacreexp1 = "", lacreexp2 = "", lacreexp3 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_gate_exportacao_result);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle extra = getIntent().getExtras();
        item = (int) extra.get("item");
        // The schedule map built from the search screen's GetByNumero reply.
        agendamento = (HashMap<String, String>) extra.get("agendamento");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters: the field references and show_lextra must exist before the listeners are
        // attached and before loadData and BuildNexts use them.
        InitFields();
        BindMotoCpf();
        BindPlaca();
        BindPlacaCarreta();
        loadData();
        BuildNexts();
    }

    private void InitFields() {
        moto_cpf = (EpEditText) findViewById(R.id.txtMotoCpf);
        moto_nome = (EpEditText) findViewById(R.id.txtMotoNome);
        placa = (EpEditText) findViewById(R.id.txtPlaca);
        placa_carreta = (EpEditText) findViewById(R.id.txtPlacaCarreta);

        //EXIBE LACRE EXTRA
        show_lextra = agendamento.get("SHOW_LACRE_EXTRA");
    }

    private void BuildNexts() {
        // The CPF is capped at 11 characters and each plate at 7, the same lengths validate()
        // requires.
        moto_cpf.setMaxLenght(11);
        moto_cpf.setNexField(moto_nome);

        moto_nome.setNexField(placa);

        placa.setMaxLenght(7);
        placa.setNexField(placa_carreta);

        placa_carreta.setMaxLenght(7);

        placa.setLast();
    }

    private void loadData() {
        String status;
        // This colour is the default and is kept only by the final "complete" branch.
        int color = R.color.ag_imp_aprovado_com;

        // A cancelled schedule hides the save button and never binds it, so it cannot be
        // submitted.
        if (agendamento.get("AG_STATUS").equals("C")) {
            status = "CANCELADO";
            color = R.color.ag_imp_cancelado;

            EpButton btnSave = (EpButton) findViewById(R.id.btnSave);
            btnSave.setVisibility(View.GONE);
        } else if (agendamento.get("AG_STATUS").equals("A") && (agendamento.get("AG_MOTO_RG").equals("") || agendamento.get("AG_MOTO_NOME").equals("")) ) {
            status = "APROVADO INCOMPLETO";
            color = R.color.ag_imp_aprovado_inc;

            BindSave();
        } else {
            status = "APROVADO COMPLETO";
            EpButton btnSave = (EpButton) findViewById(R.id.btnSave);
            btnSave.setVisibility(View.VISIBLE);

            BindSave();
        }

        // An alert shows the scheduled date only when it differs from the server's HOJE value and
        // AG_VALIDACAO is not empty. A matching date, or an empty validation, shows nothing.
        if (!agendamento.get("AG_DATA").equals(agendamento.get("HOJE")) && !agendamento.get("AG_VALIDACAO").equals("")) {
            PopUp.Alert(this, "Atenção", "Agendamento Para a Data " + agendamento.get("AG_DATA"));
        }

        LinearLayout wrap = (LinearLayout) findViewById(R.id.wrapStatus);
        wrap.setBackgroundColor(getResources().getColor(color));

        EpTextView txtStatus = (EpTextView) findViewById(R.id.detailStatus);
        txtStatus.setText(status);

        // The ids are copied into static fields so the save click can send them without reading
        // the map again.
        ag_id = agendamento.get("AG_ID");
        bkg_id = agendamento.get("BKG_ID");
        port_id = agendamento.get("PORT_ID");
        transp_id = agendamento.get("TRANSP_ID");
        carg_id = agendamento.get("CARG_ID");
        lacreexp1 = agendamento.get("LACRE_EXPORT");
        lacreexp2 = agendamento.get("LACRE_TERMINAL");
        lacreexp3 = agendamento.get("LACRE_LONA");

        ((EpTextView) findViewById(R.id.detailNumeroAgendamento)).setText(agendamento.get("AG_NUMERO"));
        ((EpTextView) findViewById(R.id.detailDtAgendamento)).setText(agendamento.get("AG_DATA") + " " + agendamento.get("HR_FAIXA"));
        ((EpTextView) findViewById(R.id.detailBooking)).setText(agendamento.get("BKG_NUMERO"));

        ((EpTextView) findViewById(R.id.detailCarga)).setText(agendamento.get("CARG_NOME"));

        type_id = agendamento.get("TYPE_ID");
        ((EpTextView) findViewById(R.id.detailTipoContainer)).setText(agendamento.get("TYPE_CODE"));

        ((EpTextView) findViewById(R.id.detailMgw)).setText(agendamento.get("AG_PAYLOAD"));
        ((EpTextView) findViewById(R.id.detailArmador)).setText(agendamento.get("ARM_NOME"));
        ((EpTextView) findViewById(R.id.detailExportador)).setText(agendamento.get("CLIENTE_NOME"));
        // moto_id always comes from the schedule; the CPF lookup below changes only the displayed
        // name, never this id.
        moto_id = agendamento.get("MOTO_ID");
        ((EpTextView) findViewById(R.id.detailTransportadora)).setText(agendamento.get("TRANSP_NOME"));

        ((EpEditText) findViewById(R.id.txtMotoCpf)).setText(agendamento.get("AG_MOTO_RG"));
        ((EpEditText) findViewById(R.id.txtMotoNome)).setText(agendamento.get("AG_MOTO_NOME"));
        ((EpEditText) findViewById(R.id.txtPlaca)).setText(agendamento.get("AG_PLACA"));
        // placa_carreta is the same view as txtPlacaCarreta, filled through the stored reference.
        placa_carreta.setText(agendamento.get("AG_CARRETA"));

        ((EpTextView) findViewById(R.id.detailLacreExp1)).setText(agendamento.get("LACRE_EXPORT"));
        ((EpTextView) findViewById(R.id.detailLacreExp2)).setText(agendamento.get("LACRE_TERMINAL"));

        // Only "S" shows the third seal; a null or any other value hides its whole row.
        if (show_lextra != null && show_lextra.equals("S")) {
            ((EpTextView) findViewById(R.id.detailLacreExp3)).setText(agendamento.get("LACRE_LONA"));
        } else {
            LinearLayout l = (LinearLayout) findViewById(R.id.wrapperLacreExp3);
            l.setVisibility(View.GONE);
        }

    }

    private void BindPlaca() {
        this.placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both focus gain and loss: non-empty text is uppercased before the plate
                // check, so lowercase input is checked in uppercase.
                if (!placa.getText().toString().equals("")) {
                    placa.setText(placa.getText().toString().toUpperCase());
                }

                // An invalid plate is cleared after the alert, so it never reaches validate()
                // unchanged.
                if (!placa.getText().toString().equals("") && !Helper.ValidaPlaca(placa.getText().toString())) {
                    PopUp.Alert(PreGateExportacaoResultActivity.this, "ATENÇÃO", "Por favor, Informe uma PLACA Válida!");
                    placa.setText("");
                    placa.setSelected(true);
                }
            }
        });
    }

    private void BindPlacaCarreta() {
        this.placa_carreta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!placa_carreta.getText().toString().equals("")) {
                    placa_carreta.setText(placa_carreta.getText().toString().toUpperCase());
                }

                // Same uppercase-then-check rule as the truck plate; an empty trailer plate is
                // allowed and left alone.
                if (!placa_carreta.getText().toString().equals("") && !Helper.ValidaPlaca(placa_carreta.getText().toString())) {
                    PopUp.Alert(PreGateExportacaoResultActivity.this, "ATENÇÃO", "Por favor, Informe uma PLACA da CARRETA Válida!");
                    placa_carreta.setText("");
                    placa_carreta.setSelected(true);
                }
            }
        });
    }

    private void BindMotoCpf() {
        this.moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gain records tCpf; focus loss compares the current text against it.
                if (hasFocus) tCpf = moto_cpf.getText().toString();

                // An invalid CPF is cleared on either focus change, and none of the branches below
                // run for it.
                if (!moto_cpf.getText().toString().equals("") && !Helper.ValidaCpf(moto_cpf.getText().toString())) {
                    PopUp.Alert(PreGateExportacaoResultActivity.this, "ATENÇÃO", "Por favor, Informe um CPF Válido!");
                    moto_cpf.setText("");
                    moto_cpf.setSelected(true);
                } else if ( !hasFocus && moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") && !moto_cpf.getText().toString().equals(tCpf) ) {
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");

                    // Reached only on focus loss with a valid CPF that differs from tCpf. For
                    // example, if the field held an empty value on entry and 11 valid digits on
                    // exit, the name is cleared and the lookup is sent. Leaving with the same CPF
                    // sends nothing.
                    RestOpGetByCode rest = new RestOpGetByCode(PreGateExportacaoResultActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByCpf";
                    rest.addParam("cpf", moto_cpf.getText().toString().toUpperCase());
                    rest.execute();
                }
                else if ( !hasFocus && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals("")) ) {
                    ((EpEditText) findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Bound only for non-cancelled schedules; each click re-reads the field contents at that
     * moment.
     */
    private void BindSave() {
        final EpButton btnSave = (EpButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validate() passes.
                if (validate()) {
                    RestOpObject rest = new RestOpObject(PreGateExportacaoResultActivity.this);
                    rest.FILE = "agendamento_exportacao.asmx";
                    rest.OPERATION_NAME = "PreGateRecebimento";

                    //PreGate Data
                    rest.addParam("ag_id", ag_id);
                    System.out.println(ag_id);
                    // The depot and login come from the logged-in user, not from the schedule.
                    rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                    System.out.println(bkg_id);
                    rest.addParam("bkg_id", bkg_id);
                    System.out.println(type_id);
                    rest.addParam("type_id", type_id);
                    System.out.println(transp_id);
                    rest.addParam("transp_id", transp_id);
                    System.out.println(port_id);
                    rest.addParam("port_id", port_id);
                    System.out.println(carg_id);
                    rest.addParam("carg_id", carg_id);
                    System.out.println(moto_id);
                    rest.addParam("moto_id", moto_id);

                    // Driver and plate values are read from the views at click time, so any edits
                    // made after loadData are included.
                    rest.addParam("moto_cpf", ((EpEditText) findViewById(R.id.txtMotoCpf)).getText().toString());
                    rest.addParam("moto_nome", ((EpEditText) findViewById(R.id.txtMotoNome)).getText().toString());
                    rest.addParam("placa", ((EpEditText) findViewById(R.id.txtPlaca)).getText().toString());
                    rest.addParam("placa_carreta", ((EpEditText) findViewById(R.id.txtPlacaCarreta)).getText().toString());
                    rest.addParam("login", Program.USER.get("USUA_LOGIN"));

                    // The reply arrives as a HashMap in SetReturnDados, which then leaves this
                    // screen.
                    rest.execute();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure alerts, moves focus to that field and
     * returns false. A truck plate "ABC12" passes the empty check but fails the 7-character check.
     * The trailer plate is optional, but when present it must be 7 characters and pass
     * ValidaPlaca.
     */
    private boolean validate() {
        if (moto_cpf.getText() != null && moto_cpf.getText().toString().equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o CPF do Motorista!");
            moto_cpf.requestFocus();
        } else if (moto_cpf.getText() != null && moto_cpf.getText().toString().length() != 11) {
            PopUp.Alert(this, "ATENÇÃO", "O CPF deve Possuir 11 Digitos!");
            moto_cpf.requestFocus();
        } else if (moto_nome.getText() != null && moto_nome.getText().toString().equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Nome do Motorista!");
            moto_nome.requestFocus();
        } else if (placa.getText() != null && placa.getText().toString().equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe a Placa!");
            placa.requestFocus();
        } else if (placa.getText() != null && placa.getText().toString().length() != 7) {
            PopUp.Alert(this, "ATENÇÃO", "A Placa deve Possuir 7 Digitos!");
            placa.requestFocus();
        } else if (!placa.getText().toString().equals("") && !Helper.ValidaPlaca(placa.getText().toString())) {
            PopUp.Alert(this, "ATENÇÃO", "Digite uma Placa Válida!");
            placa.requestFocus();
        } else if (!placa_carreta.getText().toString().equals("") && placa_carreta.getText().toString().length() != 7) {
            PopUp.Alert(this, "ATENÇÃO", "A Placa da Carreta deve Possuir 7 Digitos!");
            placa_carreta.requestFocus();
        } else if (!placa_carreta.getText().toString().equals("") && !Helper.ValidaPlaca(placa_carreta.getText().toString())) {
            PopUp.Alert(this, "ATENÇÃO", "Digite uma Placa da Carreta Válida!");
            placa_carreta.requestFocus();
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back rebuilds the search screen with the same permission index and finishes this one, so
        // this screen does not stay on the stack.
        Intent i = new Intent(PreGateExportacaoResultActivity.this, PreGateExportacaoConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as back.
        onBackPressed();
        return true;
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // An ObjLoadByCode reply comes from the CPF lookup; the name is filled only when it
        // succeeded and its opt is "motorista".
        if (object != null && object instanceof ObjLoadByCode) {
            final ObjLoadByCode obj = (ObjLoadByCode) object;

            if (obj.getSuccess() && obj.getOpt().equals("motorista")){
                ((EpEditText) findViewById(R.id.txtMotoNome)).setText(obj.getContainer().get("MOTO_NOME"));
            }
        } else if (object != null && object instanceof HashMap) {
            // A HashMap reply comes from the save. After the alert, a 1000 ms delay passes before
            // the search screen opens and this activity finishes.
            PopUp.Alert(PreGateExportacaoResultActivity.this, "Atenção", "Operação Realizada Com Sucesso!");
            final Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(PreGateExportacaoResultActivity.this, PreGateExportacaoConsultaActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                    finish();
                }
            }, 1000);
        }

    }
}

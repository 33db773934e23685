/*
 * Drives the screen that records a container being unloaded from a ship: it fills a form, checks
 * it, and sends the result to the descarga_navio.asmx service. The host sets the static schedule
 * row, container row or typed number before the fragment starts. LoadData then fills the form from
 * whichever of these is present, with the schedule row taking precedence. It also prefills
 * armador, schedule, deposit and carrier from the previous successful discharge kept in
 * LastDescarga. When a code field loses focus with a new value, a REST lookup runs, and the
 * replies come back through SetReturnDados, which dispatches on their type. Save runs validate and
 * posts the discharge; a successful reply snapshots the selections into LastDescarga and opens
 * DescargaNavioVistoriaActivity.
 */
package com.galvara.appsister.modules.container.descarga_navio.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.descarga.lib.LastDescarga;
import com.galvara.appsister.modules.container.descarga.lib.RestOpTotaisSchedule;
import com.galvara.appsister.modules.container.descarga.views.ListScheduleActivity;
import com.galvara.appsister.modules.print.templates.DescargaReport;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * REST operations receive this fragment as their owner, and every reply shown here is handled by
 * the SetReturnDados override, whatever its type.
 */
public class DescargaNavioResultContainerActivity extends AsyncFragment {

    /**
     * Working copies of the previous discharge's selections. LoadData reloads them from
     * LastDescarga and the setLast* methods rebuild them. Because they are static, all instances
     * share them.
     */
    private static HashMap<String, String> objArmador = null;
    private static HashMap<String, String> objSchedule = null;
    private static HashMap<String, String> objDeposito = null;
    private static HashMap<String, String> objTransportadora = null;

    /**
     * Typed container number, used only when neither a schedule row nor a container row is set. A
     * value shorter than 11 characters adds a correction line to the warning in LoadData.
     */
    private static String ncontainer;
    /**
     * Passed unchanged to DescargaNavioVistoriaActivity by Init.
     */
    private static int item;
    /**
     * Container row from the register. LoadData uses it only when schedule is null. It is static,
     * so it must be set before onStart and it persists across instances.
     */
    private static HashMap<String, String> container;
    /**
     * Schedule row for a container already on the discharge list. When it is non-null it decides
     * every branch in LoadData.
     */
    private static HashMap<String, String> schedule;
    /**
     * Last successful save reply, kept so Print can render it.
     */
    private static HashMap<String, String> intercambio;

    /**
     * Each field's text as it was when the field gained focus. It is compared on focus loss so
     * that an unchanged code does not trigger a new lookup.
     */
    private String tTipo = "";
    private String tArmador = "";
    private String tDeposito = "";
    private String tTransp = "";
    private String tCpf = "";
    private String tPlaca = "";

    /**
     * Container number sent as "container" on save and passed to the inspection screen. It is
     * uppercased once the number is validated.
     */
    private String nr_container = "";

    /**
     * Ids sent on save. An empty string means nothing has been chosen; validate rejects an empty
     * tipo_id or arm_id.
     */
    private String cntr_id = "";
    private String tipo_id = "";
    private String arm_id = "";
    private String depot_id = "";
    private String transp_id = "";
    private String port_id = "";

    /**
     * Schedule-side ids. validate requires sche_id, nav_id and viagem to be non-empty. scntr_id is
     * only non-empty when it comes from a schedule row.
     */
    private String sche_id = "";
    private String scntr_id = "";
    private String nav_id = "";
    private String term_id = "";
    private String type_tipo = "";
    private String nr_os = "";
    private String viagem = "";
    /**
     * Set from motorista lookup replies and cleared when the placa or CPF field is emptied or its
     * lookup fails.
     */
    private String moto_id = "";

    /**
     * Keeps LoadData from running again when onStart repeats, for example on return from
     * ListScheduleActivity. A rerun would overwrite the schedule just picked. onCreateView resets
     * it, so a newly inflated view loads again.
     */
    private boolean dataLoaded = false;

    /**
     * tara, mgw and placa are looked up inside validate. The others are assigned by the Bind*
     * methods in onStart.
     */
    private EpEditText tara;
    private EpEditText mgw;
    private EpEditText tipo;
    private EpEditText armador;
    private EpTextView navio_viagem;
    private EpEditText deposito;
    private EpEditText transportadora;
    private EpEditText moto_placa;
    private EpEditText moto_cpf;
    private EpEditText placa;
    private EpEditText txtContainer;


    /**
     * Writes the static item, so the value is shared by all instances.
     */
    public void setItem(int item) {
        this.item = item;
    }

    public static String getNcontainer() {
        return ncontainer;
    }

    /**
     * Must be set before onStart when neither a schedule nor a container row applies, because
     * LoadData reads its length in that case.
     */
    public static void setNcontainer(String ncontainer) {
        DescargaNavioResultContainerActivity.ncontainer = ncontainer;
    }

    /**
     * Stores into the static container. It only takes effect if SetSchedule left schedule null.
     */
    public void SetContainer(HashMap<String, String> cntr) {
        container = cntr;
    }

    /**
     * Stores into the static schedule. A non-null value makes LoadData treat the container as
     * already listed for discharge.
     */
    public void SetSchedule(HashMap<String, String> schedule) {
        this.schedule = schedule;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the flag here lets the next onStart load this new view's fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dataLoaded = false;
        return inflater.inflate(R.layout.activity_descarga_navio_result_container, null);
    }

    /**
     * Order matters. txtContainer and navio_viagem are found, and the Bind* methods assign their
     * widget fields, before LoadData, because LoadData, BindNavioViagem and the listeners use
     * them. Initial focus goes to the container label rather than to an input.
     */
    @Override
    public void onStart() {
        ((EpTextView) getActivity().findViewById(R.id.detailContainer)).requestFocus();
        txtContainer = ((EpEditText) getActivity().findViewById(R.id.txtContainer));
        navio_viagem = ((EpTextView) getActivity().findViewById(R.id.txtNavioViagem));
        BindTipo();
        BindArmador();
        BindDeposito();
        BindTransportadora();
        BindMotoPlaca();
        BindMotoCpf();
        BindSave();
        // Runs once per inflated view; the reason is on dataLoaded.
        if (!dataLoaded) {
            LoadData();
            dataLoaded = true;
        }
        super.onStart();
    }

    /**
     * Fills the form in one of three ways: from the schedule row; from the container row, where
     * the ship and voyage are picked; or from the typed number only, after a warning. Prefills
     * from the previous discharge are then layered on top.
     */
    private void LoadData() {
        // Missing LastDescarga entries become empty maps, so the containsKey checks below return
        // false instead of failing.
        objArmador = LastDescarga.armador != null ? LastDescarga.armador : new HashMap<String, String>();
        objSchedule = LastDescarga.schedule != null ? LastDescarga.schedule : new HashMap<String, String>();
        objDeposito = LastDescarga.deposito != null ? LastDescarga.deposito : new HashMap<String, String>();
        objTransportadora = LastDescarga.transportadora != null ? LastDescarga.transportadora : new HashMap<String, String>();

        // Schedule row case. The container, type, armador, ship, voyage, date and origin all come
        // from the row.
        if (schedule != null) {
            cntr_id = schedule.get("CNTR_ID");
            sche_id = schedule.get("SCHE_ID");
            scntr_id = schedule.get("SCNTR_ID");
            term_id = schedule.get("TERM_ID");

            type_tipo = schedule.get("TYPE_TIPO");
            nr_os = schedule.get("SCHE_SOLSERV");
            // The row must contain CNTR_NUMERO. The trimmed value is what save sends.
            nr_container = schedule.get("CNTR_NUMERO").trim();

            ((EpTextView) getActivity().findViewById(R.id.detailContainer)).setText(schedule.get("CNTR_NUMERO"));
            ((EpEditText) getActivity().findViewById(R.id.txtTara)).setText(schedule.get("CNTR_TARA"));

            tipo_id = schedule.get("TYPE_ID");
            ((EpEditText) getActivity().findViewById(R.id.txtTipo)).setText(schedule.get("TYPE_CODE"));
            ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(schedule.get("TYPE_NOME"));

            arm_id = schedule.get("ARM_ID");
            ((EpEditText) getActivity().findViewById(R.id.txtArmador)).setText(schedule.get("ARMADOR"));
            ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(schedule.get("ARM_NOME"));

            nav_id = schedule.get("NAV_ID");
            viagem = schedule.get("VIAGEM");
            // Shown as "<NAVIO> / <VIAGEM>". nav_id and viagem also satisfy validate's schedule
            // check.
            navio_viagem.setText(schedule.get("NAVIO") + " / " + schedule.get("VIAGEM"));

            ((EpTextView) getActivity().findViewById(R.id.detailDtOp)).setText(schedule.get("DATA_OPERACAO"));

            port_id = schedule.get("PORT_ID");
            ((EpTextView) getActivity().findViewById(R.id.detailOrigem)).setText(schedule.get("PORT_NOME"));

            // Here the ship and voyage label is styled as plain text, and BindNavioViagem is never
            // called, so tapping it opens no schedule picker.
            navio_viagem.setBackground(null);
            navio_viagem.setPadding(0, 0, 0, 0);
            getActivity().findViewById(R.id.lineNavioViagem).setVisibility(View.VISIBLE);
        } else if (container != null) {
            BindNavioViagem();

            // Schedule ids start empty and can only be filled by the last-schedule prefill below
            // or by a pick in onActivityResult.
            sche_id = "";
            scntr_id = "";
            term_id = "";
            nr_os = "";
            viagem = "";

            cntr_id = container.get("CNTR_ID");
            nr_container = container.get("CNTR_NUMERO").trim();

            ((EpTextView) getActivity().findViewById(R.id.detailContainer)).setVisibility(View.GONE);
            getActivity().findViewById(R.id.lineContainer).setVisibility(View.GONE);
            ((EpEditText) getActivity().findViewById(R.id.txtContainer)).setVisibility(View.VISIBLE);
            ((EpEditText) getActivity().findViewById(R.id.txtContainer)).setText(container.get("CNTR_NUMERO").trim());

            ((EpEditText) getActivity().findViewById(R.id.txtTara)).setText(container.get("CNTR_TARA"));
            ((EpEditText) getActivity().findViewById(R.id.txtMgw)).setText(container.get("CNTR_PAYLOAD"));
            tipo_id = container.get("TYPE_ID");
            type_tipo = container.get("TYPE_TIPO");
            ((EpEditText) getActivity().findViewById(R.id.txtTipo)).setText(container.get("TYPE_CODE"));
            ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(container.get("TYPE_NOME"));

            arm_id = container.get("ARM_ID");
            ((EpEditText) getActivity().findViewById(R.id.txtArmador)).setText(container.get("ARM_CODE"));
            ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME"));
        } else {
            // Unknown-container case. Only the typed number is available, so the picker is enabled
            // and the user is warned.
            BindNavioViagem();
            String msg = "Container fora da Relação de Descarga!";
            // A number shorter than 11 characters adds a second line asking for a correction; 11
            // or more characters shows the first line alone.
            msg += this.getNcontainer().length() < 11 ? "\nPor favor Corrigir o Número do Container." : "";
            PopUp.Alert(getActivity(), "ATENÇÃO", msg);

            // cntr_id stays empty, so save identifies the container only by nr_container.
            cntr_id = "";
            nr_container = getNcontainer();

            ((EpTextView) getActivity().findViewById(R.id.detailContainer)).setVisibility(View.GONE);
            getActivity().findViewById(R.id.lineContainer).setVisibility(View.GONE);
            ((EpEditText) getActivity().findViewById(R.id.txtContainer)).setVisibility(View.VISIBLE);
            ((EpEditText) getActivity().findViewById(R.id.txtContainer)).setText(this.getNcontainer());

            // Only in this case is the typed container number checked again when the field loses
            // focus.
            txtContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // On focus gain the current text is captured in nr_container, so an unchanged
                    // value skips validation.
                    if (b)
                        nr_container = txtContainer.getText().toString();

                    // Container.Validate runs only when the field loses focus with a non-empty
                    // value different from nr_container. Its map supplies SUCCESS and, on failure,
                    // ERROR.
                    if (!b && txtContainer.getText() != null && !txtContainer.getText().toString().equals("") && !txtContainer.getText().toString().equals(nr_container)) {
                        HashMap<String, Object> valid = Container.GetInstance().Validate(txtContainer.getText().toString());
                        // An 11-character valid number becomes the new uppercased nr_container. An
                        // 11-character invalid number shows ERROR and clears the field. Any other
                        // length asks for the full number and clears the field.
                        if (txtContainer.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
                            nr_container = txtContainer.getText().toString().toUpperCase();
                            txtContainer.setText(nr_container);
                        } else {
                            if (txtContainer.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
                                PopUp.Alert(getActivity(), "Atenção", valid.get("ERROR").toString());
                                txtContainer.setText("");
                            } else {
                                PopUp.Alert(getActivity(), "Atenção", "Informe o Número completo do CONTAINER!");
                                txtContainer.setText("");
                            }
                        }
                    } else {
                        // Runs on focus gain, or when the text is empty or unchanged. The field is
                        // rewritten as the uppercased nr_container.
                        txtContainer.setText(nr_container.toUpperCase());
                    }
                }
            });
        }

        // Only with neither row present does the previous armador fill the form. In the container
        // case the armador comes from the row.
        if ((schedule == null && container == null && objArmador.containsKey("ARM_ID"))) {
            arm_id = objArmador.get("ARM_ID");
            ((EpEditText) getActivity().findViewById(R.id.txtArmador)).setText(objArmador.get("ARM_CODE"));
            ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(objArmador.get("ARM_NOME"));
        }

        // Both alternatives reduce to: no schedule row and an armador id is known. For example, a
        // container row with ARM_ID set reuses the previous schedule if one was saved.
        if ((schedule == null && container != null && !TextUtils.isEmpty(arm_id)) || (schedule == null && container == null && !TextUtils.isEmpty(arm_id))) {
            // scntr_id stays empty because a reused schedule has no schedule-container row. The
            // navio label shows the stored SCHEDULE text verbatim.
            if (objSchedule.containsKey("SCHE_ID")) {
                sche_id = objSchedule.get("SCHE_ID");
                scntr_id = "";
                term_id = objSchedule.get("TERM_ID");
                nav_id = objSchedule.get("NAV_ID");
                port_id = objSchedule.get("PORT_ID");
                viagem = objSchedule.get("VIAGEM");

                navio_viagem.setText(objSchedule.get("SCHEDULE"));
                ((EpTextView) getActivity().findViewById(R.id.detailDtOp)).setText(objSchedule.get("DATA_OPERACAO"));
                ((EpTextView) getActivity().findViewById(R.id.detailOrigem)).setText(objSchedule.get("PORT_NOME"));
            }
        }

        // The previous deposit is prefilled in all three cases.
        if (objDeposito.containsKey("DEPOT_ID") && objDeposito.containsKey("DEPOT_ID")) {
            depot_id = objDeposito.get("DEPOT_ID");
            ((EpEditText) getActivity().findViewById(R.id.txtDepot)).setText(objDeposito.get("DEPOT_CODE"));
            ((EpTextView) getActivity().findViewById(R.id.detailDeposito)).setText(objDeposito.get("DEPOT_NOME"));
        }

        // The previous carrier is prefilled when there is no schedule row. With a schedule row it
        // is prefilled only if the row's SCHE_ID equals the remembered schedule's, so a carrier
        // from another schedule is not carried over. The row must contain SCHE_ID.
        if (objTransportadora.containsKey("TRANSP_ID") && objTransportadora.containsKey("TRANSP_ID") && (schedule == null || schedule.get("SCHE_ID").equals(objSchedule.get("SCHE_ID")))) {
            transp_id = objTransportadora.get("TRANSP_ID");
            ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText(objTransportadora.get("TRANSP_CODE"));
            ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText(objTransportadora.get("TRANSP_NOME"));
        }

        ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                validateFabricacao(b);
            }
        });
    }

    /**
     * Request code 0 is the ListScheduleActivity launch in BindNavioViagem. A null intent leaves
     * the current selection as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (intent != null) {
                //Recupera o código do schedule selecionado.
                sche_id = intent.getStringExtra("SCHE_ID");
                // A picked schedule has no schedule-container row, so scntr_id is cleared.
                scntr_id = "";

                term_id = intent.getStringExtra("TERM_ID");
                nav_id = intent.getStringExtra("NAV_ID");
                port_id = intent.getStringExtra("PORT_ID");
                viagem = intent.getStringExtra("VIAGEM");

                navio_viagem.setText(intent.getStringExtra("NAV_NOME") + " / " + intent.getStringExtra("VIAGEM"));
                ((EpTextView) getActivity().findViewById(R.id.detailDtOp)).setText(intent.getStringExtra("DATA_OPERACAO"));
                ((EpTextView) getActivity().findViewById(R.id.detailOrigem)).setText(intent.getStringExtra("PORT_NOME"));

                //Faz a chamada do rest para a atualização dos totais com base no schedule selecionado.
                RestOpTotaisSchedule rest = new RestOpTotaisSchedule(this);
                // Asks TotaisSchedule for the totals of the picked schedule, sending sche_id,
                // nav_id and viagem.
                rest.FILE = "descarga.asmx";
                rest.OPERATION_NAME = "TotaisSchedule";
                rest.addParam("sche_id", sche_id);
                rest.addParam("nav_id", nav_id);
                rest.addParam("viagem", viagem);
                rest.execute();
            }
        }
    }

    /**
     * Checks run in a fixed order. The first failure shows an alert, usually moves focus to the
     * offending field, and returns false; true is returned only when every check passes.
     */
    private boolean validate() {
        tara = ((EpEditText) getActivity().findViewById(R.id.txtTara));
        mgw = ((EpEditText) getActivity().findViewById(R.id.txtMgw));
        placa = ((EpEditText) getActivity().findViewById(R.id.txtPlaca));
        EpEditText data = ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao));

        // The date is checked and formatted when its field loses focus, so that check runs here
        // first. An entry it rejects has already been reported and cleared.
        if (data.hasFocus()) {
            // Comparing the text before and after clearFocus shows whether validateFabricacao
            // rejected the date. A rejected date is cleared to an empty string.
            String dataAntes = data.getText().toString();
            data.clearFocus();
            if (!dataAntes.equals("") && data.getText().toString().equals(""))
                return false;
        }

        // With no cntr_id and an empty container field, the container is reported missing.
        if ((cntr_id == null || cntr_id == "") && txtContainer.getText().toString().equals("")) {
            PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o Container!");
            txtContainer.requestFocus();
        } else if (!(cntr_id == null || cntr_id == "") || txtContainer.getText().toString().equals("") || txtContainer.getText().toString().trim().length() >= 11) {
            if (tara.getText() == null || tara.getText().toString().equals("")) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe a Tara!");
                tara.requestFocus();
            } else if (tara.getText().toString().length() != 4) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "A Tara Deve ter 4 Dígitos!");
                tara.requestFocus();
            } else if (mgw.getText() == null || mgw.getText().toString().equals("")) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o MGW!");
                mgw.requestFocus();
            } else if (mgw.getText().toString().length() != 5) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "O Mgw Deve ter 5 Dígitos!");
                mgw.requestFocus();
            } else if (tipo.getText() != null && (tipo.getText().toString().equals("") || tipo_id.equals(""))) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o Tipo do Container!");
                tipo.requestFocus();
            } else if (TextUtils.isEmpty(sche_id) || TextUtils.isEmpty(nav_id) || TextUtils.isEmpty(viagem)) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Selecione o Navio / Viagem!");
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navio_viagem.callOnClick();
                    }
                }, 2000);
            } else if (armador.getText() != null && (armador.getText().toString().equals("") || arm_id.equals(""))) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o Armador!");
                armador.requestFocus();
            } else {
                return true;
            }
        } else {
            PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Verificar o Número do Container!");
            txtContainer.requestFocus();
        }
        return false;
    }

    /**
     * Save posts DescarregarContainer only after validate passes. The depot sent is the logged-in
     * user's DEPOT_ID from Program.USER, not the deposit field.
     */
    private void BindSave() {
        EpButton save = ((EpButton) getActivity().findViewById(R.id.btnSave));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    RestOpObject rest = new RestOpObject(DescargaNavioResultContainerActivity.this);
                    rest.FILE = "descarga_navio.asmx";
                    rest.OPERATION_NAME = "DescarregarContainer";
                    rest.addParam("container", nr_container);
                    rest.addParam("cntr_id", cntr_id);
                    rest.addParam("type_id", tipo_id);
                    rest.addParam("type_tipo", type_tipo);
                    rest.addParam("term_id", term_id);
                    rest.addParam("arm_id", arm_id);
                    rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                    rest.addParam("nav_id", nav_id);
                    rest.addParam("viagem", viagem);
                    rest.addParam("port_id", port_id);
                    rest.addParam("nr_os", nr_os);
                    rest.addParam("sche_cntr_id", scntr_id);
                    rest.addParam("tara", ((EpEditText) getActivity().findViewById(R.id.txtTara)).getText().toString());
                    rest.addParam("mgw", ((EpEditText) getActivity().findViewById(R.id.txtMgw)).getText().toString());
                    // The MM/yyyy field gets "01/" in front to form a full date: "03/2015" is sent
                    // as "01/03/2015", and an empty field is sent as "01/".
                    rest.addParam("dtfabricacao", "01/" + ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao)).getText().toString());
                    rest.addParam("user", Program.USER.get("USUA_LOGIN"));
                    rest.execute();
                }
            }
        });
    }

    /**
     * Same pattern as the other lookup fields. The text is captured on focus gain. On focus loss,
     * a changed non-empty code is uppercased and sent to GetByCode, while an empty field clears
     * the id and the label. The reply arrives as an ObjLoadByCode with opt "tipo".
     */
    private void BindTipo() {
        tipo = ((EpEditText) getActivity().findViewById(R.id.txtTipo));
        tipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    tTipo = tipo.getText().toString();

                if (!b && tipo.getText() != null && !tipo.getText().toString().equals("") && !tipo.getText().toString().equals(tTipo)) {
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaNavioResultContainerActivity.this);
                    rest.FILE = "container_tipo.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", tipo.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (tipo.getText() == null || tipo.getText().toString().equals(""))) {
                    // Clearing both ids makes validate reject the type until a new lookup
                    // succeeds.
                    tipo_id = "";
                    type_tipo = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTipo)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText("");
                }
            }
        });
    }

    /**
     * Like BindTipo. Schedules are listed per armador, so without a schedule row, changing or
     * clearing the armador also clears the chosen schedule.
     */
    private void BindArmador() {
        armador = ((EpEditText) getActivity().findViewById(R.id.txtArmador));
        armador.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    tArmador = armador.getText().toString();

                if (!b && armador.getText() != null && !armador.getText().toString().equals("") && !armador.getText().toString().equals(tArmador)) {
                    if (schedule == null)
                        clearSchedule();
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaNavioResultContainerActivity.this);
                    rest.FILE = "armador.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", armador.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (armador.getText() == null || armador.getText().toString().equals(""))) {
                    // Clearing the armador also clears a picked schedule, since that schedule was
                    // picked for that armador.
                    if (schedule == null)
                        clearSchedule();
                    // An empty arm_id fails validate and blocks the schedule picker.
                    arm_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtArmador)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText("");
                }
            }
        });
    }

    /**
     * Called only in the container and unknown-container cases. nav_id is cleared here, before
     * LoadData's last-schedule prefill can fill it again.
     */
    private void BindNavioViagem() {
        nav_id = "";
        navio_viagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker needs an armador, because ListScheduleActivity receives arm_id as its
                // filter.
                if (arm_id.equals("")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o Armador!");
                } else {
                    Intent myIntent = new Intent(getContext(), ListScheduleActivity.class);
                    myIntent.putExtra("arm_id", arm_id);
                    // The request code 0 here is the one onActivityResult checks.
                    startActivityForResult(myIntent, 0);
                }
            }
        });
    }

    /**
     * Like BindTipo, with opt "deposito". depot_id is kept in LastDescarga for the next discharge.
     */
    private void BindDeposito() {
        deposito = ((EpEditText) getActivity().findViewById(R.id.txtDepot));
        deposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    tDeposito = deposito.getText().toString();

                if (!b && deposito.getText() != null && !deposito.getText().toString().equals("") && !deposito.getText().toString().equals(tDeposito)) {
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaNavioResultContainerActivity.this);
                    rest.FILE = "deposito.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", deposito.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (deposito.getText() == null || deposito.getText().toString().equals(""))) {
                    depot_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtDepot)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailDeposito)).setText("");
                }
            }
        });
    }

    /**
     * Like BindTipo, with opt "transportadora".
     */
    private void BindTransportadora() {
        transportadora = ((EpEditText) getActivity().findViewById(R.id.txtTransp));
        transportadora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    tTransp = transportadora.getText().toString();

                if (!b && transportadora.getText() != null && !transportadora.getText().toString().equals("") && !transportadora.getText().toString().equals(tTransp)) {
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaNavioResultContainerActivity.this);
                    rest.FILE = "transportadora.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", transportadora.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (transportadora.getText() == null || transportadora.getText().toString().equals(""))) {
                    transp_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText("");
                }
            }
        });
    }

    /**
     * On focus loss, a non-empty placa is first checked with Helper.ValidaPlaca. An invalid one is
     * reported and cleared, and focus returns to the field. A valid changed one clears the driver
     * name and runs GetByPlaca. An empty one clears placa, CPF, name and moto_id.
     */
    private void BindMotoPlaca() {
        moto_placa = ((EpEditText) getActivity().findViewById(R.id.txtPlaca));
        moto_placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    tPlaca = moto_placa.getText().toString();

                // Tests the current non-empty value on focus loss. An empty field is handled
                // below.
                if (!b && !moto_placa.getText().toString().equals("") && !Helper.ValidaPlaca(moto_placa.getText().toString())) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe uma PLACA Válida!");
                    moto_placa.setText("");
                    moto_placa.requestFocus();
                } else if (!b && moto_placa.getText() != null && !moto_placa.getText().toString().equals("") && !moto_placa.getText().toString().equals(tPlaca)) {
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaNavioResultContainerActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByPlaca";
                    rest.addParam("placa", moto_placa.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (moto_placa.getText() == null || moto_placa.getText().toString().equals(""))) {
                    moto_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Like the placa field, but the lookup is GetByCpf. The validity check at the top has no
     * focus-loss condition, so an invalid CPF is also reported and cleared when the field gains
     * focus.
     */
    private void BindMotoCpf() {
        moto_cpf = ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf));

        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    tCpf = moto_cpf.getText().toString();

                if (!moto_cpf.getText().toString().equals("") && !Helper.ValidaCpf(moto_cpf.getText().toString())) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe um CPF Válido!");
                    moto_cpf.setText("");
                    moto_cpf.setSelected(true);
                } else if (!b && moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") && !moto_cpf.getText().toString().equals(tCpf)) {
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaNavioResultContainerActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByCpf";
                    rest.addParam("cpf", moto_cpf.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals(""))) {
                    // Emptying the CPF clears the placa as well, because both identify the same
                    // driver.
                    moto_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Dispatches on the reply's runtime type: ObjLoadByCode for code lookups, ConsultaContainer
     * for schedule totals, and HashMap for the save result. A null reply is ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null && object instanceof ObjLoadByCode) {
            ObjLoadByCode obj = (ObjLoadByCode) object;

            if (obj.getSuccess()) {
                // getOpt names which lookup answered. On success, its id and labels are copied
                // from getContainer using the same keys LoadData reads.
                if (obj.getOpt().equals("tipo")) {
                    tipo_id = obj.getContainer().get("TYPE_ID");
                    type_tipo = obj.getContainer().get("TYPE_TIPO");
                    ((EpEditText) getActivity().findViewById(R.id.txtTipo)).setText(obj.getContainer().get("TYPE_CODE"));
                    ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(obj.getContainer().get("TYPE_NOME"));
                } else if (obj.getOpt().equals("armador")) {
                    arm_id = obj.getContainer().get("ARM_ID");
                    ((EpEditText) getActivity().findViewById(R.id.txtArmador)).setText(obj.getContainer().get("ARM_CODE"));
                    ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(obj.getContainer().get("ARM_NOME"));
                    // Once the armador is known, the ship and voyage label is clicked so the
                    // picker opens for it. In the schedule-row case the label has no listener to
                    // run.
                    navio_viagem.performClick();
                } else if (obj.getOpt().equals("deposito")) {
                    depot_id = obj.getContainer().get("DEPOT_ID");
                    ((EpEditText) getActivity().findViewById(R.id.txtDepot)).setText(obj.getContainer().get("DEPOT_CODE"));
                    ((EpTextView) getActivity().findViewById(R.id.detailDeposito)).setText(obj.getContainer().get("DEPOT_NOME"));
                } else if (obj.getOpt().equals("transportadora")) {
                    transp_id = obj.getContainer().get("TRANSP_ID");
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText(obj.getContainer().get("TRANSP_CODE"));
                    ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText(obj.getContainer().get("TRANSP_NOME"));
                } else if (obj.getOpt().equals("motorista")) {
                    // Placa and CPF lookups both answer as "motorista". The reply fills the CPF
                    // and name but not the placa.
                    moto_id = obj.getContainer().get("MOTO_ID");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).setText(obj.getContainer().get("MOTO_CPF"));
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText(obj.getContainer().get("MOTO_NOME"));
                }
            } else {
                // A failed lookup alerts, clears the id and the field, and refocuses the field. A
                // failed motorista lookup only clears moto_id, without an alert.
                if (obj.getOpt().equals("tipo")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Tipo de Container não Encontrado!");
                    tipo_id = "";
                    type_tipo = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTipo)).requestFocus();
                    ((EpEditText) getActivity().findViewById(R.id.txtTipo)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText("");
                } else if (obj.getOpt().equals("armador")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Armador não Encontrado!");
                    arm_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtArmador)).requestFocus();
                    ((EpEditText) getActivity().findViewById(R.id.txtArmador)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText("");
                } else if (obj.getOpt().equals("deposito")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Depósito não Encontrado!");
                    depot_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtDepot)).requestFocus();
                    ((EpEditText) getActivity().findViewById(R.id.txtDepot)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailDeposito)).setText("");
                } else if (obj.getOpt().equals("transportadora")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Transportadora não Encontrada!");
                    transp_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).requestFocus();
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText("");
                } else if (obj.getOpt().equals("motorista")) {
                    moto_id = "";
                }
            }
        } else if (object != null && object instanceof ConsultaContainer) {
            // Totals are written into static fields of DescargaNavioResultTotaisActivity, and
            // RefreshTotais then redraws them.
            DescargaNavioResultTotaisActivity.tadescarregar = ((ConsultaContainer) object).getaDescarregar();
            DescargaNavioResultTotaisActivity.tdescarregados = ((ConsultaContainer) object).getDescarregados();
            DescargaNavioResultTotaisActivity.RefreshTotais();
        } else if (object != null && object instanceof HashMap) {
            intercambio = (HashMap<String, String>) object;

            // A save reply counts as successful only if it contains SUCCESS parsing to true. On
            // success the selections are remembered before the inspection screen opens.
            if (intercambio.containsKey("SUCCESS") && Boolean.parseBoolean(intercambio.get("SUCCESS").toString())) {
                setLastDescarga();
                Init();
            } else {
                PopUp.Alert(getActivity(), "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte.");
            }
        }
    }

    /**
     * Snapshots the current ids and visible texts into LastDescarga, under the keys LoadData
     * reads, so the next discharge starts prefilled.
     */
    private void setLastDescarga() {
        setLastArmador();
        setLastDeposito();
        setLastTransportadora();
        setLastSchedule();
    }

    /**
     * Asks whether to print the exchange. Yes runs Print and no runs Init, so both answers end by
     * opening the inspection screen.
     */
    private void Question() {
        PopUp.Confirm(getActivity(), "Atenção", "Deseja Imprimir o Intercâmbio?", new Callable<Void>() {
            @Override
            public Void call() {
                Print();
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() {
                Init();
                return null;
            }
        });
    }

    /**
     * Opens the inspection screen with the container number and item. This fragment stays where it
     * is.
     */
    private void Init() {
        Intent i = new Intent(getActivity(), DescargaNavioVistoriaActivity.class);
        i.putExtra("container", nr_container);
        i.putExtra("item", item);
        startActivity(i);
    }

    /**
     * Prints the stored intercambio reply under the DESCARGA movement title, then continues to the
     * inspection screen.
     */
    private void Print() {
        DescargaReport report = new DescargaReport(getActivity(), "MOVIMENTO = DESCARGA DE CONTAINER");
        report.Print(intercambio);
        Init();
    }

    /**
     * Builds a new map each time instead of reusing the old one. Code and name are read from the
     * widgets, so the map holds whatever the form shows.
     */
    private void setLastArmador() {
        objArmador = new HashMap<String, String>();
        objArmador.put("ARM_ID", arm_id);
        objArmador.put("ARM_CODE", ((EpEditText) getActivity().findViewById(R.id.txtArmador)).getText().toString());
        objArmador.put("ARM_NOME", ((EpTextView) getActivity().findViewById(R.id.detailArmador)).getText().toString());
        LastDescarga.armador = objArmador;
    }

    private void setLastDeposito() {
        objDeposito = new HashMap<String, String>();
        objDeposito.put("DEPOT_ID", depot_id);
        objDeposito.put("DEPOT_CODE", ((EpEditText) getActivity().findViewById(R.id.txtDepot)).getText().toString());
        objDeposito.put("DEPOT_NOME", ((EpTextView) getActivity().findViewById(R.id.detailDeposito)).getText().toString());
        LastDescarga.deposito = objDeposito;
    }

    private void setLastTransportadora() {
        objTransportadora = new HashMap<String, String>();
        objTransportadora.put("TRANSP_ID", transp_id);
        objTransportadora.put("TRANSP_CODE", ((EpEditText) getActivity().findViewById(R.id.txtTransp)).getText().toString());
        objTransportadora.put("TRANSP_NOME", ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).getText().toString());
        LastDescarga.transportadora = objTransportadora;
    }

    /**
     * SCHEDULE stores the whole ship and voyage label text, which LoadData puts back verbatim.
     * scntr_id is not stored; LoadData sets it empty when reusing.
     */
    private void setLastSchedule() {
        objSchedule = new HashMap<String, String>();
        objSchedule.put("SCHE_ID", sche_id);
        objSchedule.put("TERM_ID", term_id);
        objSchedule.put("NAV_ID", nav_id);
        objSchedule.put("VIAGEM", viagem);
        objSchedule.put("SCHEDULE", ((EpTextView) getActivity().findViewById(R.id.txtNavioViagem)).getText().toString());
        objSchedule.put("DATA_OPERACAO", ((EpTextView) getActivity().findViewById(R.id.detailDtOp)).getText().toString());
        objSchedule.put("PORT_ID", port_id);
        objSchedule.put("PORT_NOME", ((EpTextView) getActivity().findViewById(R.id.detailOrigem)).getText().toString());
        LastDescarga.schedule = objSchedule;
    }

    /**
     * Resets every schedule id and label. validate then requires a new pick before saving.
     */
    private void clearSchedule() {
        sche_id = "";
        scntr_id = "";
        term_id = "";
        nav_id = "";
        port_id = "";
        viagem = "";

        navio_viagem.setText("");
        ((EpTextView) getActivity().findViewById(R.id.detailDtOp)).setText("");
        ((EpTextView) getActivity().findViewById(R.id.detailOrigem)).setText("");
    }

    /**
     * Runs on focus loss with a non-empty value. Slashes are removed, and 5 or 6 digits are
     * accepted; 5 digits get a leading zero. The first two digits must be a month from 1 to 12,
     * and the rest a year no later than the current year. For example, "3/2015" becomes "32015",
     * then "032015", and is shown as "03/2015". "13/2015" fails on the month, and "03/15" fails on
     * length.
     */
    private void validateFabricacao(boolean b) {
        Calendar c;
        String value = ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao)).getText().toString().replace("/", "");
        boolean error = false;

        if (!b && !value.equals("")) {
            // matches("\\d+") rejects any non-digit left after the slashes are removed.
            if (value.length() < 5 || value.length() > 6 || !value.matches("\\d+")) {
                error = true;
            } else {
                if (value.length() == 5)
                    value = "0" + value;
            }

            // Month and year are only checked when the length is valid
            if (!error) {
                // The current calendar year is the upper bound for the year part.
                c = Calendar.getInstance();

                if (Integer.parseInt(value.substring(0, 2)) > 12 || Integer.parseInt(value.substring(0, 2)) < 1)
                    error = true;
                else if (Integer.parseInt(value.substring(2, value.length())) > c.get(Calendar.YEAR))
                    error = true;
            }

            // A rejected date is reported and cleared. That empty field is what validate detects.
            if (error) {
                PopUp.Alert(getActivity(), "Atenção", "Digite uma Data de Fabricação Correta!");
                ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao)).setText("");
                ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao)).setSelected(true);
            } else
                ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao)).setText(value.substring(0, 2) + "/" + value.substring(2, value.length()));
        }
    }
}

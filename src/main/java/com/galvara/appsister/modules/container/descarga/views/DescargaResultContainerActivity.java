/*
 * Shows the details of one container and collects the rest of the data needed to send it to the
 * DescarregarContainer operation of descarga.asmx. The caller hands over a schedule row, a
 * container record or a typed number before onStart, and LoadData picks one of these three
 * sources, then prefills fields from the last values kept in LastDescarga and from a precadastro
 * map. Code fields are looked up over REST when they lose focus with changed text, and every reply
 * lands in SetReturnDados, which fills ids and labels. After a successful save the chosen values
 * are stored in LastDescarga, an optional print runs, and Init opens photos or the next screen.
 */
package com.galvara.appsister.modules.container.descarga.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.descarga.lib.LastDescarga;
import com.galvara.appsister.modules.container.descarga.lib.RestOpTotaisSchedule;
import com.galvara.appsister.modules.fotos.views.FotoResultActivity;
import com.galvara.appsister.modules.print.templates.DescargaReport;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each REST operation here is built with this fragment, and SetReturnDados, overridden from
 * AsyncFragment, tells the replies apart by their type and opt.
 */
public class DescargaResultContainerActivity extends AsyncFragment
{
    /**
     * Ids and values sent by BindSave. They start as empty strings so the equals("") and
     * TextUtils.isEmpty checks in validate and the listeners work before any lookup has run.
     */
    private String nr_container = "", cntr_id = "", tipo_id = "", arm_id = "", depot_id = "", transp_id = "", port_id = "", sche_id = "", scntr_id = "", nav_id = "", term_id = "", type_tipo = "", nr_os = "", viagem = "", moto_id = "";
    /**
     * Filled by InitFields on each onStart. placa and moto_placa both refer to the same txtPlaca
     * view.
     */
    private EpEditText txtContainer, dt_fabricacao, tara, mgw, tipo, armador, placa, transportadora, moto_nome, moto_placa, moto_cpf, deposito ;
    /**
     * Container number typed on the previous screen. LoadData uses it only when neither a schedule
     * row nor a container record was given.
     */
    private static String ncontainer;
    /**
     * Number of print copies passed to DescargaReport.SetVias. It is static and stays at 1 unless
     * CONF_COPIA_INTER_IN is configured.
     */
    private static int vias = 1;

    /**
     * Passed on unchanged to DescargaActivity, DescargaVistoriaActivity and FotoResultActivity. It
     * is static, so setItem on any instance sets it for the class.
     */
    private static int item;
    private EpTextView  navio_viagem;
    /**
     * These maps are static although the setters assign them through this. A value set once is
     * shared by every instance and is kept until it is set again. intercambio holds the last
     * HashMap reply, which Init and Print read.
     */
    private static HashMap<String,String> precadastro = null;
    private static HashMap<String,String> schedule    = null;
    private static HashMap<String,String> intercambio = null;
    private static HashMap<String,String> container   = null;
    /**
     * Last-used armador, schedule, deposito and transportadora. LoadData seeds them from
     * LastDescarga, and the setLast* methods rebuild them after a successful save.
     */
    private static HashMap<String,String> objArmador  =  null;
    private static HashMap<String,String> objSchedule =  null;
    private static HashMap<String,String> objDeposito =  null;
    private static HashMap<String,String> objTransportadora =  null;

    /**
     * Text each code field held when it gained focus. A lookup is sent on focus loss only when the
     * text differs from it, so leaving a field unchanged keeps the id that is already loaded.
     */
    private String tTipo = "", tArmador = "", tDeposito = "", tTransp = "", tCpf = "", tPlaca = "";

    /**
     * Reset with each new view, so LoadData fills the fields once per inflated view and not again
     * on later onStart calls, which would overwrite what the user has edited.
     */
    private boolean dataLoaded = false;

    public void setItem(int item){
        this.item = item;
    }

    public static String getNcontainer() {
        return ncontainer;
    }

    public static void setNcontainer(String ncontainer) {
        DescargaResultContainerActivity.ncontainer = ncontainer;
    }

    /**
     * SetContainer, SetPrecadastro and SetSchedule must be called before onStart, because LoadData
     * reads these maps to choose its branch and its prefills.
     */
    public void SetContainer(HashMap<String,String> cntr){
        this.container = cntr;
    }

    public void SetPrecadastro(HashMap<String,String> precad){
        this.precadastro = precad;
    }

    public void SetSchedule(HashMap<String,String> schedule){
        this.schedule = schedule;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens. onActivityResult later opens it on
        // purpose.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dataLoaded = false;
        return inflater.inflate(R.layout.activity_descarga_result_container, null);
    }

    @Override
    public void onStart() {
        ((EpTextView) this.getActivity().findViewById(R.id.detailContainer)).requestFocus();
        // InitFields must run first: every Bind* method and BuildNexts dereference the view fields
        // it assigns.
        InitFields();
        BindTipo();
        BindArmador();
        BindDeposito();
        BindTransportadora();
        BindMotoPlaca();
        BindMotoCpf();
        BindSave();
        // The Bind* listeners are attached on every onStart, but the data is loaded only the first
        // time for this view.
        if (!dataLoaded) {
            LoadData();
            dataLoaded = true;
        }

        Configuracao c = Program.CONFIG;
        // An entry that is present but not numeric makes Integer.parseInt throw a
        // NumberFormatException here.
        if (c != null && c.getValues().containsKey("CONF_COPIA_INTER_IN")){
            vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_IN"));
        }
        BuildNexts();
        // DEPOT_HUB equal to "1" on the schedule row raises an alert naming DEPOT_NOME. It sits
        // outside the dataLoaded guard, so it appears on every onStart.
        if (this.schedule != null && this.schedule.containsKey("DEPOT_HUB")) {
            if (this.schedule.get("DEPOT_HUB") != null && this.schedule.get("DEPOT_HUB").equals("1")) {
                PopUp.Alert(this.getActivity(), "ATENÇÃO", "Container Reservado para Entrada no " + this.schedule.get("DEPOT_NOME") + ".");
            }
        }
        super.onStart();
    }

    /**
     * Looks up every input and label from the host activity's view tree.
     */
    private void InitFields() {
        txtContainer = ((EpEditText) this.getActivity().findViewById(R.id.txtContainer));
        navio_viagem = (EpTextView) this.getActivity().findViewById(R.id.txtNavioViagem);
        dt_fabricacao= (EpEditText) this.getActivity().findViewById(R.id.txtDtFabricacao);
        tara         = (EpEditText) this.getActivity().findViewById(R.id.txtTara);
        mgw          = (EpEditText) this.getActivity().findViewById(R.id.txtMgw);
        tipo         = (EpEditText) this.getActivity().findViewById(R.id.txtTipo);
        armador      = (EpEditText) this.getActivity().findViewById(R.id.txtArmador);
        placa        = (EpEditText) this.getActivity().findViewById(R.id.txtPlaca);
        transportadora = (EpEditText) this.getActivity().findViewById(R.id.txtTransp);
        moto_placa   = (EpEditText) this.getActivity().findViewById(R.id.txtPlaca);
        moto_cpf     = (EpEditText) this.getActivity().findViewById(R.id.txtMotoCpf);
        moto_nome    = (EpEditText) this.getActivity().findViewById(R.id.txtMotoNome);
        deposito     = (EpEditText) this.getActivity().findViewById(R.id.txtDepot);
    }

    /**
     * Sets the maximum length of each field and chains each one to the field named as its next.
     * The chain runs from the fabrication date through tara, mgw, tipo and armador to
     * transportadora, and from plate through CPF to name. The tara and mgw lengths (4 and 5) match
     * the exact lengths that validate demands.
     */
    private void BuildNexts() {
        dt_fabricacao.setMaxLenght(6);
        dt_fabricacao.setNexField(tara);

        tara.setMaxLenght(4);
        tara.setNexField(mgw);

        mgw.setMaxLenght(5);
        mgw.setNexField(tipo);

        tipo.setMaxLenght(4);
        tipo.setNexField(armador);

        armador.setMaxLenght(3);
        armador.setNexField(transportadora);

        placa.setMaxLenght(7);
        placa.setNexField(moto_cpf);

        moto_cpf.setMaxLenght(11);
        moto_cpf.setNexField(moto_nome);
    }

    /**
     * Fills the screen from one of three sources in priority order: the schedule row, then the
     * container record, then the typed number. It then overlays the last armador, schedule,
     * deposito and transportadora, and finally the precadastro values.
     */
    private void LoadData(){
        // Missing LastDescarga entries become empty maps, so the containsKey checks below never
        // meet null.
        objArmador = LastDescarga.armador != null? LastDescarga.armador: new HashMap<String,String>();
        objSchedule = LastDescarga.schedule != null? LastDescarga.schedule: new HashMap<String,String>();
        objDeposito = LastDescarga.deposito != null? LastDescarga.deposito: new HashMap<String,String>();
        objTransportadora = LastDescarga.transportadora != null? LastDescarga.transportadora: new HashMap<String,String>();

        String dtFab = "";
        if (this.schedule != null){
            this.cntr_id = this.schedule.get("CNTR_ID");
            this.sche_id = this.schedule.get("SCHE_ID");
            this.scntr_id = this.schedule.get("SCNTR_ID");
            this.term_id = this.schedule.get("TERM_ID");
            this.type_tipo = this.schedule.get("TYPE_TIPO");
            this.nr_os   = this.schedule.get("SCHE_SOLSERV");

            // A missing DTFABRICACAO key gives "", which the next line leaves as "".
            dtFab = (this.schedule.containsKey("DTFABRICACAO"))? this.schedule.get("DTFABRICACAO"):"";
            // Only a 10-character value is used. Dropping the first three characters turns
            // dd/MM/yyyy into MM/yyyy, the same form validateFabricacao produces, and BindSave
            // adds "01/" back when saving.
            dtFab = (dtFab.length() == 10? dtFab.substring(3, dtFab.length()): "");

            // CNTR_NUMERO must be present here, since trim is called on it.
            this.nr_container = this.schedule.get("CNTR_NUMERO").trim();
            ((EpTextView) this.getActivity().findViewById(R.id.detailContainer)).setText(this.schedule.get("CNTR_NUMERO"));
            ((EpEditText) this.getActivity().findViewById(R.id.txtDtFabricacao)).setText(dtFab);
            ((EpEditText) this.getActivity().findViewById(R.id.txtTara)).setText(this.schedule.get("CNTR_TARA"));
            ((EpEditText) this.getActivity().findViewById(R.id.txtMgw)).setText(this.schedule.get("CNTR_PAYLOAD"));

            this.tipo_id = this.schedule.get("TYPE_ID");
            ((EpEditText) this.getActivity().findViewById(R.id.txtTipo)).setText(this.schedule.get("TYPE_CODE"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailTipo)).setText(this.schedule.get("TYPE_NOME"));

            this.arm_id  = this.schedule.get("ARM_ID");
            ((EpEditText) this.getActivity().findViewById(R.id.txtArmador)).setText(this.schedule.get("ARMADOR"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailArmador)).setText(this.schedule.get("ARM_NOME"));

            this.nav_id = this.schedule.get("NAV_ID");
            this.viagem = this.schedule.get("VIAGEM");
            navio_viagem.setText(this.schedule.get("NAVIO") + " / " + this.schedule.get("VIAGEM"));

            ((EpTextView) this.getActivity().findViewById(R.id.detailDtOp)).setText(this.schedule.get("DATA_OPERACAO"));

            this.port_id  = this.schedule.get("PORT_ID");
            ((EpTextView) this.getActivity().findViewById(R.id.detailOrigem)).setText(this.schedule.get("PORT_NOME"));

            // In this branch the voyage label is shown as plain text, and BindNavioViagem is never
            // called, so the voyage stays the one fixed by the schedule row.
            navio_viagem.setBackground(null);
            navio_viagem.setPadding(0,0,0,0);
            this.getActivity().findViewById(R.id.lineNavioViagem).setVisibility(View.VISIBLE);
        } else if (this.container != null) {
            BindNavioViagem();
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Container fora da Relação de Descarga!\nVerifique a Sigla do Container.");

            // The schedule links are cleared, so the save carries none unless the last-schedule
            // block below or the picker fills them.
            this.sche_id  = "";
            this.scntr_id = "";
            this.term_id  = "";
            this.nr_os    = "";
            this.viagem   = "";
            this.cntr_id  = this.container.get("CNTR_ID");
            this.nr_container = this.container.get("CNTR_NUMERO").trim();

            ((EpTextView) this.getActivity().findViewById(R.id.detailContainer)).setVisibility(View.GONE);
            // Hides the read-only container label and its line, and shows the editable
            // txtContainer in its place.
            this.getActivity().findViewById(R.id.lineContainer).setVisibility(View.GONE);
            ((EpEditText) this.getActivity().findViewById(R.id.txtContainer)).setVisibility(View.VISIBLE);

            ((EpEditText) this.getActivity().findViewById(R.id.txtContainer)).setText(this.container.get("CNTR_NUMERO").trim());
            ((EpEditText) this.getActivity().findViewById(R.id.txtTara)).setText(this.container.get("CNTR_TARA"));
            ((EpEditText) this.getActivity().findViewById(R.id.txtMgw)).setText(this.container.get("CNTR_PAYLOAD"));

            this.tipo_id = this.container.get("TYPE_ID");
            this.type_tipo = this.container.get("TYPE_TIPO");
            ((EpEditText) this.getActivity().findViewById(R.id.txtTipo)).setText(this.container.get("TYPE_CODE"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailTipo)).setText(this.container.get("TYPE_NOME"));

            this.arm_id  = this.container.get("ARM_ID");
            ((EpEditText) this.getActivity().findViewById(R.id.txtArmador)).setText(this.container.get("ARM_CODE"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailArmador)).setText(this.container.get("ARM_NOME"));
        } else {
            // Neither a schedule row nor a container record: only the typed number is known, and
            // everything else must be entered.
            BindNavioViagem();
            String msg = "Container fora da Relação de Descarga!";
            // The correction hint is added only when the typed number is shorter than 11
            // characters, the full length that the txtContainer listener and validate require.
            msg = msg.concat((this.getNcontainer().length() < 11 ? "\nPor favor Corrigir o Número do Container." : ""));
            PopUp.Alert(this.getActivity(), "ATENÇÃO", msg);

            // With cntr_id empty, validate insists on a typed number of at least 11 characters.
            this.cntr_id = "";
            this.nr_container = this.getNcontainer();
            ((EpTextView) this.getActivity().findViewById(R.id.detailContainer)).setVisibility(View.GONE);
            this.getActivity().findViewById(R.id.lineContainer).setVisibility(View.GONE);
            ((EpEditText) this.getActivity().findViewById(R.id.txtContainer)).setVisibility(View.VISIBLE);
            ((EpEditText) this.getActivity().findViewById(R.id.txtContainer)).setText(this.getNcontainer());

            // When focus returns, nr_container is restored as an uppercased copy of itself, so
            // clearing the field and leaving it brings back the last accepted number.
            txtContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean OnFocus) {
                    // The text held on focus gain becomes the reference for the changed-text check
                    // on focus loss.
                    if (OnFocus)
                        nr_container = txtContainer.getText().toString();
                    // A changed, non-empty entry is validated on focus loss. An 11-character
                    // number that Validate accepts is kept and uppercased. An 11-character number
                    // it rejects shows the ERROR text from Validate and empties the field, and any
                    // other length gets a request for the complete number and also empties it.
                    if ((!OnFocus) && (txtContainer.getText() != null && !txtContainer.getText().toString().equals("") && !txtContainer.getText().toString().equals(nr_container))) {
                        HashMap<String,Object> valid = Container.GetInstance().Validate(txtContainer.getText().toString());
                        if (txtContainer.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
                            nr_container = txtContainer.getText().toString();
                            txtContainer.setText(nr_container.toUpperCase());
                        } else if (txtContainer.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
                            PopUp.Alert(getActivity(), "Atenção", valid.get("ERROR").toString());
                            txtContainer.setText("");
                        } else {
                            PopUp.Alert(getActivity(), "Atenção", "Informe o Número completo do CONTAINER!");
                            txtContainer.setText("");
                        }
                    } else {
                        // Covers focus gain and an unchanged or empty entry on focus loss.
                        txtContainer.setText(nr_container.toUpperCase());
                    }
                }
            });
        }

        // Only when there is no schedule row and no container record is the last armador used as
        // the default.
        if (this.schedule == null && this.container == null && objArmador.containsKey("ARM_ID")) {
            arm_id = objArmador.get("ARM_ID");
            ((EpEditText) this.getActivity().findViewById(R.id.txtArmador)).setText(objArmador.get("ARM_CODE"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailArmador)).setText(objArmador.get("ARM_NOME"));
        }
        // Together the two alternatives amount to: no schedule row and an armador id already
        // known, whether from the container record or from the last armador. Only then is the last
        // schedule reapplied, with scntr_id left empty.
        if ((this.schedule == null && this.container != null && !TextUtils.isEmpty(this.arm_id)) || (this.schedule == null && this.container == null && !TextUtils.isEmpty(this.arm_id))) {
            if (objSchedule.containsKey("SCHE_ID")) {
                this.sche_id = objSchedule.get("SCHE_ID");
                this.scntr_id = "";
                this.term_id = objSchedule.get("TERM_ID");
                this.nav_id = objSchedule.get("NAV_ID");
                this.port_id = objSchedule.get("PORT_ID");
                this.viagem = objSchedule.get("VIAGEM");
                this.navio_viagem.setText(objSchedule.get("SCHEDULE"));

                ((EpTextView) this.getActivity().findViewById(R.id.detailDtOp)).setText(objSchedule.get("DATA_OPERACAO"));
                ((EpTextView) this.getActivity().findViewById(R.id.detailOrigem)).setText(objSchedule.get("PORT_NOME"));
            }
        }
        // The last deposito is prefilled in all three branches.
        if (objDeposito.containsKey("DEPOT_ID") && objDeposito.containsKey("DEPOT_ID")){
            this.depot_id = objDeposito.get("DEPOT_ID");
            ((EpEditText) this.getActivity().findViewById(R.id.txtDepot)).setText(objDeposito.get("DEPOT_CODE"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailDeposito)).setText(objDeposito.get("DEPOT_NOME"));
        }
        // The last transportadora is reused unless a schedule row was given whose SCHE_ID differs
        // from the last schedule's.
        if (objTransportadora.containsKey("TRANSP_ID") && objTransportadora.containsKey("TRANSP_ID")){
            if (this.schedule == null || (this.schedule.get("SCHE_ID").equals(objSchedule.get("SCHE_ID")))) {
                this.transp_id = objTransportadora.get("TRANSP_ID");
                ((EpEditText) this.getActivity().findViewById(R.id.txtTransp)).setText(objTransportadora.get("TRANSP_CODE"));
                ((EpTextView) this.getActivity().findViewById(R.id.detailTransportadora)).setText(objTransportadora.get("TRANSP_NOME"));
            }
        }
        System.out.println(" ===> PRECADASTRO: " + this.precadastro);
        // The block applies only when SUCCESS parses as true. TRANSP_ID, MOTO_ID, PLACA, PRECAD_RG
        // and PRECAD_MOTOR must then all be present, since equals is called on their values. Each
        // non-empty value replaces its input with a read-only label, and validate and BindSave
        // take the value from precadastro instead of the hidden input.
        if (this.precadastro != null && this.precadastro.containsKey("SUCCESS") && Boolean.parseBoolean(this.precadastro.get("SUCCESS"))){
            if (!this.precadastro.get("TRANSP_ID").equals("")){
                this.transp_id = this.precadastro.get("TRANSP_ID");
                ((EpTextView) this.getActivity().findViewById(R.id.detailTransportadora)).setText(this.precadastro.get("TRANSPORTADORA"));
                ((EpTextView) this.getActivity().findViewById(R.id.detailTransportadora)).setVisibility(View.VISIBLE);
                ((LinearLayout) this.getActivity().findViewById(R.id.wrapperTranspCode)).setVisibility(View.GONE);
            }
            // moto_id is copied even when it is empty.
            moto_id = this.precadastro.get("MOTO_ID");
            if (!this.precadastro.get("PLACA").equals("")){
                ((EpTextView) this.getActivity().findViewById(R.id.detailPlaca)).setText(this.precadastro.get("PLACA"));
                ((EpEditText) this.getActivity().findViewById(R.id.txtPlaca)).setVisibility(View.GONE);
                ((EpTextView) this.getActivity().findViewById(R.id.detailPlaca)).setVisibility(View.VISIBLE);
                this.getActivity().findViewById(R.id.linePlaca).setVisibility(View.VISIBLE);
            }
            if (!this.precadastro.get("PRECAD_RG").equals("")) {
                ((EpTextView) this.getActivity().findViewById(R.id.detailMotorista)).setText(this.precadastro.get("PRECAD_RG"));
                ((EpEditText) this.getActivity().findViewById(R.id.txtMotoCpf)).setVisibility(View.GONE);
                ((EpTextView) this.getActivity().findViewById(R.id.detailMotorista)).setVisibility(View.VISIBLE);
                this.getActivity().findViewById(R.id.lineMotorista).setVisibility(View.VISIBLE);
            }
            if (!this.precadastro.get("PRECAD_MOTOR").equals("")) {
                ((EpTextView) this.getActivity().findViewById(R.id.detailMotoNome)).setText(this.precadastro.get("PRECAD_MOTOR"));
                ((EpEditText) this.getActivity().findViewById(R.id.txtMotoNome)).setVisibility(View.GONE);
                ((EpTextView) this.getActivity().findViewById(R.id.detailMotoNome)).setVisibility(View.VISIBLE);
                this.getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
            }
        }
        ((EpEditText) this.getActivity().findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs on every focus change of the date field, but validateFabricacao acts only
                // on focus loss.
                validateFabricacao(hasFocus);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one BindNavioViagem uses for ListScheduleActivity. A result
        // without an Intent leaves the current voyage as it was.
        if (requestCode == 0 && data != null){
            sche_id  = data.getStringExtra("SCHE_ID");
            scntr_id = "";
            term_id  = data.getStringExtra("TERM_ID");
            nav_id   = data.getStringExtra("NAV_ID");
            port_id  = data.getStringExtra("PORT_ID");
            viagem   = data.getStringExtra("VIAGEM");
            navio_viagem.setText(data.getStringExtra("NAV_NOME") + " / " + data.getStringExtra("VIAGEM"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailDtOp)).setText(data.getStringExtra("DATA_OPERACAO"));
            ((EpTextView) this.getActivity().findViewById(R.id.detailOrigem)).setText(data.getStringExtra("PORT_NOME"));
            // Moves on to transportadora, the field that follows the voyage, and opens the
            // keyboard that onCreateView had hidden.
            transportadora.requestFocus();
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // Asks TotaisSchedule in descarga.asmx for the totals of the picked schedule, keyed by
            // sche_id, nav_id and viagem.
            RestOpTotaisSchedule rest = new RestOpTotaisSchedule(this);
            rest.FILE = "descarga.asmx";
            rest.OPERATION_NAME = "TotaisSchedule";

            rest.addParam("sche_id", this.sche_id);
            rest.addParam("nav_id", this.nav_id);
            rest.addParam("viagem", this.viagem);

            rest.execute();
        }
    }

    /**
     * Returns true only when every check passes. The checks run in a fixed order, and the first
     * one that fails shows one alert, usually moves focus to the offending field, and returns
     * false.
     */
    private boolean validate(){
        // The date is checked and formatted when its field loses focus, so that check runs here
        // first. An entry it rejects has already been reported and cleared.
        if (dt_fabricacao.hasFocus()){
            String dataAntes = dt_fabricacao.getText().toString();
            dt_fabricacao.clearFocus();
            if (!dataAntes.equals("") && dt_fabricacao.getText().toString().equals("")){
                return false;
            }
        }
        // Validate runs up front, but its result is consulted only for an 11-character number.
        HashMap<String,Object> valid = Container.GetInstance().Validate(txtContainer.getText().toString());
        // The two container checks apply only while cntr_id holds no id, as after the typed-number
        // branch of LoadData. With a known cntr_id the number is not required.
        if ((this.cntr_id == null || this.cntr_id == "") && (txtContainer.getText().toString().equals(""))){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe o Container!");
            txtContainer.requestFocus();
        }else if ((this.cntr_id == null || this.cntr_id == "") && ((txtContainer.getText().toString()).trim().length() < 11)){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Verificar o Número do Container!");
            txtContainer.requestFocus();
        }else if (txtContainer.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", valid.get("ERROR").toString());
            txtContainer.requestFocus();
        }else if (dt_fabricacao.getText() == null || dt_fabricacao.getText().toString().equals("")){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe a Data de Fabricação!");
            dt_fabricacao.requestFocus();
        }else if (tara.getText() == null || tara.getText().toString().equals("")){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe a Tara!");
            tara.requestFocus();
        }else if (tara.getText().toString().length() != 4){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "A Tara Deve ter 4 Dígitos!");
            tara.requestFocus();
        }else if (mgw.getText() == null || mgw.getText().toString().equals("")){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe o MGW!");
            mgw.requestFocus();
        }else if (mgw.getText().toString().length() != 5){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "O Mgw Deve ter 5 Dígitos!");
            mgw.requestFocus();
        }else if (tipo.getText() != null && (tipo.getText().toString().equals("") || tipo_id.equals(""))){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe o Tipo do Container!");
            tipo.requestFocus();
        }else if (TextUtils.isEmpty(this.sche_id) || TextUtils.isEmpty(this.nav_id) || TextUtils.isEmpty(this.viagem)){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Selecione o Navio / Viagem!");
            // The Handler is created on the calling thread, so the delayed click runs on that same
            // thread.
            final Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navio_viagem.callOnClick();
                }
            }, 2000);
        }else if (armador.getText() != null && (armador.getText().toString().equals("") || arm_id.equals(""))){
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe o Armador!");
            armador.requestFocus();
        }else{
            // These last checks each return on their own. Every one of them is skipped when
            // precadastro supplies the value, and when precadastro exists its TRANSP_ID, PRECAD_RG
            // and PRECAD_MOTOR keys must exist too.
            if (transportadora.getText() != null && (transportadora.getText().toString().equals("") || transp_id.equals(""))) {
                if (this.precadastro == null || (this.precadastro != null && this.precadastro.get("TRANSP_ID").equals(""))) {
                    PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe a Transportadora!");
                    transportadora.requestFocus();
                    return false;
                }
            }
            // The CPF must have at least 11 characters. Focus goes to the plate, the start of the
            // plate, CPF and name chain.
            if (moto_cpf.getText() != null && (moto_cpf.getText().toString().equals("") || moto_cpf.getText().toString().length() < 11)){
                if (this.precadastro == null || (this.precadastro != null && this.precadastro.get("PRECAD_RG").equals(""))) {
                    PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe o CPF do Motorista!");
                    placa.requestFocus();
                    return false;
                }
            }
            // An empty driver name is refused unless precadastro supplies PRECAD_MOTOR.
            if (moto_nome.getText() != null && moto_nome.getText().toString().equals("")){
                if (this.precadastro == null || (this.precadastro != null && this.precadastro.get("PRECAD_MOTOR").equals(""))) {
                    PopUp.Alert(this.getActivity(), "ATENÇÃO", "Por favor, Informe o Nome do Motorista!");
                    placa.requestFocus();
                    return false;
                }
            }
            return true;
        }
        // Reached after any of the single-alert checks in the chain above.
        return false;
    }

    /**
     * On click the form is validated, and the values are then gathered and posted. Plate, CPF and
     * driver name come from precadastro whenever it has a non-empty value, because LoadData hid
     * the inputs for those.
     */
    private void BindSave() {
        ((EpButton) this.getActivity().findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    String placa = ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).getText().toString();
                    // PLACA must be present in a non-null precadastro, since equals is called on
                    // it. The same holds for PRECAD_RG and PRECAD_MOTOR below.
                    if (precadastro != null && !precadastro.get("PLACA").equals("")) {
                        placa = precadastro.get("PLACA").toString();
                    }
                    String cpf = ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).getText().toString();
                    if (precadastro != null && !precadastro.get("PRECAD_RG").equals("")) {
                        cpf = precadastro.get("PRECAD_RG").toString();
                    }
                    String moto = ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).getText().toString();
                    if (precadastro != null && !precadastro.get("PRECAD_MOTOR").equals("")) {
                        moto = precadastro.get("PRECAD_MOTOR").toString();
                    }

                    RestOpObject rest = new RestOpObject(DescargaResultContainerActivity.this);
                    rest.FILE = "descarga.asmx";
                    rest.setOpt("save");
                    rest.OPERATION_NAME = "DescarregarContainer";
                    rest.addParam("container", nr_container);
                    rest.addParam("cntr_id", cntr_id);
                    rest.addParam("type_id", tipo_id);
                    rest.addParam("type_tipo", type_tipo);
                    rest.addParam("term_id", term_id);
                    rest.addParam("arm_id", arm_id);
                    // The depot sent is the logged-in user's DEPOT_ID from Program.USER. The
                    // depot_id set by the Depósito lookup is only kept in LastDescarga.
                    rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                    rest.addParam("nav_id", nav_id);
                    rest.addParam("viagem", viagem);
                    rest.addParam("port_id", port_id);
                    rest.addParam("transp_id", transp_id);
                    rest.addParam("placa", placa);
                    rest.addParam("nr_os",    nr_os);
                    rest.addParam("sche_cntr_id", scntr_id);
                    rest.addParam("tara", ((EpEditText) getActivity().findViewById(R.id.txtTara)).getText().toString());
                    rest.addParam("mgw", ((EpEditText) getActivity().findViewById(R.id.txtMgw)).getText().toString());
                    // The field holds MM/yyyy after validateFabricacao, so the value sent reads
                    // 01/MM/yyyy.
                    rest.addParam("dtfabricacao", "01/" + ((EpEditText) getActivity().findViewById(R.id.txtDtFabricacao)).getText().toString());
                    rest.addParam("moto_id", moto_id);
                    rest.addParam("moto_cpf", cpf);
                    rest.addParam("moto_nome", moto);
                    // The reply is handled by the HashMap branch of SetReturnDados, which treats
                    // any OPT other than fotos as the save result.
                    rest.addParam("user", Program.USER.get("USUA_LOGIN"));
                    rest.execute();
                }
            }
        });
    }

    /**
     * Sends a tipo lookup on focus loss when the text changed, and clears the tipo when the field
     * is emptied. BindArmador, BindDeposito and BindTransportadora follow the same pattern with
     * their own service and fields.
     */
    private void BindTipo() {
        tipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean OnFocus) {
                if (OnFocus)
                    tTipo = tipo.getText().toString();

                // The code is uppercased before it is sent, and the reply is handled in
                // SetReturnDados.
                if ((!OnFocus) && (tipo.getText() != null && !tipo.getText().toString().equals("") && !tipo.getText().toString().equals(tTipo))) {
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaResultContainerActivity.this);
                    rest.FILE = "container_tipo.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", tipo.getText().toString().toUpperCase());
                    rest.execute();
                } else if ((!OnFocus) && (tipo.getText() == null || tipo.getText().toString().equals(""))) {
                    // type_tipo is cleared together with tipo_id because the two always come from
                    // the same source.
                    tipo_id = "";
                    type_tipo = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTipo)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText("");
                }
            }
        });
    }

    /**
     * Besides the lookup, changing or clearing the armador drops any picked voyage when there is
     * no schedule row.
     */
    private void BindArmador() {
        armador.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean OnFocus) {
                if (OnFocus) {
                    tArmador = armador.getText().toString();
                }
                if ((!OnFocus) && (armador.getText() != null && !armador.getText().toString().equals("") && !armador.getText().toString().equals(tArmador))) {
                    // A picked schedule belongs to the previous armador, so it is cleared before
                    // the new one is looked up. A schedule row fixes the voyage, and has no picker.
                    if (schedule == null)
                        clearSchedule();

                    // When the lookup succeeds, SetReturnDados clicks the voyage label, so the
                    // picker opens for the new armador.
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaResultContainerActivity.this);
                    rest.FILE = "armador.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", armador.getText().toString().toUpperCase());
                    rest.execute();
                } else if ((!OnFocus) && (armador.getText() == null || armador.getText().toString().equals(""))) {
                    if (schedule == null)
                        clearSchedule();
                    // With arm_id empty the voyage picker refuses to open, and validate asks for
                    // the armador.
                    arm_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtArmador)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText("");
                }
            }
        });
    }

    /**
     * Binds the voyage picker, used only when there is no schedule row. LoadData calls it before
     * its last-schedule block, which may then set nav_id again.
     */
    private void BindNavioViagem(){
        nav_id = "";
        navio_viagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists schedules for one armador, so an armador id is required first.
                if (arm_id.equals("")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o Armador!");
                } else {
                    Intent myIntent = new Intent(getContext(), ListScheduleActivity.class);
                    myIntent.putExtra("arm_id", arm_id);
                    // Request code 0 is matched in onActivityResult, which copies the picked
                    // schedule into the ids and labels.
                    startActivityForResult(myIntent, 0);
                }
            }
        });
    }

    /**
     * The deposito lookup runs against deposito.asmx. The resulting depot_id is stored in
     * LastDescarga, not sent by BindSave.
     */
    private void BindDeposito() {
        deposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean OnFocus) {
                if (OnFocus)
                    tDeposito = deposito.getText().toString();

                if ((!OnFocus) && (deposito.getText() != null && !deposito.getText().toString().equals("") && !deposito.getText().toString().equals(tDeposito))) {
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaResultContainerActivity.this);
                    rest.FILE = "deposito.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", deposito.getText().toString().toUpperCase());
                    rest.execute();
                } else if ((!OnFocus) && (deposito.getText() == null || deposito.getText().toString().equals(""))) {
                    depot_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtDepot)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailDeposito)).setText("");
                }
            }
        });
    }

    /**
     * The resulting transp_id is sent with the save, and validate requires it unless precadastro
     * gives TRANSP_ID.
     */
    private void BindTransportadora() {
        transportadora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean OnFocus) {
                if (OnFocus)
                    tTransp = transportadora.getText().toString();

                if ((!OnFocus) && (transportadora.getText() != null && !transportadora.getText().toString().equals("") && !transportadora.getText().toString().equals(tTransp))) {
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaResultContainerActivity.this);
                    rest.FILE = "transportadora.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", transportadora.getText().toString().toUpperCase());
                    rest.execute();
                } else if ((!OnFocus) && (transportadora.getText() == null || transportadora.getText().toString().equals(""))) {
                    transp_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText("");
                }
            }
        });
    }

    /**
     * Runs on both focus gain and focus loss: any non-empty plate is uppercased and checked with
     * Helper.ValidaPlaca. An invalid plate is reported and cleared before the lookup branch, so it
     * never triggers a request.
     */
    private void BindMotoPlaca() {
        moto_placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean OnFocus) {
                //PLACA
                if (OnFocus)
                    tPlaca = moto_placa.getText().toString();

                // Uppercasing comes before ValidaPlaca, so the check always sees capital letters.
                if (!moto_placa.getText().toString().equals(""))
                    moto_placa.setText(moto_placa.getText().toString().toUpperCase());

                // Because the text was just cleared, the next branches are skipped on this call.
                if ((!moto_placa.getText().toString().equals("")) && (!Helper.ValidaPlaca(moto_placa.getText().toString()))) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe uma PLACA Válida!");
                    moto_placa.setText("");
                    moto_placa.setSelected(true);
                } else if ((!OnFocus) && (moto_placa.getText() != null && !moto_placa.getText().toString().equals("") && !moto_placa.getText().toString().equals(tPlaca))) {
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    // The driver name is emptied first, so a stale name never stays next to a new
                    // plate. The GetByPlaca reply fills CPF and name in SetReturnDados.
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaResultContainerActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByPlaca";
                    rest.addParam("placa", moto_placa.getText().toString().toUpperCase());
                    rest.execute();
                } else if ((!OnFocus) && (moto_placa.getText() == null || moto_placa.getText().toString().equals(""))) {
                    // Emptying the plate also clears moto_id, CPF and name, so no part of the
                    // previous driver remains.
                    moto_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Mirrors BindMotoPlaca for the CPF, with Helper.ValidaCpf and GetByCpf. No uppercasing
     * happens before validation here.
     */
    private void BindMotoCpf() {
        //CPF
        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean OnFocus) {
                if (OnFocus)
                    tCpf = moto_cpf.getText().toString();

                // This check also runs on focus gain, so an invalid CPF is reported as soon as the
                // field is entered again.
                if (!moto_cpf.getText().toString().equals("") && !Helper.ValidaCpf(moto_cpf.getText().toString())) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe um CPF Válido!");
                    moto_cpf.setText("");
                    moto_cpf.setSelected(true);
                } else if ((!OnFocus) && (moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") && !moto_cpf.getText().toString().equals(tCpf))) {
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    // On success the reply fills the CPF and name fields and sets moto_id.
                    RestOpGetByCode rest = new RestOpGetByCode(DescargaResultContainerActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByCpf";
                    rest.addParam("cpf", moto_cpf.getText().toString().toUpperCase());
                    rest.execute();
                } else if ((!OnFocus) && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals(""))) {
                    // Clearing the CPF also empties the plate and the name.
                    moto_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Handles three reply shapes: ObjLoadByCode for code lookups, selected by getOpt;
     * ConsultaContainer for schedule totals; and HashMap for the save and photo results. A null
     * reply is ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        // Any other reply type falls through every branch and changes nothing.
        if (object != null){
            if (object instanceof ObjLoadByCode){
                ObjLoadByCode obj = (ObjLoadByCode) object;
                // On success each opt copies its id into the field that validate and BindSave
                // read, then shows the code and name.
                if (obj.getSuccess()) {
                    if (obj.getOpt().equals("tipo")) {
                        this.tipo_id = obj.getContainer().get("TYPE_ID");
                        this.type_tipo = obj.getContainer().get("TYPE_TIPO");
                        ((EpEditText) this.getActivity().findViewById(R.id.txtTipo)).setText(obj.getContainer().get("TYPE_CODE"));
                        ((EpTextView) this.getActivity().findViewById(R.id.detailTipo)).setText(obj.getContainer().get("TYPE_NOME"));
                    } else if (obj.getOpt().equals("armador")) {
                        this.arm_id = obj.getContainer().get("ARM_ID");
                        ((EpEditText) this.getActivity().findViewById(R.id.txtArmador)).setText(obj.getContainer().get("ARM_CODE"));
                        ((EpTextView) this.getActivity().findViewById(R.id.detailArmador)).setText(obj.getContainer().get("ARM_NOME"));
                        // performClick runs the voyage label's click listener, which opens the
                        // schedule picker in the container and typed-number cases.
                        this.navio_viagem.performClick();
                    } else if (obj.getOpt().equals("deposito")) {
                        this.depot_id = obj.getContainer().get("DEPOT_ID");
                        ((EpEditText) this.getActivity().findViewById(R.id.txtDepot)).setText(obj.getContainer().get("DEPOT_CODE"));
                        ((EpTextView) this.getActivity().findViewById(R.id.detailDeposito)).setText(obj.getContainer().get("DEPOT_NOME"));
                    } else if (obj.getOpt().equals("transportadora")) {
                        this.transp_id = obj.getContainer().get("TRANSP_ID");
                        ((EpEditText) this.getActivity().findViewById(R.id.txtTransp)).setText(obj.getContainer().get("TRANSP_CODE"));
                        ((EpTextView) this.getActivity().findViewById(R.id.detailTransportadora)).setText(obj.getContainer().get("TRANSP_NOME"));
                    } else if (obj.getOpt().equals("motorista")) {
                        // A motorista reply sets the CPF and name, and the plate stays as typed.
                        this.moto_id = obj.getContainer().get("MOTO_ID");
                        ((EpEditText) this.getActivity().findViewById(R.id.txtMotoCpf)).setText(obj.getContainer().get("MOTO_CPF"));
                        ((EpEditText) this.getActivity().findViewById(R.id.txtMotoNome)).setText(obj.getContainer().get("MOTO_NOME"));
                    }
                } else {
                    // On failure the id is cleared and the field is focused and emptied, so
                    // validate refuses the save until a valid code is entered.
                    if (obj.getOpt().equals("tipo")) {
                        PopUp.Alert(this.getActivity(), "ATENÇÃO", "Tipo de Container não Encontrado!");
                        tipo_id = "";
                        type_tipo = "";
                        ((EpEditText) this.getActivity().findViewById(R.id.txtTipo)).requestFocus();
                        ((EpEditText) this.getActivity().findViewById(R.id.txtTipo)).setText("");
                        ((EpTextView) this.getActivity().findViewById(R.id.detailTipo)).setText("");
                    } else if (obj.getOpt().equals("armador")) {
                        PopUp.Alert(this.getActivity(), "ATENÇÃO", "Armador não Encontrado!");
                        arm_id = "";
                        ((EpEditText) this.getActivity().findViewById(R.id.txtArmador)).requestFocus();
                        ((EpEditText) this.getActivity().findViewById(R.id.txtArmador)).setText("");
                        ((EpTextView) this.getActivity().findViewById(R.id.detailArmador)).setText("");
                    } else if (obj.getOpt().equals("deposito")) {
                        PopUp.Alert(this.getActivity(), "ATENÇÃO", "Depósito não Encontrado!");
                        depot_id = "";
                        ((EpEditText) this.getActivity().findViewById(R.id.txtDepot)).requestFocus();
                        ((EpEditText) this.getActivity().findViewById(R.id.txtDepot)).setText("");
                        ((EpTextView) this.getActivity().findViewById(R.id.detailDeposito)).setText("");
                    } else if (obj.getOpt().equals("transportadora")) {
                        PopUp.Alert(this.getActivity(), "ATENÇÃO", "Transportadora não Encontrada!");
                        transp_id = "";
                        ((EpEditText) this.getActivity().findViewById(R.id.txtTransp)).requestFocus();
                        ((EpEditText) this.getActivity().findViewById(R.id.txtTransp)).setText("");
                        ((EpTextView) this.getActivity().findViewById(R.id.detailTransportadora)).setText("");
                    } else if (obj.getOpt().equals("motorista")) {
                        // A failed driver lookup only clears moto_id, leaving the typed plate or
                        // CPF in place.
                        moto_id = "";
                    }
                }
            }else if (object instanceof ConsultaContainer){
                // The totals are written into static fields of DescargaResultTotaisActivity, and
                // RefreshTotais redraws them there.
                DescargaResultTotaisActivity.tadescarregar = ((ConsultaContainer) object).getaDescarregar();
                DescargaResultTotaisActivity.tdescarregados = ((ConsultaContainer) object).getDescarregados();

                // Called statically, so it updates that screen without a reference to it.
                DescargaResultTotaisActivity.RefreshTotais();
            }else if (object instanceof HashMap){
                // The reply is kept in intercambio, because Init and Print read DEPOT_HUB and
                // CONTAINER from it after the alert.
                this.intercambio = (HashMap<String, String>) object;
                // A missing SUCCESS key, or one that does not parse as true, counts as a failure.
                if (!this.intercambio.containsKey("SUCCESS") || (! Boolean.parseBoolean(this.intercambio.get("SUCCESS").toString()))) {
                    PopUp.Alert(this.getActivity(), "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte.");
                }else{
                    // The fotos reply comes from the ConsultaContainer request made in Init, and
                    // the whole map is handed to FotoResultActivity.
                    if (this.intercambio.get("OPT").equals("fotos")){
                        HashMap<String, String> result= (HashMap<String, String>) object;
                        Intent i = new Intent(this.getActivity(), FotoResultActivity.class);
                        i.putExtra("container", result);
                        i.putExtra("item",      this.item);
                        i.putExtra("opt",       "descargahub");
                        this.startActivity(i);
                    }else {
                        // The values are stored before the alert, so the next LoadData can prefill
                        // from them whatever the user picks afterwards.
                        this.setLastDescarga();

                        this.intercambio.get("DEPOT_HUB").equals("1");
                        String texto = "Operação Realizada Com Sucesso!";

                        PopUp.Alert(this.getActivity(), "Atenção", texto, new Callable<Void>() {
                            @Override
                            public Void call() {
                                // Printing happens only when the PRINT_DESCARGA preference is "1".
                                // Print() goes on to Init() itself.
                                String cprint = PreferencesHelper.Load(getActivity(), "PRINT_DESCARGA", String.class);
                                if (cprint != null && cprint.equals("1")) {
                                    Print();
                                } else {
                                    Init();
                                }
                                return null;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Snapshots the screen's armador, deposito, transportadora and schedule into LastDescarga for
     * the next container.
     */
    private void setLastDescarga(){
        setLastArmador();
        setLastDeposito();
        setLastTransportadora();
        setLastSchedule();
    }

    private void Question(){
        PopUp.Confirm(this.getActivity(), "Atenção", "Deseja Imprimir o Intercâmbio?", new Callable<Void>() {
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
     * Chooses the step after a save from intercambio's DEPOT_HUB, which must be present. With "1"
     * the user is asked about photos. With anything else DescargaVistoriaActivity opens with the
     * container number.
     */
    private void Init() {
        // Both Print and the success alert end here, so this is the single exit after a save.
        if (intercambio.get("DEPOT_HUB").equals("1")) {
            PopUp.Confirm(this.getActivity(), "Atenção", "Deseja Tirar Fotos?", new Callable<Void>() {
                @Override
                public Void call() {
                    // The request carries opt fotos, the OPT that the HashMap branch of
                    // SetReturnDados checks before opening FotoResultActivity.
                    RestOpObject rest = new RestOpObject(DescargaResultContainerActivity.this);

                    rest.FILE = "fotos.asmx";
                    rest.setOpt("fotos");
                    rest.OPERATION_NAME = "ConsultaContainer";

                    rest.addParam("container", nr_container);
                    rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                    rest.execute();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() {
                    // Declining photos restarts at DescargaActivity and finishes the host
                    // activity.
                    Intent i = new Intent(getActivity(), DescargaActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                    getActivity().finish();
                    return null;
                }
            });
        }else{
            // Here the host activity is not finished, so it stays on the back stack.
            Intent i = new Intent(this.getActivity(), DescargaVistoriaActivity.class);
            i.putExtra("container", nr_container);
            i.putExtra("item", item);
            this.startActivity(i);
        }
    }

    /**
     * Prints the report from intercambio's CONTAINER JSON with the via label and vias copies. Init
     * runs afterwards whether the JSON parsed or not.
     */
    private void Print(){
        try {
            DescargaReport report = new DescargaReport(this.getActivity(), "MOVIMENTO = DESCARGA DE CONTAINER");
            // CONTAINER must be a JSON object string. A parse failure shows the alert in the catch
            // block instead of printing.
            HashMap<String, String> params = Helper.BuildObjectFromJson(new JSONObject(intercambio.get("CONTAINER")));
            report.SetShowVia(true);
            report.SetVias(vias);
            report.Print(params);
        } catch (JSONException e) {
            PopUp.Alert(this.getActivity(), "ATENÇÃO", "Não foi possível imprimir o intercâmbio.");
        }
        // Placed after the try block, so a failed print still moves on to the next step.
        Init();
    }

    /**
     * The code and name are read from the views, so what is stored matches what the screen showed
     * when the save was made.
     */
    private void setLastArmador(){
        objArmador = new HashMap<>();
        objArmador.put("ARM_ID", arm_id);
        objArmador.put("ARM_CODE", ((EpEditText) getActivity().findViewById(R.id.txtArmador)).getText().toString());
        objArmador.put("ARM_NOME", ((EpTextView) getActivity().findViewById(R.id.detailArmador)).getText().toString());

        LastDescarga.armador = objArmador;
    }

    /**
     * Keeps the depot picked on screen, even though the save itself sent the user's depot.
     */
    private void setLastDeposito(){
        objDeposito = new HashMap<>();
        // depot_id is "" when no deposito was chosen, and the next LoadData still reapplies it,
        // because the key is present.
        objDeposito.put("DEPOT_ID", depot_id);
        objDeposito.put("DEPOT_CODE", ((EpEditText) getActivity().findViewById(R.id.txtDepot)).getText().toString());
        objDeposito.put("DEPOT_NOME", ((EpTextView) getActivity().findViewById(R.id.detailDeposito)).getText().toString());

        LastDescarga.deposito = objDeposito;
    }

    private void setLastTransportadora(){
        objTransportadora = new HashMap<>();
        objTransportadora.put("TRANSP_ID", transp_id);
        objTransportadora.put("TRANSP_CODE", ((EpEditText) getActivity().findViewById(R.id.txtTransp)).getText().toString());
        objTransportadora.put("TRANSP_NOME", ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).getText().toString());

        LastDescarga.transportadora = objTransportadora;
    }

    /**
     * SCHEDULE holds the voyage label text, which LoadData sets back as the label when the
     * schedule is reused.
     */
    private void setLastSchedule(){
        objSchedule = new HashMap<>();
        objSchedule.put("SCHE_ID", sche_id);
        objSchedule.put("TERM_ID", term_id);
        objSchedule.put("NAV_ID", nav_id);
        objSchedule.put("VIAGEM", viagem);
        // The label already combines ship and voyage, so the stored value can be shown as it is.
        objSchedule.put("SCHEDULE", ((EpTextView) getActivity().findViewById(R.id.txtNavioViagem)).getText().toString());
        objSchedule.put("DATA_OPERACAO", ((EpTextView) getActivity().findViewById(R.id.detailDtOp)).getText().toString());
        objSchedule.put("PORT_ID", port_id);
        objSchedule.put("PORT_NOME", ((EpTextView) getActivity().findViewById(R.id.detailOrigem)).getText().toString());

        LastDescarga.schedule = objSchedule;
    }

    /**
     * Clears every voyage id and its labels. validate then requires a new voyage before saving.
     */
    private void clearSchedule(){
        sche_id = "";
        scntr_id = "";
        term_id = "";
        nav_id = "";
        port_id = "";
        viagem = "";
        navio_viagem.setText("");

        ((EpTextView) this.getActivity().findViewById(R.id.detailDtOp)).setText("");
        ((EpTextView) this.getActivity().findViewById(R.id.detailOrigem)).setText("");
    }

    /**
     * Checks and formats the month/year fabrication date when its field loses focus. Slashes are
     * removed, so a value already formatted as MM/yyyy is checked again as MMyyyy.
     */
    private void validateFabricacao(boolean hasFocus) {
        // Reads the view by id rather than through dt_fabricacao, but both refer to the same
        // txtDtFabricacao.
        String value = ((EpEditText) DescargaResultContainerActivity.this.getActivity().findViewById(R.id.txtDtFabricacao)).getText().toString().replace("/", "");
        if ((!hasFocus) && (!value.equals(""))) {
            boolean error = false;
            // Only 5 or 6 digits are accepted. Any other length or any non-digit character is an
            // error.
            if (value.length() >= 5 && value.length() <= 6 && value.matches("\\d+")) {
                // A 5-digit entry Myyyy gets a leading zero and becomes MMyyyy, so the month is
                // always the first two characters.
                if (value.length() == 5) {
                    value = "0" + value;
                }
            } else {
                error = true;
            }
            // month and year are only checked when the length is valid
            if (!error) {
                // The current year from the device clock is the upper bound for the year.
                Calendar c = Calendar.getInstance();
                if (Integer.parseInt(value.substring(0, 2)) > 0 && Integer.parseInt(value.substring(0, 2)) <= 12) {
                    // Everything after the month is the year, and any year later than the current
                    // one is rejected.
                    if (Integer.parseInt(value.substring(2, value.length())) > c.get(Calendar.YEAR)) {
                        error = true;
                    }
                } else {
                    error = true;
                }
            }
            // An invalid date is reported and cleared. A valid one is rewritten as MM/yyyy, the
            // form BindSave prefixes with "01/".
            if (error) {
                PopUp.Alert(DescargaResultContainerActivity.this.getActivity(), "Atenção", "Digite uma Data de Fabricação Correta!");
                ((EpEditText) DescargaResultContainerActivity.this.getActivity().findViewById(R.id.txtDtFabricacao)).setText("");
                ((EpEditText) DescargaResultContainerActivity.this.getActivity().findViewById(R.id.txtDtFabricacao)).setSelected(true);
            } else {
                ((EpEditText) DescargaResultContainerActivity.this.getActivity().findViewById(R.id.txtDtFabricacao)).setText(value.substring(0, 2) + "/" + value.substring(2, value.length()));
            }
        }
    }
}

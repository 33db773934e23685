/*
 * Completes a container unload (descarga) entry. The screen is filled from the ConsultaContainer
 * passed in, using its schedule record, its container record, or only the typed number, and then
 * from the values remembered in LastDescarga and any precadastro. Code fields resolve their ids
 * through REST lookups when they lose focus, and SetReturnDados writes the answers back. Save runs
 * validate() and posts everything to DescarregarContainer. A successful reply is remembered in
 * LastDescarga and reopens EntradaHubActivity. Picking navio/viagem opens ListScheduleActivity
 * with request code 0, and its reply also fetches the schedule totals.
 */
package com.galvara.appsister.modules.entrada_hub.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.descarga.lib.LastDescarga;
import com.galvara.appsister.modules.container.descarga.lib.RestOpTotaisSchedule;
import com.galvara.appsister.modules.container.descarga.views.DescargaResultTotaisActivity;
import com.galvara.appsister.modules.container.descarga.views.ListScheduleActivity;
import com.galvara.appsister.modules.print.templates.DescargaReport;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetReturnDados, overridden from AsyncActivity, is where the lookup, totals and save replies are
 * handled. No request built in this class reads its own result inline, so every id set by a lookup
 * only changes when that callback runs.
 */
public class EntradaHubResultActivity extends AsyncActivity{

    /**
     * Static, so the query and the maps taken from it are class-wide and are replaced on each
     * onCreate. ConsultaContainer supplies the typed number and the schedule, container and
     * precadastro maps that decide which branch LoadData takes.
     */
    private static ConsultaContainer consulta;
    /**
     * Each holds its field's text as captured when that field gained focus. The focus-loss
     * handlers compare the current text with it, so leaving a field with an unchanged code sends
     * no new lookup.
     */
    private String tTipo = "", tArmador = "", tDeposito = "", tTransp = "",
            tCpf = "", tPlaca = "";
    /**
     * The number typed on the previous screen. LoadData uses it as the container number only when
     * neither a schedule nor a container record came back.
     */
    private static String ncontainer;
    /**
     * Edit fields hold the typed codes and values. The matching detail labels, looked up by id
     * where needed, show the resolved names.
     */
    private EpEditText tipo, armador, tara, placa, mgw, dt_fabricacao,
            moto_cpf, moto_nome, moto_placa, txtContainer, transportadora, deposito;
    private EpTextView navio_viagem;
    /**
     * Ids and values sent by the save request. They start as empty strings and are filled by
     * LoadData, by the lookup answers in SetReturnDados and by onActivityResult. validate treats
     * an empty string as not chosen.
     */
    private String nr_container = "", cntr_id="", tipo_id="", arm_id="", depot_id="", transp_id="", port_id="",
                   sche_id="", scntr_id="", nav_id= "", term_id="", type_tipo = "", nr_os = "", viagem="", moto_id="", opt;
    /**
     * intercambio is set from the save reply, and Print reads its CONTAINER entry as JSON.
     */
    private static HashMap<String, String> intercambio, container, schedule, precadastro;
    /**
     * Number of printed copies. It defaults to 1 and is replaced in onCreate by the
     * CONF_COPIA_INTER_IN configuration value when present.
     */
    private static int vias = 1;
    /**
     * Copies of the last saved armador, schedule, depot and transportadora. LoadData sets each to
     * the LastDescarga map or an empty map, so the later containsKey checks need no null test.
     */
    private static HashMap<String, String> objArmador = null, objSchedule = null,
            objDeposito = null, objTransportadora = null;
    /**
     * Index into Program.PERMISSOES for the toolbar title. It is passed back to EntradaHubActivity
     * on back navigation and after a save.
     */
    private int item;

    /**
     * InitFields must run first, because the Bind methods, LoadData and BuildNexts all dereference
     * the field references it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrada_hub_result);
        Bundle extras = getIntent().getExtras();
        // The intent extras must hold "item" and "container"; a missing extra fails here before
        // any view is set up.
        this.item = (int) extras.get("item");
        consulta = (ConsultaContainer) extras.get("container");
        // These four values are copied from the query into the static fields that LoadData,
        // validate and BindSave read.
        ncontainer = consulta.getNumero();
        schedule = consulta.getSchedule();
        container = consulta.getContainer();
        precadastro = consulta.getPrecadastro();

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The title comes from the permission entry chosen on the previous screen.
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        this.setSupportActionBar(toolbar);

        // Up navigation is routed to onSupportNavigateUp, which behaves like the back key.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Looks up all form views once so the rest of the class works on fields rather than
        // repeated findViewById calls.
        InitFields();

        BindTipo();
        BindArmador();
        BindDeposito();
        BindTransportadora();
        BindMotoPlaca();
        BindMotoCpf();

        // Registers the save button before LoadData fills the form, so validate always sees the
        // filled state.
        BindSave();

        // Fills the form and ids from the query, the remembered last save and the precadastro.
        LoadData();

        Configuracao config = Program.CONFIG;

        // Program.CONFIG may be null, in which case vias keeps its default of 1.
        if (config != null) {
            if (config.getValues().containsKey("CONF_COPIA_INTER_IN")) {
                // Integer.parseInt throws on a non-numeric string, so this configuration value
                // must be an integer text such as "2".
                vias = Integer.parseInt(config.getValues().get("CONF_COPIA_INTER_IN"));
            }
        }

        // Runs after LoadData has set the initial text of the fields.
        BuildNexts();
        System.out.println(moto_nome);
    }


    /**
     * Returns the static number typed on the previous screen.
     */
    public String getNcontainer() { return ncontainer; }

    /**
     * Each field is cast to the component type used by the layout; the casts fail if a layout view
     * has a different type.
     */
    private void InitFields() {
        txtContainer = (EpEditText) findViewById(R.id.txtContainer);
        navio_viagem = (EpTextView) findViewById(R.id.txtNavioViagem);
        dt_fabricacao = (EpEditText) findViewById(R.id.txtDtFabricacao);
        tara = (EpEditText) findViewById(R.id.txtTara);
        mgw = (EpEditText) findViewById(R.id.txtMgw);
        tipo = (EpEditText) findViewById(R.id.txtTipo);
        armador = (EpEditText) findViewById(R.id.txtArmador);
        placa = (EpEditText) findViewById(R.id.txtPlaca);
        transportadora = (EpEditText) findViewById(R.id.txtTransp);
        // Uses the same id as placa, so moto_placa and placa refer to the same view;
        // BindMotoPlaca's listener and BuildNexts' length of 7 apply to that one field.
        moto_placa = (EpEditText) findViewById(R.id.txtPlaca);
        moto_cpf = (EpEditText) findViewById(R.id.txtMotoCpf);
        moto_nome = (EpEditText) findViewById(R.id.txtMotoNome);
        deposito = (EpEditText) findViewById(R.id.txtDepot);
    }

    /**
     * Sets setMaxLenght and setNexField on the fields in input order. The caps match later checks:
     * tara 4 and mgw 5 are the exact lengths validate demands, and the date's 6 is the MMYYYY
     * length validateFabricacao accepts.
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

        // Eleven is also the CPF length below which validate rejects the driver field.
        moto_cpf.setMaxLenght(11);
        moto_cpf.setNexField(moto_nome);
    }

    /**
     * Takes one of three branches: schedule record found, container record only, or nothing found.
     * After that it overlays the remembered armador, voyage, depot and transportadora, then
     * precadastro values. Only the last two branches make navio/viagem clickable, so a voyage that
     * comes from a schedule record cannot be changed here.
     */
    private void LoadData() {

        // LastDescarga holds what setLastDescarga stored after the previous successful save.
        objArmador = LastDescarga.armador != null ? LastDescarga.armador : new HashMap<>();
        objSchedule = LastDescarga.schedule != null ? LastDescarga.schedule : new HashMap<>();
        objDeposito = LastDescarga.deposito != null ? LastDescarga.deposito : new HashMap<>();
        objTransportadora = LastDescarga.transportadora != null ? LastDescarga.transportadora : new HashMap<>();

        // The container is on the unload schedule, so every id, including the voyage and service
        // order, comes from that record.
        if (schedule != null) {
            cntr_id = schedule.get("CNTR_ID");
            sche_id = schedule.get("SCHE_ID");
            scntr_id = schedule.get("SCNTR_ID");
            term_id = schedule.get("TERM_ID");
            type_tipo = schedule.get("TYPE_TIPO");
            nr_os = schedule.get("SCHE_SOLSERV");


            // A 10-character value such as 15/03/2019 keeps its last seven characters, 03/2019,
            // which is the month/year form the date field uses. Any other length leaves the field
            // empty, and the user must then type the date.
            String dtFab = schedule.containsKey("DTFABRICACAO") ? schedule.get("DTFABRICACAO") : "";

            dtFab = dtFab.length() == 10 ? dtFab.substring(3, dtFab.length()) : "";

            // nr_container is the trimmed number sent on save. The detail label shows the value as
            // stored.
            nr_container = schedule.get("CNTR_NUMERO").trim();

            ((EpTextView) findViewById(R.id.detailContainer)).setText(schedule.get("CNTR_NUMERO"));

            ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(dtFab);

            ((EpEditText) findViewById(R.id.txtTara)).setText(schedule.get("CNTR_TARA"));
            ((EpEditText) findViewById(R.id.txtMgw)).setText(schedule.get("CNTR_PAYLOAD"));

            // The type id is set directly, so no tipo lookup is needed unless the user changes the
            // code.
            tipo_id = schedule.get("TYPE_ID");
            ((EpEditText) findViewById(R.id.txtTipo)).setText(schedule.get("TYPE_CODE"));
            ((EpTextView) findViewById(R.id.detailTipo)).setText(schedule.get("TYPE_NOME"));

            arm_id = schedule.get("ARM_ID");
            ((EpEditText) findViewById(R.id.txtArmador)).setText(schedule.get("ARMADOR"));
            ((EpTextView) findViewById(R.id.detailArmador)).setText(schedule.get("ARM_NOME"));

            nav_id = schedule.get("NAV_ID");
            viagem = schedule.get("VIAGEM");
            // Shows "NAVIO / VIAGEM" taken from the schedule record.
            navio_viagem.setText(schedule.get("NAVIO") + " / " + schedule.get("VIAGEM"));

            ((EpTextView) findViewById(R.id.detailDtOp)).setText(schedule.get("DATA_OPERACAO"));

            port_id = schedule.get("PORT_ID");
            ((EpTextView) findViewById(R.id.detailOrigem)).setText(schedule.get("PORT_NOME"));

            // The voyage label is styled as plain text. No click listener is attached in this
            // branch, so the voyage cannot be re-picked.
            navio_viagem.setBackground(null);
            navio_viagem.setPadding(0, 0, 0, 0);
            findViewById(R.id.lineNavioViagem).setVisibility(View.VISIBLE);

        } else if (container != null) {
            // The container is known but not scheduled. BindNavioViagem lets the user pick a
            // voyage, and the alert asks them to check the container prefix.
            BindNavioViagem();
            PopUp.Alert(this, "ATENÇÃO", "Container fora da Relação de Descarga!\nVerifique a Sigla do Container.");

            // These ids belong to a schedule record, so they start empty and are filled later by
            // the remembered voyage or by onActivityResult.
            sche_id = "";
            scntr_id = "";
            term_id = "";
            nr_os = "";
            viagem = "";

            cntr_id = container.get("CNTR_ID");
            nr_container = container.get("CNTR_NUMERO").trim();

            ((EpTextView) findViewById(R.id.detailContainer)).setVisibility(View.GONE);
            findViewById(R.id.lineContainer).setVisibility(View.GONE);
            ((EpEditText) findViewById(R.id.txtContainer)).setVisibility(View.VISIBLE);
            ((EpEditText) findViewById(R.id.txtContainer)).setText(container.get("CNTR_NUMERO").trim());

            ((EpEditText) findViewById(R.id.txtTara)).setText(container.get("CNTR_TARA"));
            ((EpEditText) findViewById(R.id.txtMgw)).setText(container.get("CNTR_PAYLOAD"));

            // Type and armador come from the container register, while the voyage is still open.
            tipo_id = container.get("TYPE_ID");
            type_tipo = container.get("TYPE_TIPO");
            ((EpEditText) findViewById(R.id.txtTipo)).setText(container.get("TYPE_CODE"));
            ((EpTextView) findViewById(R.id.detailTipo)).setText(container.get("TYPE_NOME"));

            arm_id = container.get("ARM_ID");
            ((EpEditText) findViewById(R.id.txtArmador)).setText(container.get("ARM_CODE"));
            ((EpTextView) findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME"));
        } else {
            // Neither a schedule nor a container record exists. The number stays editable, and
            // cntr_id is empty, so validate checks the typed number itself.
            BindNavioViagem();
            String msg = "Container fora da Relação de Descarga!";

            // A number shorter than 11 characters, such as 10, adds a request to correct it; 11 is
            // the full length the focus listener below insists on.
            msg += getNcontainer().length() < 11 ? "\nPor favor Corrigir o Número do Container." : "";

            PopUp.Alert(this, "ATENÇÃO", msg);

            cntr_id = "";
            // The typed number is used as-is until the user edits the field.
            nr_container = getNcontainer();

            ((EpTextView) findViewById(R.id.detailContainer)).setVisibility(View.GONE);
            findViewById(R.id.lineContainer).setVisibility(View.GONE);
            ((EpEditText) findViewById(R.id.txtContainer)).setVisibility(View.VISIBLE);
            ((EpEditText) findViewById(R.id.txtContainer)).setText(getNcontainer());

            // On focus loss with a changed, non-empty number, it is checked with
            // Container.Validate and kept only when it is 11 characters and SUCCESS is true.
            // Otherwise an alert is shown and the field is cleared. When the field gains focus, or
            // loses it unchanged or empty, it is reset to the last accepted nr_container in upper
            // case.
            txtContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && txtContainer.getText() != null && !txtContainer.getText().toString().equals("") &&
                        !txtContainer.getText().toString().equals(nr_container)) {
                        // The returned map carries SUCCESS and, on failure, an ERROR message that
                        // is shown below.
                        HashMap<String, Object> valid = Container.GetInstance().Validate(txtContainer.getText().toString());

                        if (txtContainer.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
                            nr_container = txtContainer.getText().toString();
                            txtContainer.setText(nr_container.toUpperCase());
                        } else if (txtContainer.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())) {
                            PopUp.Alert(EntradaHubResultActivity.this, "Atenção", valid.get("ERROR").toString());
                            // Clearing the text does not change nr_container, so the previous
                            // accepted number is still the one saved.
                            txtContainer.setText("");
                        } else {
                            PopUp.Alert(EntradaHubResultActivity.this, "Atenção", "Informe o Número completo do CONTAINER!");
                            txtContainer.setText("");
                        }
                    } else {
                        // An emptied field is refilled here, so the container number cannot be
                        // left blank.
                        txtContainer.setText(nr_container.toUpperCase());
                    }
                }
            });
        }

        // The remembered armador is used only when nothing at all was found for this container.
        if (schedule == null && container == null) {
            if (objArmador.containsKey("ARM_ID")) {
                arm_id = objArmador.get("ARM_ID");
                ((EpEditText) findViewById(R.id.txtArmador)).setText(objArmador.get("ARM_CODE"));
                ((EpTextView) findViewById(R.id.detailArmador)).setText(objArmador.get("ARM_NOME"));
            }
        }

        // Reduces to: no schedule record, an armador set and a remembered voyage exists. The
        // remembered voyage, label, operation date and origin are then restored. scntr_id is
        // cleared, as onActivityResult also does.
        if ((schedule == null && (container != null && arm_id != "") || (schedule == null && container == null && arm_id != "")) && objSchedule.containsKey("SCHE_ID")) {
            sche_id = objSchedule.get("SCHE_ID");
            scntr_id = "";
            term_id = objSchedule.get("TERM_ID");
            nav_id = objSchedule.get("NAV_ID");
            port_id = objSchedule.get("PORT_ID");
            viagem = objSchedule.get("VIAGEM");
            navio_viagem.setText(objSchedule.get("SCHEDULE"));
            ((EpTextView) findViewById(R.id.detailDtOp)).setText(objSchedule.get("DATA_OPERACAO"));
            ((EpTextView) findViewById(R.id.detailOrigem)).setText(objSchedule.get("PORT_NOME"));
        }

        // Restores the depot code and name from the last successful save, when one was stored.
        if (objDeposito.containsKey("DEPOT_ID") && objDeposito.containsKey("DEPOT_ID")) {
            depot_id = objDeposito.get("DEPOT_ID");
            ((EpEditText) findViewById(R.id.txtDepot)).setText(objDeposito.get("DEPOT_CODE"));
            ((EpTextView) findViewById(R.id.detailDeposito)).setText(objDeposito.get("DEPOT_NOME"));
        }

        // The remembered transportadora is reused when there is no schedule record, or when the
        // record's SCHE_ID equals the remembered one. For example, a last save on schedule 10
        // prefills it for schedule 10 but not for 11.
        if (objTransportadora.containsKey("TRANSP_ID") && objTransportadora.containsKey("TRANSP_ID") && (schedule == null || schedule.get("SCHE_ID").equals(objSchedule.get("SCHE_ID")))) {
            transp_id = objTransportadora.get("TRANSP_ID");
            ((EpEditText) findViewById(R.id.txtTransp)).setText(objTransportadora.get("TRANSP_CODE"));
            ((EpTextView) findViewById(R.id.detailTransportadora)).setText(objTransportadora.get("TRANSP_NOME"));
        }

        System.out.println(" ===> PRECADASTRO: " + precadastro);
        // Boolean.parseBoolean is true only for the text "true" in any case, so any other SUCCESS
        // value skips every precadastro overlay.
        if ((precadastro != null && precadastro.containsKey("SUCCESS")) && Boolean.parseBoolean(precadastro.get("SUCCESS"))) {
            // A pre-registered transportadora replaces the code input with a read-only label.
            // validate then skips its transportadora check because of the same precadastro value.
            if (!precadastro.get("TRANSP_ID").equals("")) {
                transp_id = precadastro.get("TRANSP_ID");
                ((EpTextView) findViewById(R.id.detailTransportadora)).setText(precadastro.get("TRANSPORTADORA"));
                ((EpTextView) findViewById(R.id.detailTransportadora)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.wrapperTranspCode)).setVisibility(View.GONE);
            }

            // moto_id is taken from the precadastro even when the name and document fields below
            // are empty.
            moto_id = precadastro.get("MOTO_ID");

            // Each non-empty precadastro value hides its edit field and shows a label instead.
            // BindSave sends the precadastro value in place of the hidden field's text.
            if (!precadastro.get("PLACA").equals("")) {
                ((EpTextView) findViewById(R.id.detailPlaca)).setText(precadastro.get("PLACA"));
                ((EpEditText) findViewById(R.id.txtPlaca)).setVisibility(View.GONE);
                ((EpTextView) findViewById(R.id.detailPlaca)).setVisibility(View.VISIBLE);
                findViewById(R.id.linePlaca).setVisibility(View.VISIBLE);
            }

            // PRECAD_RG fills the driver document label and later replaces the CPF on save.
            if (!precadastro.get("PRECAD_RG").equals("")) {
                ((EpTextView) findViewById(R.id.detailMotorista)).setText(precadastro.get("PRECAD_RG"));
                ((EpEditText) findViewById(R.id.txtMotoCpf)).setVisibility(View.GONE);
                ((EpTextView) findViewById(R.id.detailMotorista)).setVisibility(View.VISIBLE);
                findViewById(R.id.lineMotorista).setVisibility(View.VISIBLE);
            }

            // PRECAD_MOTOR becomes the driver name on save.
            if (!precadastro.get("PRECAD_MOTOR").equals("")) {
                ((EpTextView) findViewById(R.id.detailMotoNome)).setText(precadastro.get("PRECAD_MOTOR"));
                ((EpEditText) findViewById(R.id.txtMotoNome)).setVisibility(View.GONE);
                ((EpTextView) findViewById(R.id.detailMotoNome)).setVisibility(View.VISIBLE);
                findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
            }
        }

        ((EpEditText) findViewById(R.id.txtDtFabricacao)).setOnFocusChangeListener((v, hasFocus) -> validateFabricacao(hasFocus));
    }

    /**
     * Only request code 0, the schedule list started by BindNavioViagem, is handled. A null intent
     * leaves the voyage as it was. resultCode is not read, so any returned intent is accepted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 0) {
            if (intent != null) {
                sche_id = intent.getStringExtra("SCHE_ID");
                scntr_id = "";
                term_id = intent.getStringExtra("TERM_ID");
                nav_id = intent.getStringExtra("NAV_ID");
                port_id = intent.getStringExtra("PORT_ID");
                viagem = intent.getStringExtra("VIAGEM");
                // The label is rebuilt as "NAVIO / VIAGEM" from the returned extras, matching the
                // schedule-branch format.
                navio_viagem.setText(intent.getStringExtra("NAV_NOME") + " / " + intent.getStringExtra("VIAGEM"));
                ((EpTextView) findViewById(R.id.detailDtOp)).setText(intent.getStringExtra("DATA_OPERACAO"));
                ((EpTextView) findViewById(R.id.detailOrigem)).setText(intent.getStringExtra("PORT_NOME"));

                // Focus moves to transportadora, the next input after the voyage, and the soft
                // keyboard is asked to show.
                transportadora.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                // Requests the totals for the chosen voyage. Its reply arrives as the
                // ConsultaContainer case of SetReturnDados, which updates
                // DescargaResultTotaisActivity.
                RestOpTotaisSchedule rest = new RestOpTotaisSchedule(this);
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
     * Checks fields in screen order and stops at the first failure, showing an alert and usually
     * focusing the field. It returns true only when every check passes, and BindSave sends nothing
     * otherwise.
     */
    private boolean validate() {

        // The typed number is checked only when there is no cntr_id. An empty field fails first; a
        // field such as "ABCU123", of 7 characters, fails the 11-character check next.
        if (((cntr_id == null || cntr_id == "") && txtContainer.getText().toString().equals(""))) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Container!");
            txtContainer.requestFocus();
            return false;
        } else if ((cntr_id == null || cntr_id == "") && (!txtContainer.getText().toString().equals("") && txtContainer.getText().toString().trim().length() < 11)) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Verificar o Número do Container!");
            txtContainer.requestFocus();
            return false;
        }
        // The date is checked and formatted when its field loses focus, so that check runs here
        // before the date is read. An entry it rejects has already been reported and cleared.
        if (dt_fabricacao.hasFocus()) {
            String dataAntes = dt_fabricacao.getText().toString();
            dt_fabricacao.clearFocus();
            if (!dataAntes.equals("") && dt_fabricacao.getText().toString().equals("")) {
                return false;
            }
        }
        // By this point the date field holds a value already accepted and formatted by
        // validateFabricacao.
        if (dt_fabricacao.getText() == null || dt_fabricacao.getText().toString().equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe a Data de Fabricação!");
            dt_fabricacao.requestFocus();
            return false;
        }
        if (tara.getText() == null || tara.getText().toString().equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe a Tara!");
            tara.requestFocus();
            return false;
        }
        // The tara must be exactly 4 characters: "2200" passes, while "950" fails.
        if (tara.getText().toString().length() != 4) {
            PopUp.Alert(this, "ATENÇÃO", "A Tara Deve ter 4 Dígitos!");
            tara.requestFocus();
            return false;
        }
        if (mgw.getText() == null || mgw.getText().toString().equals("")) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o MGW!");
            mgw.requestFocus();
            return false;
        }
        // The MGW must be exactly 5 characters, such as "30480".
        if (mgw.getText().toString().length() != 5) {
            PopUp.Alert(this, "ATENÇÃO", "O Mgw Deve ter 5 Dígitos!");
            mgw.requestFocus();
            return false;
        }
        // A typed code that no lookup resolved leaves tipo_id empty and fails here, as does an
        // empty field.
        if (tipo.getText() != null && (tipo.getText().toString().equals("") || tipo_id.equals(""))) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Tipo do Container!");
            tipo.requestFocus();
            return false;
        }
        // All three voyage values are needed. After the alert, a click on the voyage label is
        // simulated 2 seconds later, which opens the schedule list when a listener was attached.
        if (TextUtils.isEmpty(sche_id) || TextUtils.isEmpty(nav_id) || TextUtils.isEmpty(viagem)) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Selecione o Navio / Viagem!");

            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navio_viagem.callOnClick();
                }
            }, 2000);

            return false;
        }

        // As with tipo, the code must have been resolved to an arm_id.
        if (armador.getText() != null && (armador.getText().toString().equals("") || arm_id.equals(""))) {
            PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Armador!");
            armador.requestFocus();
            return false;
        }

        // Skipped when the precadastro supplied a transportadora, because its code field was
        // hidden.
        if (transportadora.getText() != null && (transportadora.getText().toString().equals("") || transp_id.equals(""))) {
            if (!((precadastro != null) && (!precadastro.get("TRANSP_ID").equals("")))) {
                PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe a Transportadora!");
                transportadora.requestFocus();
                return false;
            }
        }

        // Requires 11 characters unless the precadastro supplied a driver document.
        if (moto_cpf.getText() != null && (moto_cpf.getText().toString().equals("") || moto_cpf.getText().toString().length() < 11)) {
            if (!((precadastro != null) && (!precadastro.get("PRECAD_RG").equals("")))) {
                PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o CPF do Motorista!");
                placa.requestFocus();
                return false;
            }
        }
        // Requires a driver name unless the precadastro supplied one.
        if (moto_nome != null && moto_nome.getText() != null && (moto_nome.getText().toString().equals(""))) {
            if (!((precadastro != null) && (!precadastro.get("PRECAD_MOTOR").equals("")))) {
                PopUp.Alert(this, "ATENÇÃO", "Por favor, Informe o Nome do Motorista!");
                placa.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Collects every id and field into one DescarregarContainer request after validate passes. The
     * reply comes back to SetReturnDados as a HashMap.
     */
    private void BindSave() {

        EpButton btn = (EpButton) findViewById(R.id.btnSave);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validate()) {
                    String placa = ((EpEditText) findViewById(R.id.txtPlaca)).getText().toString();

                    // The precadastro values win over the fields, since LoadData hid those fields
                    // when the values were present.
                    if (precadastro != null && !precadastro.get("PLACA").equals("")) {
                        placa = precadastro.get("PLACA").toString();
                    }

                    String cpf = ((EpEditText) findViewById(R.id.txtMotoCpf)).getText().toString();

                    if (precadastro != null && !precadastro.get("PRECAD_RG").equals("")) {
                        cpf = precadastro.get("PRECAD_RG").toString();
                    }

                    String moto = ((EpEditText) findViewById(R.id.txtMotoNome)).getText().toString();

                    if (precadastro != null && !precadastro.get("PRECAD_MOTOR").equals("")) {
                        moto = precadastro.get("PRECAD_MOTOR").toString();
                    }

                    // Each parameter below is sent as a text value, so ids that were never set go
                    // out as empty strings.
                    RestOpObject rest = new RestOpObject(EntradaHubResultActivity.this);
                    rest.FILE = "descarga.asmx";
                    rest.OPERATION_NAME = "DescarregarContainer";
                    rest.addParam("container", nr_container);
                    rest.addParam("cntr_id", cntr_id);
                    rest.addParam("type_id", tipo_id);
                    rest.addParam("type_tipo", type_tipo);
                    rest.addParam("term_id", term_id);
                    rest.addParam("arm_id", arm_id);
                    // The depot sent is the logged-in user's DEPOT_ID from Program.USER, not the
                    // depot_id from the depot lookup.
                    rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                    rest.addParam("nav_id", nav_id);
                    rest.addParam("viagem", viagem);
                    rest.addParam("port_id", port_id);
                    rest.addParam("transp_id", transp_id);
                    rest.addParam("placa", placa);
                    rest.addParam("nr_os", nr_os);
                    rest.addParam("sche_cntr_id", scntr_id);
                    rest.addParam("tara", ((EpEditText) findViewById(R.id.txtTara)).getText().toString());
                    rest.addParam("mgw", ((EpEditText) findViewById(R.id.txtMgw)).getText().toString());
                    // The field holds MM/YYYY, so "03/2019" is sent as "01/03/2019".
                    rest.addParam("dtfabricacao", "01/" + ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString());
                    rest.addParam("moto_id", moto_id);
                    rest.addParam("moto_cpf", cpf);
                    rest.addParam("moto_nome", moto);
                    rest.addParam("user", Program.USER.get("USUA_LOGIN"));

                    rest.execute();
                }

            }
        });

    }

    /**
     * The same focus pattern is used for every code field. On gaining focus the text is
     * remembered. On losing focus with changed, non-empty text, an upper-cased GetByCode lookup is
     * sent, answered in SetReturnDados under "tipo". On losing focus with empty text, the id, type
     * and both displays are cleared.
     */
    private void BindTipo() {

        tipo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Captured on focus gain so that the loss branch can detect an unchanged code.
                    tTipo = tipo.getText().toString();
                }
                if (!hasFocus && tipo.getText() != null && !tipo.getText().toString().equals("") &&
                    !tipo.getText().toString().equals(tTipo)) {
                    RestOpGetByCode rest = new RestOpGetByCode(EntradaHubResultActivity.this);
                    rest.FILE = "container_tipo.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", tipo.getText().toString().toUpperCase());

                    rest.execute();
                } else if (!hasFocus && (tipo.getText() == null || tipo.getText().toString().equals(""))) {
                    // Clearing both ids makes validate report the type as missing.
                    tipo_id = "";
                    type_tipo = "";
                    ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                    ((EpTextView) findViewById(R.id.detailTipo)).setText("");
                }
            }
        });
    }

    /**
     * Same pattern as BindTipo. Changing or clearing the armador, when no schedule fixed the
     * voyage, also clears the selected voyage.
     */
    private void BindArmador() {

        armador.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tArmador = armador.getText().toString();
                }
                if (!hasFocus && armador.getText() != null && !armador.getText().toString().equals("") &&
                    !armador.getText().toString().equals(tArmador)) {
                    // The schedule list is filtered by arm_id, so, when no schedule fixed the voyage,
                    // any navio/viagem chosen for the previous armador is dropped before the new
                    // one is looked up.
                    if (schedule == null) {
                        clearSchedule();
                    }
                    // A successful answer also opens the schedule list through
                    // navio_viagem.performClick in SetReturnDados.
                    RestOpGetByCode rest = new RestOpGetByCode(EntradaHubResultActivity.this);
                    rest.FILE = "armador.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", armador.getText().toString().toUpperCase());

                    rest.execute();
                } else if (!hasFocus && (armador.getText() == null || armador.getText().toString().equals(""))) {
                    if (schedule == null) {
                        clearSchedule();
                    }
                    // An empty arm_id also stops the voyage label from opening the schedule list.
                    arm_id = "";
                    ((EpEditText) findViewById(R.id.txtArmador)).setText("");
                    ((EpTextView) findViewById(R.id.detailArmador)).setText("");
                }
            }
        });
    }

    /**
     * Resets nav_id, so validate asks for a voyage until one is picked. A click needs arm_id,
     * because ListScheduleActivity receives it as an extra. Request code 0 routes the answer to
     * onActivityResult.
     */
    private void BindNavioViagem() {

        nav_id = "";

        navio_viagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arm_id.equals("")) {
                    PopUp.Alert(EntradaHubResultActivity.this, "ATENÇÃO", "Por favor, Informe o Armador!");
                } else {
                    Intent myIntent = new Intent(EntradaHubResultActivity.this, ListScheduleActivity.class);
                    myIntent.putExtra("arm_id", arm_id);
                    startActivityForResult(myIntent, 0);
                }
            }
        });
    }

    /**
     * Same focus pattern as BindTipo, using deposito.asmx; the answer arrives in SetReturnDados
     * under "deposito".
     */
    private void BindDeposito() {

        deposito.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tDeposito = deposito.getText().toString();
                }
                if (!hasFocus && deposito.getText() != null && !deposito.getText().toString().equals("") &&
                    !deposito.getText().toString().equals(tDeposito)) {
                    RestOpGetByCode rest = new RestOpGetByCode(EntradaHubResultActivity.this);
                    rest.FILE = "deposito.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", deposito.getText().toString().toUpperCase());

                    rest.execute();
                } else if (!hasFocus && (deposito.getText() == null || deposito.getText().toString().equals(""))) {
                    depot_id = "";
                    ((EpEditText) findViewById(R.id.txtDepot)).setText("");
                    ((EpTextView) findViewById(R.id.detailDeposito)).setText("");
                }
            }
        });
    }

    /**
     * Same focus pattern as BindTipo, using transportadora.asmx; the answer fills transp_id under
     * "transportadora".
     */
    private void BindTransportadora() {

        transportadora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tTransp = transportadora.getText().toString();
                }
                if (!hasFocus && transportadora.getText() != null && !transportadora.getText().toString().equals("") &&
                    !transportadora.getText().toString().equals(tTransp)) {
                    RestOpGetByCode rest = new RestOpGetByCode(EntradaHubResultActivity.this);
                    rest.FILE = "transportadora.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", transportadora.getText().toString().toUpperCase());

                    rest.execute();
                } else if (!hasFocus && (transportadora.getText() == null || transportadora.getText().toString().equals(""))) {
                    transp_id = "";
                    ((EpEditText) findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView) findViewById(R.id.detailTransportadora)).setText("");
                }
            }
        });
    }

    /**
     * Unlike the code fields, the first two steps run on both focus gain and loss. The plate is
     * upper-cased and checked with Helper.ValidaPlaca, and a non-empty invalid plate is cleared
     * with an alert. On loss with a changed, valid plate, the name is cleared and the driver is
     * looked up by plate. On loss with an empty plate, moto_id and all driver fields are cleared.
     */
    private void BindMotoPlaca() {

        moto_placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tPlaca = moto_placa.getText().toString();
                }
                if (!moto_placa.getText().toString().equals("")) {
                    moto_placa.setText(moto_placa.getText().toString().toUpperCase());
                }
                // An invalid plate is cleared here, so the lookup branch below never runs for it.
                if (!moto_placa.getText().toString().equals("") && !Helper.ValidaPlaca(moto_placa.getText().toString())) {
                    PopUp.Alert(EntradaHubResultActivity.this, "ATENÇÃO", "Por favor, Informe uma PLACA Válida!");
                    moto_placa.setText("");
                    moto_placa.setSelected(true);
                } else if (!hasFocus && moto_placa.getText() != null && !moto_placa.getText().toString().equals("") &&
                           !moto_placa.getText().toString().equals(tPlaca)) {
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");
                    // The answer arrives under "motorista" and fills moto_id, CPF and name.
                    RestOpGetByCode rest = new RestOpGetByCode(EntradaHubResultActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByPlaca";
                    rest.addParam("placa", moto_placa.getText().toString().toUpperCase());

                    rest.execute();
                } else if (!hasFocus && (moto_placa.getText() == null || moto_placa.getText().toString().equals(""))) {
                    // Clearing the plate also drops the CPF and name, so validate then asks for
                    // them again.
                    moto_id = "";
                    ((EpEditText) findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText) findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Same flow as BindMotoPlaca, but checked with Helper.ValidaCpf and looked up with GetByCpf.
     * The field text itself is not upper-cased.
     */
    private void BindMotoCpf() {

        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tCpf = moto_cpf.getText().toString();
                }
                // A non-empty CPF that fails Helper.ValidaCpf is cleared with an alert, on focus
                // gain as well as loss.
                if (!moto_cpf.getText().toString().equals("") && !Helper.ValidaCpf(moto_cpf.getText().toString())) {
                    PopUp.Alert(EntradaHubResultActivity.this, "ATENÇÃO", "Por favor, Informe um CPF Válido!");
                    moto_cpf.setText("");
                    moto_cpf.setSelected(true);
                } else if (!hasFocus && moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") &&
                    !moto_cpf.getText().toString().equals(tCpf)) {
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");
                    // The name was cleared just above, so it shows only what the lookup returns.
                    RestOpGetByCode rest = new RestOpGetByCode(EntradaHubResultActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByCpf";
                    rest.addParam("cpf", moto_cpf.getText().toString().toUpperCase());

                    rest.execute();
                } else if (!hasFocus && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals(""))) {
                    // An emptied CPF clears moto_id and the whole driver block, the plate
                    // included.
                    moto_id = "";
                    ((EpEditText) findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText) findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) findViewById(R.id.txtMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Dispatches on the reply's runtime type. ObjLoadByCode is a lookup answer, routed by getOpt.
     * ConsultaContainer carries the schedule totals. A HashMap is the save reply. A null reply is
     * ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null) {
            if (object instanceof ObjLoadByCode) {
                ObjLoadByCode obj = (ObjLoadByCode) object;

                // On success, the id goes into its field and the code and name into the edit field
                // and label.
                if (obj.getSuccess()) {
                    if (obj.getOpt().equals("tipo")) {
                        tipo_id = obj.getContainer().get("TYPE_ID");
                        type_tipo = obj.getContainer().get("TYPE_TIPO");
                        ((EpEditText) findViewById(R.id.txtTipo)).setText(obj.getContainer().get("TYPE_CODE"));
                        ((EpTextView) findViewById(R.id.detailTipo)).setText(obj.getContainer().get("TYPE_NOME"));
                    } else if (obj.getOpt().equals("armador")) {
                        arm_id = obj.getContainer().get("ARM_ID");
                        ((EpEditText) findViewById(R.id.txtArmador)).setText(obj.getContainer().get("ARM_CODE"));
                        ((EpTextView) findViewById(R.id.detailArmador)).setText(obj.getContainer().get("ARM_NOME"));
                        // Once the armador is known, the voyage picker is opened right away. In
                        // the schedule branch no click listener was attached, so nothing opens.
                        navio_viagem.performClick();
                    } else if (obj.getOpt().equals("deposito")) {
                        depot_id = obj.getContainer().get("DEPOT_ID");
                        ((EpEditText) findViewById(R.id.txtDepot)).setText(obj.getContainer().get("DEPOT_CODE"));
                        ((EpTextView) findViewById(R.id.detailDeposito)).setText(obj.getContainer().get("DEPOT_NOME"));
                    } else if (obj.getOpt().equals("transportadora")) {
                        transp_id = obj.getContainer().get("TRANSP_ID");
                        ((EpEditText) findViewById(R.id.txtTransp)).setText(obj.getContainer().get("TRANSP_CODE"));
                        ((EpTextView) findViewById(R.id.detailTransportadora)).setText(obj.getContainer().get("TRANSP_NOME"));
                    } else if (obj.getOpt().equals("motorista")) {
                        moto_id = obj.getContainer().get("MOTO_ID");
                        ((EpEditText) findViewById(R.id.txtMotoCpf)).setText(obj.getContainer().get("MOTO_CPF"));
                        ((EpEditText) findViewById(R.id.txtMotoNome)).setText(obj.getContainer().get("MOTO_NOME"));
                    }
                } else {
                    // On failure, the id and both displays are cleared and focus returns to the
                    // field, so validate blocks the save until a valid code is entered.
                    if (obj.getOpt().equals("tipo")) {
                        PopUp.Alert(this, "ATENÇÃO", "Tipo de Container não Encontrado!");
                        tipo_id = "";
                        type_tipo = "";
                        ((EpEditText) findViewById(R.id.txtTipo)).requestFocus();
                        ((EpEditText) findViewById(R.id.txtTipo)).setText("");
                        ((EpTextView) findViewById(R.id.detailTipo)).setText("");
                    } else if (obj.getOpt().equals("armador")) {
                        PopUp.Alert(this, "ATENÇÃO", "Armador não Encontrado!");
                        arm_id = "";
                        ((EpEditText) findViewById(R.id.txtArmador)).requestFocus();
                        ((EpEditText) findViewById(R.id.txtArmador)).setText("");
                        ((EpTextView) findViewById(R.id.detailArmador)).setText("");
                    } else if (obj.getOpt().equals("deposito")) {
                        PopUp.Alert(this, "ATENÇÃO", "Depósito não Encontrado!");
                        depot_id = "";
                        ((EpEditText) findViewById(R.id.txtDepot)).requestFocus();
                        ((EpEditText) findViewById(R.id.txtDepot)).setText("");
                        ((EpTextView) findViewById(R.id.detailDeposito)).setText("");
                    } else if (obj.getOpt().equals("transportadora")) {
                        PopUp.Alert(this, "ATENÇÃO", "Transportadora não Encontrada!");
                        transp_id = "";
                        ((EpEditText) findViewById(R.id.txtTransp)).requestFocus();
                        ((EpEditText) findViewById(R.id.txtTransp)).setText("");
                        ((EpTextView) findViewById(R.id.detailTransportadora)).setText("");
                    } else if (obj.getOpt().equals("motorista")) {
                        // A failed driver lookup only clears moto_id; the typed CPF and name stay
                        // and are still sent.
                        moto_id = "";
                    }
                }
            } else if (object instanceof ConsultaContainer) {
                // The totals are written into DescargaResultTotaisActivity's static fields and
                // then shown through RefreshTotais.
                DescargaResultTotaisActivity.tadescarregar = ((ConsultaContainer) object).getaDescarregar();
                DescargaResultTotaisActivity.tdescarregados = ((ConsultaContainer) object).getDescarregados();
                DescargaResultTotaisActivity.RefreshTotais();
            }   else if (object instanceof HashMap) {
                // The save reply is kept so that Print can read its CONTAINER entry.
                intercambio = (HashMap<String, String>) object;

                if (intercambio.containsKey("SUCCESS") && Boolean.parseBoolean(intercambio.get("SUCCESS").toString())) {
                    // Stored before the alert, so the next screen's LoadData already sees this
                    // save's armador, depot, transportadora and voyage.
                    setLastDescarga();

                    PopUp.Alert(EntradaHubResultActivity.this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() {
                            Init();
                            return null;
                        }
                    });
                } else {
                    // On failure the form stays as it is, so the user can try saving again.
                    PopUp.Alert(EntradaHubResultActivity.this, "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte.");
                }
            }
        }
    }

    /**
     * Starts EntradaHubActivity with the same item and finishes this one, so this result screen
     * does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(EntradaHubResultActivity.this, EntradaHubActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    /**
     * Up navigation follows the same path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Stores the four remembered groups in LastDescarga's static fields, which LoadData reads on
     * the next entry.
     */
    private void setLastDescarga() {
        setLastArmador();
        setLastDeposito();
        setLastTransportadora();
        setLastSchedule();
    }

    /**
     * Asks whether to print. Yes runs Print and no runs Init, and Print itself ends in Init, so
     * both answers return to the entry screen.
     */
    private void Question() {
        PopUp.Confirm(EntradaHubResultActivity.this, "Atenção", "Deseja Imprimir o Interc\u00e2mbio?", new Callable<Void>() {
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
     * Returns to EntradaHubActivity with the container number just handled and the same item, then
     * finishes this screen.
     */
    private void Init() {
        Intent i = new Intent(EntradaHubResultActivity.this, EntradaHubActivity.class);
        i.putExtra("container", nr_container);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    /**
     * Parses the save reply's CONTAINER JSON into a map and prints it with the configured copy
     * count. Init is called after the try block, so it runs whether or not parsing succeeded.
     */
    private void Print() {
        try {
            DescargaReport report = new DescargaReport(EntradaHubResultActivity.this, "MOVIMENTO = DESCARGA DE CONTAINER");

            HashMap<String, String> params = Helper.BuildObjectFromJson(new JSONObject(intercambio.get("CONTAINER")));

            report.SetShowVia(true);
            report.SetVias(vias);
            report.Print(params);
        } catch(JSONException e) { }

        Init();
    }

    /**
     * The code is read from the edit field and the name from the detail label, giving LoadData the
     * same three keys it restores.
     */
    private void setLastArmador() {
        objArmador = new HashMap<String, String>();
        objArmador.put("ARM_ID", arm_id);
        objArmador.put("ARM_CODE", ((EpEditText) findViewById(R.id.txtArmador)).getText().toString());
        objArmador.put("ARM_NOME", ((EpTextView) findViewById(R.id.detailArmador)).getText().toString());

        LastDescarga.armador = objArmador;
    }

    /**
     * Same layout as setLastArmador, using the DEPOT_ID, DEPOT_CODE and DEPOT_NOME keys that
     * LoadData restores.
     */
    private void setLastDeposito() {
        objDeposito = new HashMap<String, String>();
        objDeposito.put("DEPOT_ID", depot_id);
        objDeposito.put("DEPOT_CODE", ((EpEditText) findViewById(R.id.txtDepot)).getText().toString());
        objDeposito.put("DEPOT_NOME", ((EpTextView) findViewById(R.id.detailDeposito)).getText().toString());

        LastDescarga.deposito = objDeposito;
    }

    /**
     * Same layout, using the TRANSP_ID, TRANSP_CODE and TRANSP_NOME keys that LoadData restores.
     */
    private void setLastTransportadora() {
        objTransportadora = new HashMap<String, String>();
        objTransportadora.put("TRANSP_ID", transp_id);
        objTransportadora.put("TRANSP_CODE", ((EpEditText) findViewById(R.id.txtTransp)).getText().toString());
        objTransportadora.put("TRANSP_NOME", ((EpTextView) findViewById(R.id.detailTransportadora)).getText().toString());

        LastDescarga.transportadora = objTransportadora;
    }

    /**
     * Saves every voyage value LoadData restores. SCHEDULE holds the label text itself, so it
     * comes back already formatted.
     */
    private void setLastSchedule() {
        objSchedule = new HashMap<String, String>();
        objSchedule.put("SCHE_ID", sche_id);
        objSchedule.put("TERM_ID", term_id);
        objSchedule.put("NAV_ID", nav_id);
        objSchedule.put("VIAGEM", viagem);
        objSchedule.put("SCHEDULE", ((EpTextView) findViewById(R.id.txtNavioViagem)).getText().toString());
        objSchedule.put("DATA_OPERACAO", ((EpTextView) findViewById(R.id.detailDtOp)).getText().toString());
        objSchedule.put("PORT_ID", port_id);
        objSchedule.put("PORT_NOME", ((EpTextView) findViewById(R.id.detailOrigem)).getText().toString());

        LastDescarga.schedule = objSchedule;
    }

    /**
     * Blanks every voyage id and label. validate then demands a new navio/viagem choice.
     */
    private void clearSchedule() {
        sche_id = "";
        scntr_id = "";
        term_id = "";
        nav_id = "";
        port_id = "";
        viagem = "";
        navio_viagem.setText("");
        ((EpTextView) findViewById(R.id.detailDtOp)).setText("");
        ((EpTextView) findViewById(R.id.detailOrigem)).setText("");
    }

    /**
     * Runs on focus loss of a non-empty date. Slashes are removed, and 5 or 6 digits are required;
     * 5 digits get a leading zero. The month must be 1 to 12, and the year may not be later than
     * the current year. "3/2019" becomes "32019", then "032019", and the field is rewritten as
     * "03/2019". "13/2019" fails on month 13, and the field is cleared with an alert.
     */
    private void validateFabricacao(boolean hasFocus) {
        String date = ((EpEditText) findViewById(R.id.txtDtFabricacao)).getText().toString().replace("/", "");

        if (!hasFocus && !date.equals("")) {
            boolean error = false;

            // Both a wrong length and any non-digit character set the error flag.
            if (date.length() < 5 || date.length() > 6 || !date.matches("\\d+")) {
                error = true;
            }
            // A single-digit month is padded so the month is always the first two digits.
            if (date.length() == 5) {
                date = "0" + date;
            }

            // The year limit is the device's current year.
            Calendar c = Calendar.getInstance();

            // an invalid length is not parsed as month/year
            if (error || Integer.parseInt(date.substring(0, 2)) > 12 || Integer.parseInt(date.substring(0, 2)) < 1) {
                error = true;

            } else if (Integer.parseInt(date.substring(2, date.length())) > c.get(Calendar.YEAR)) {
                error = true;
            }

            // On success, the field is rewritten in MM/YYYY form, which BindSave later prefixes
            // with "01/".
            if (error) {
                PopUp.Alert(EntradaHubResultActivity.this, "Atenção", "Digite uma Data de Fabricação Correta!");
                ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText("");
                ((EpEditText) findViewById(R.id.txtDtFabricacao)).setSelected(true);
            } else {
                ((EpEditText) findViewById(R.id.txtDtFabricacao)).setText(date.substring(0, 2) + "/" + date.substring(2, date.length()));
            }
        }
    }
}

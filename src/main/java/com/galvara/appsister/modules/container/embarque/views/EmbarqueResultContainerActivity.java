/*
 * Drives the screen that records an EmbarcarContainer operation for one container. It fills
 * read-only details from the static container and schedule maps, lets the user resolve carrier,
 * plate and driver through server lookups, checks the form and posts the save. onStart binds the
 * field listeners first and then calls LoadData once per created view, because LoadData writes
 * into fields that those binders assign. Every server reply, lookup or save, comes back through
 * SetReturnDados, which dispatches on the reply type and its option string and updates the ids
 * (transp_id, moto_id, precad_id) that the save reads. After a successful save, Finalizar either
 * offers a second container through a search activity, whose result re-runs LoadData with
 * segundocntr set, or restarts EmbarqueActivity.
 */
package com.galvara.appsister.modules.container.embarque.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpGetByCode;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.container.embarque.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.embarque.lib.LastEmbarque;
import com.galvara.appsister.modules.print.templates.EmbarqueReport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state lives partly in static fields. Values set through SetContainer, SetSchedule
 * and setItem are shared by every instance and outlive a recreated view. Callers must set
 * container and schedule before onStart, because LoadData dereferences both.
 */
public class EmbarqueResultContainerActivity extends AsyncFragment {

    /**
     * Passed on as the "item" extra both to the search activity and to EmbarqueActivity when the
     * flow restarts, so the same value travels through each round.
     */
    private static int item;

    public void setItem(int value) {
        item = value;
    }

    /**
     * Updated from the search result in onActivityResult; the static getter lets other code read
     * the number without an instance.
     */
    private static String ncontainer;

    public static String getNcontainer() {
        return ncontainer;
    }

    public static void setNcontainer(String value) {
        ncontainer = value;
    }

    /**
     * Row of the container being handled, keyed by server column names. LoadData requires at least
     * CRUN_NUMERO and TYPE_TIPO, and Finalizar requires a non-empty TYPE_CODE, since all three are
     * dereferenced.
     */
    private static HashMap<String, String> container;

    public void SetContainer(HashMap<String, String> cntr) {
        container = cntr;
    }

    /**
     * Schedule row whose keys differ by branch in LoadData: export rows use NAVIO, VIAGEM and
     * PORTO, while others use NAV_NOME, SCHE_EXP_VIAGEM and PORT_NOME. BindPlaca also reads NAV_ID
     * from it on each plate lookup.
     */
    private static HashMap<String, String> schedule;

    public void SetSchedule(HashMap<String, String> obj) {
        schedule = obj;
    }

    /**
     * Last HashMap reply from the server, written by SetReturnDados for both pre-registration
     * lookups and saves. Print reads its CONTAINER entry, so it must still hold the save reply
     * when printing runs.
     */
    private static HashMap<String, String> intercambio;
    /**
     * Static flag that marks the save as a second container and is sent as "1" or "0".
     * onActivityResult sets it, and only the first LoadData of a new view clears it. When it is
     * true, Finalizar skips the offer of another container.
     */
    private static boolean segundocntr = false;
    /**
     * Ids and texts collected for the save request. They start empty so that the equals("") checks
     * in validate, BindSave and the focus listeners read "not set". The t-prefixed fields keep the
     * text a field had when it gained focus, so a change can be detected when it loses focus.
     */
    private String tTransp = "", tCpf = "", tPlaca = "", crun_id = "", nr_container = "", tipo_id = "", arm_id = "",
            transp_id = "", port_id = "", scntr_id = "", nav_id = "", term_id = "", solic_serv = "", viagem = "", moto_id = "",
            bkg_id = "", precad_id = "";

    /**
     * True when the container's PRECAD_TIPO is "EXP". It is chosen in LoadData and makes validate
     * demand the exporter seal.
     */
    private boolean isExp = false;
    /**
     * Number of printed copies, reread from CONF_COPIA_INTER_OUT on each onStart. It stays 1 if
     * the config or the key is absent. Integer.parseInt throws NumberFormatException if the stored
     * value is not an integer.
     */
    private static int vias = 1;

    private EpEditText transportadora, moto_cpf, moto_nome, placa, lacre_term, lacre_exp, lacre_maq;
    private EpTextView navio_viagem;
    /**
     * Carrier snapshot built after a successful save and published to LastEmbarque.transportadora.
     */
    private static HashMap<String, String> objTransportadora = null;

    /**
     * Guards LoadData so that onStart, which can run again for the same view, neither reloads the
     * data nor clears segundocntr. onCreateView resets it for each new view.
     */
    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dataLoaded = false;
        return inflater.inflate(R.layout.activity_embarque_result_container, null);
    }

    @Override
    public void onStart() {
        ((EpTextView) getActivity().findViewById(R.id.detailContainer)).requestFocus();
        // navio_viagem must be found before LoadData, which writes the ship and voyage into it.
        navio_viagem = (EpTextView) getActivity().findViewById(R.id.detailNavioViagen);
        // These binders assign placa, transportadora, moto_cpf and moto_nome. They must run before
        // LoadData, which calls setVisibility on those fields.
        BindPlaca();
        BindTransportadora();
        BindMotoCpf();
        BindSave();
        // Reset before LoadData, so a fresh view always counts as the first container.
        if (!dataLoaded) {
            segundocntr = false;
            LoadData();
            dataLoaded = true;
        }
        Configuracao c = Program.CONFIG;
        if (c != null) {
            // Overrides vias only when the key exists. Because onStart rereads it, a config change
            // applies the next time the screen starts.
            if (c.getValues().containsKey("CONF_COPIA_INTER_OUT")) {
                vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_OUT"));
            }
        }
        super.onStart();
    }

    /**
     * Starts the search with request code 0, the only code onActivityResult accepts, and passes
     * the item value along as an extra.
     */
    private void OpenSearch() {
        Intent act = new Intent(getContext(), EmbarqueResultSearchContainerActivity.class);
        act.putExtra("item", item);
        startActivityForResult(act, 0);
    }

    /**
     * Fills the screen from container and schedule and sets the ids that BindSave later sends.
     * Schedule values come first. Container values under PRECAD_ID_OUT then overwrite plate,
     * carrier and driver, and finally LACRE_PORTA locks the terminal seal. For each preset value
     * the edit field is hidden and the matching detail text shown, so the user cannot change it.
     * Ids it does not assign keep their earlier values, so on a second container a carrier or
     * driver resolved for the first one carries over unless it is overwritten.
     */
    private void LoadData() {
        lacre_term = (EpEditText) getActivity().findViewById(R.id.txtLacreTerminal);
        lacre_maq = (EpEditText) getActivity().findViewById(R.id.txtLacreMaquinario);
        lacre_exp = (EpEditText) getActivity().findViewById(R.id.txtLacreExportador);
        precad_id = container.get("PRECAD_ID_OUT");
        // trim removes surrounding whitespace before the number is shown and sent as container; a
        // missing CRUN_NUMERO would throw here.
        nr_container = container.get("CRUN_NUMERO").trim();
        crun_id = container.get("CRUN_ID");
        // The machinery seal row appears only for TYPE_TIPO exactly "R"; any other value hides it.
        if (container.get("TYPE_TIPO").equals("R")) ((LinearLayout) getActivity().findViewById(R.id.wrapLacreMaq)).setVisibility(LinearLayout.VISIBLE);
        else ((LinearLayout) getActivity().findViewById(R.id.wrapLacreMaq)).setVisibility(LinearLayout.GONE);
        ((EpTextView) getActivity().findViewById(R.id.detailContainer)).setText(nr_container);
        tipo_id = container.get("TYPE_ID");
        ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(container.get("TYPE_CODE"));
        ((EpTextView) getActivity().findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
        arm_id = container.get("ARM_ID_OUT");
        ((EpTextView) getActivity().findViewById(R.id.detailArmCode)).setText(container.get("ARM_CODE"));
        ((EpTextView) getActivity().findViewById(R.id.detailArmNome)).setText(container.get("ARM_NOME"));
        // Export handling needs PRECAD_TIPO present, non-null and equal to "EXP"; a missing key or
        // a null value falls to the non-export branch.
        if (container.containsKey("PRECAD_TIPO") && container.get("PRECAD_TIPO") != null && container.get("PRECAD_TIPO").equals("EXP")) {
            isExp = true;
            ((LinearLayout) getActivity().findViewById(R.id.wrapTerminal)).setVisibility(LinearLayout.GONE);
            ((LinearLayout) getActivity().findViewById(R.id.wrapLacreExp)).setVisibility(LinearLayout.VISIBLE);
            bkg_id = schedule.get("BKG_ID");
            nav_id = schedule.get("NAV_ID");
            viagem = schedule.get("VIAGEM");
            // Shows ship and voyage as "ship / voyage" built from the export keys.
            navio_viagem.setText(schedule.get("NAVIO") + " / " + schedule.get("VIAGEM"));
            ((EpTextView) getActivity().findViewById(R.id.detailBooking)).setText(schedule.get("NUM_BOOKING"));
            port_id = schedule.get("PORT_ID");
            ((EpTextView) getActivity().findViewById(R.id.detailPortoDescarga)).setText(schedule.get("PORTO"));
            // A missing key yields null, and !"".equals(null) is true, so only an exact empty
            // string leaves the plate editable. Otherwise the plate is locked to the schedule
            // value and is still written into txtPlaca, because validate and BindSave read that
            // field.
            if (!"".equals(schedule.get("PLACA"))) {
                ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setVisibility(EpEditText.GONE);
                ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setText(schedule.get("PLACA"));
                ((EpTextView) getActivity().findViewById(R.id.detailPlaca)).setVisibility(EpTextView.VISIBLE);
                ((EpTextView) getActivity().findViewById(R.id.detailPlaca)).setText(schedule.get("PLACA"));
                getActivity().findViewById(R.id.linePlaca).setVisibility(View.VISIBLE);
            }
            // Preset carrier: hides the code entry and its wrapper and shows the name in the
            // detail view. validate checks only transp_id, so the hidden, empty code field does
            // not block saving.
            if (!"".equals(schedule.get("TRANSP_ID"))) {
                transp_id = schedule.get("TRANSP_ID");
                transportadora.setVisibility(EpEditText.GONE);
                ((LinearLayout) getActivity().findViewById(R.id.wrapperTranspCode)).setVisibility(LinearLayout.GONE);
                ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText(schedule.get("TRANSPORTADORA"));
                // Replaces the detail wrapper's layout params with wrap-content and zero margins
                // once the code column is hidden.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                ((LinearLayout) getActivity().findViewById(R.id.wrapperDetailTransp)).setLayoutParams(params);
            }
            // Preset driver: locks CPF and name as detail text, with the CPF taken from PRECAD_RG.
            // With moto_id set, validate skips the driver checks and BindSave sends the detail
            // name; it sends the detail CPF only when precad_id is non-empty.
            if (!"".equals(schedule.get("MOTO_ID"))) {
                moto_id = schedule.get("MOTO_ID");
                moto_cpf.setVisibility(EpEditText.GONE);
                moto_nome.setVisibility(EpEditText.GONE);
                ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setVisibility(EpTextView.VISIBLE);
                getActivity().findViewById(R.id.lineMotoCpf).setVisibility(View.VISIBLE);
                ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setText(schedule.get("PRECAD_RG"));
                ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.VISIBLE);
                getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
                ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText(schedule.get("PRECAD_MOTOR"));
            }
        } else {
            // Non-export branch: reads the SCHE_EXP_* keys and shows the terminal row. scntr_id,
            // term_id and solic_serv are filled only here, so an export save sends them as they
            // were left before, which is empty on a first load.
            isExp = false;
            ((LinearLayout) getActivity().findViewById(R.id.wrapTerminal)).setVisibility(LinearLayout.VISIBLE);
            ((LinearLayout) getActivity().findViewById(R.id.wrapLacreExp)).setVisibility(LinearLayout.GONE);
            ((EpTextView) getActivity().findViewById(R.id.detailBooking)).setText(schedule.get("BKG_NUMERO"));
            term_id = schedule.get("TERM_ID");
            bkg_id = schedule.get("BKG_ID");
            scntr_id = schedule.get("SCNT_EXP_ID");
            nav_id = schedule.get("NAV_ID");
            viagem = schedule.get("SCHE_EXP_VIAGEM");
            navio_viagem.setText(schedule.get("NAV_NOME") + " / " + schedule.get("SCHE_EXP_VIAGEM"));
            ((EpTextView) getActivity().findViewById(R.id.detailTerminal)).setText(schedule.get("TERM_NOME"));
            port_id = schedule.get("PORT_ID");
            ((EpTextView) getActivity().findViewById(R.id.detailPortoDescarga)).setText(schedule.get("PORT_NOME"));
            solic_serv = schedule.get("SOLIC_SERV_OUT");
            ((EpTextView) getActivity().findViewById(R.id.detailSolServico)).setText(schedule.get("SOLIC_SERV_OUT"));
            // Pre-fills the terminal seal from the schedule; it stays editable unless LACRE_PORTA
            // locks it below.
            if (schedule != null && schedule.containsKey("SCHE_EXP_LACRE_PORTA"))
                lacre_term.setText(schedule.get("SCHE_EXP_LACRE_PORTA"));
        }

        // Container-level pre-registration values replace the schedule ones for plate, carrier and
        // driver. The inner tests follow the same null-versus-empty rule as the schedule checks.
        if (container.get("PRECAD_ID_OUT") != "") {
            precad_id = container.get("PRECAD_ID_OUT");
            if (!"".equals(container.get("PLACA_OUT"))) {
                ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setVisibility(EpEditText.GONE);
                ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setText(container.get("PLACA_OUT"));
                ((EpTextView) getActivity().findViewById(R.id.detailPlaca)).setVisibility(EpTextView.VISIBLE);
                ((EpTextView) getActivity().findViewById(R.id.detailPlaca)).setText(container.get("PLACA_OUT"));
                getActivity().findViewById(R.id.linePlaca).setVisibility(View.VISIBLE);
            }
            if (!"".equals(container.get("TRANSP_ID"))) {
                transp_id = container.get("TRANSP_ID");
                transportadora.setVisibility(EpEditText.GONE);
                ((LinearLayout) getActivity().findViewById(R.id.wrapperTranspCode)).setVisibility(LinearLayout.GONE);
                ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText(container.get("TRANSP_NOME"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                ((LinearLayout) getActivity().findViewById(R.id.wrapperDetailTransp)).setLayoutParams(params);
            }
            // Here the CPF comes from MOTO_CPF and the name from MOTOR_OUT, unlike the schedule
            // keys used in the export branch.
            if (!"".equals(container.get("MOTO_ID"))) {
                moto_id = container.get("MOTO_ID");
                moto_cpf.setVisibility(EpEditText.GONE);
                moto_nome.setVisibility(EpEditText.GONE);
                ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setVisibility(EpTextView.VISIBLE);
                getActivity().findViewById(R.id.lineMotoCpf).setVisibility(View.VISIBLE);
                ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setText(container.get("MOTO_CPF"));
                ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.VISIBLE);
                getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
                ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText(container.get("MOTOR_OUT"));
            }
        }

        // A non-empty LACRE_PORTA locks the terminal seal. The hidden edit field keeps the value,
        // because BindSave sends txtLacreTerminal.
        if (!"".equals(container.get("LACRE_PORTA"))) {
            ((EpEditText) getActivity().findViewById(R.id.txtLacreTerminal)).setVisibility(EpEditText.GONE);
            ((EpEditText) getActivity().findViewById(R.id.txtLacreTerminal)).setText(container.get("LACRE_PORTA"));
            ((EpTextView) getActivity().findViewById(R.id.detailLacre)).setVisibility(EpTextView.VISIBLE);
            ((EpTextView) getActivity().findViewById(R.id.detailLacre)).setText(container.get("LACRE_PORTA"));
            getActivity().findViewById(R.id.lineLacre).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing an alert and
     * focusing that field. It returns true only when every check passes. Example: with transp_id
     * resolved, a 7-character plate, a driver known through moto_id and a non-export container, it
     * returns true.
     */
    private boolean validate() {
        // Fails whenever transp_id is empty, whatever the text field holds. A typed code counts
        // only after a lookup or a preload has set transp_id.
        if ((transp_id.equals("") && transportadora.getText() != null && transportadora.getText().toString().equals("")) || (transp_id.equals(""))) {
            PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe a Transportadora!");
            transportadora.requestFocus();
        } else if (placa.getText() != null && placa.getText().toString().equals("")) {
            PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe a Placa!");
            placa.requestFocus();
        } else if (placa.getText().toString().length() <= 7 && placa.getText().toString().length() >= 7) {
            // placa has exactly 7 characters
            if (moto_id.equals("") && moto_cpf.getText() != null && moto_cpf.getText().toString().equals("")) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o CPF do Motorista!");
                moto_cpf.requestFocus();
            } else if (moto_id.equals("") && moto_nome.getText() != null && moto_nome.getText().toString().equals("")) {
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o Nome do Motorista!");
                moto_nome.requestFocus();
            } else if (isExp && lacre_exp.getText().toString().equals("")) {
                // Only export containers need the exporter seal.
                PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe o Lacre do Exportador!");
                lacre_exp.requestFocus();
            } else {
                return true;
            }
        } else {
            // Reached for any non-empty plate whose length is not 7, for example 6 or 8
            // characters.
            PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe uma Placa com 7 Digitos!");
            placa.requestFocus();
        }
        return false;
    }

    /**
     * Wires the save button; nothing is sent unless validate passes. The request carries the ids
     * gathered by LoadData, the lookups and SetReturnDados, plus the current field texts. Its
     * HashMap reply returns through SetReturnDados, where any OPT other than "precadastro" counts
     * as a save result.
     */
    private void BindSave() {
        ((EpButton) getActivity().findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    RestOpObject rest = new RestOpObject(EmbarqueResultContainerActivity.this);
                    rest.FILE = "embarque.asmx";
                    rest.OPERATION_NAME = "EmbarcarContainer";
                    rest.addParam("crun_id", crun_id);
                    rest.addParam("container", nr_container);
                    rest.addParam("type_id", tipo_id);
                    rest.addParam("bkg_id", bkg_id);
                    rest.addParam("precad_out", precad_id);
                    rest.addParam("arm_id", arm_id);
                    rest.addParam("nav_id", nav_id);
                    rest.addParam("viagem", viagem);
                    rest.addParam("term_id", term_id);
                    rest.addParam("port_id", port_id);
                    rest.addParam("sche_cntr_id", scntr_id);
                    rest.addParam("transp_id", transp_id);
                    rest.addParam("moto_id", moto_id);
                    // The plate is read from txtPlaca even when that field is hidden, which works
                    // because LoadData copies preset plates into it.
                    rest.addParam("placa", ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).getText().toString());
                    String cpf;
                    // With no pre-registration the typed CPF is sent; otherwise the locked detail
                    // text is sent.
                    if (precad_id.equals("")) cpf = ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).getText().toString();
                    else cpf = ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).getText().toString();
                    rest.addParam("moto_cpf", cpf);
                    String moto;
                    // The name choice keys on moto_id instead: a resolved driver sends the detail
                    // text, otherwise the typed name is sent.
                    if (moto_id.equals("")) moto = ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).getText().toString();
                    else moto = ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).getText().toString();
                    rest.addParam("moto_nome", moto);
                    rest.addParam("lacre_terminal", ((EpEditText) getActivity().findViewById(R.id.txtLacreTerminal)).getText().toString());
                    rest.addParam("lacre_maquinario", ((EpEditText) getActivity().findViewById(R.id.txtLacreMaquinario)).getText().toString());
                    rest.addParam("lacre_exportador", lacre_exp.getText().toString());
                    rest.addParam("doc_servico", solic_serv);
                    rest.addParam("observacao", ((EpEditText) getActivity().findViewById(R.id.txtObservacao)).getText().toString());
                    // Tells the server whether this is the second container of the round.
                    rest.addParam("segundocntr", segundocntr ? "1" : "0");
                    // Program.USER must already be loaded, since its USUA_LOGIN is read here as
                    // the user parameter.
                    rest.addParam("user", Program.USER.get("USUA_LOGIN"));
                    rest.execute();
                }
            }
        });
    }

    /**
     * Resolves a typed carrier code when the field loses focus. On focus gain the current text is
     * remembered in tTransp. On focus loss a non-empty, changed code is sent upper-cased to
     * GetByCode, and SetReturnDados handles replies with opt "transportadora". Example: gain focus
     * with "12" and leave with "12", and no request is sent; leave with "15", and a request is
     * sent.
     */
    private void BindTransportadora() {
        transportadora = (EpEditText) getActivity().findViewById(R.id.txtTransp);
        transportadora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) tTransp = transportadora.getText().toString();

                if (!b && transportadora.getText() != null && !transportadora.getText().toString().equals("") && !transportadora.getText().toString().equals(tTransp)) {
                    RestOpGetByCode rest = new RestOpGetByCode(EmbarqueResultContainerActivity.this);
                    rest.FILE = "transportadora.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", transportadora.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (transportadora.getText() == null || transportadora.getText().toString().equals("")) && transportadora.getVisibility() == EpEditText.VISIBLE) {
                    transp_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText("");
                }
            }
        });
    }


    /**
     * Looks the driver up by plate through GetByPlaca when the plate changes, and clears the
     * driver id, CPF and name when the plate is emptied. It sets the same placa focus listener
     * that BindPlaca sets, so whichever binds last is the one active.
     */
    private void BindMotoPlaca() {
        placa = (EpEditText) getActivity().findViewById(R.id.txtPlaca);
        placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) tPlaca = placa.getText().toString();

                if (!b && placa.getText() != null && !placa.getText().toString().equals("") && !placa.getText().toString().equals(tPlaca)) {
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    RestOpGetByCode rest = new RestOpGetByCode(EmbarqueResultContainerActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByPlaca";
                    rest.addParam("placa", placa.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (placa.getText() == null || placa.getText().toString().equals(""))) {
                    moto_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtPlaca)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.GONE);
                    getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setVisibility(EpEditText.VISIBLE);
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Validates and resolves the driver CPF. Validation runs on every focus change, gain or loss:
     * a non-empty CPF that fails Helper.ValidaCpf is alerted and cleared. Otherwise, on focus loss
     * a changed non-empty CPF clears the typed name and queries GetByCpf, while an emptied CPF
     * clears moto_id and reopens the name entry.
     */
    private void BindMotoCpf() {

        moto_cpf = (EpEditText) getActivity().findViewById(R.id.txtMotoCpf);
        moto_nome = (EpEditText) getActivity().findViewById(R.id.txtMotoNome);
        placa = (EpEditText) getActivity().findViewById(R.id.txtPlaca);
        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) tCpf = moto_cpf.getText().toString();

                // Because this check runs before the focus-loss branch, an invalid CPF never
                // reaches the lookup.
                if (!moto_cpf.getText().toString().equals("") && !Helper.ValidaCpf(moto_cpf.getText().toString())) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe um CPF Válido!");
                    moto_cpf.setText("");
                    moto_cpf.setSelected(true);
                } else if (!b && moto_cpf.getText() != null && !moto_cpf.getText().toString().equals("") && !moto_cpf.getText().toString().equals(tCpf)) {
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    RestOpGetByCode rest = new RestOpGetByCode(EmbarqueResultContainerActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByCpf";
                    rest.addParam("cpf", moto_cpf.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!b && (moto_cpf.getText() == null || moto_cpf.getText().toString().equals(""))) {
                    moto_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.GONE);
                    getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setVisibility(EpEditText.VISIBLE);
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText("");
                }
            }
        });
    }

    /**
     * Plate listener bound by onStart. Each focus change upper-cases the text, and a non-empty
     * plate that fails Helper.ValidaPlaca is alerted and cleared. On focus loss a valid
     * 7-character plate asks LoadToEmbarque for a pre-registration, changed or not. Any other
     * length alerts and resets carrier and driver.
     */
    private void BindPlaca() {
        moto_nome = (EpEditText) getActivity().findViewById(R.id.txtMotoNome);
        moto_cpf = (EpEditText) getActivity().findViewById(R.id.txtMotoCpf);
        placa = (EpEditText) getActivity().findViewById(R.id.txtPlaca);
        placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Upper-casing first means the validator, tPlaca and the request all see the same
                // text.
                placa.setText(placa.getText().toString().toUpperCase());
                if (b) tPlaca = placa.getText().toString();

                if (!placa.getText().toString().equals("") && !Helper.ValidaPlaca(placa.getText().toString())) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Por favor, Informe uma PLACA Válida!");
                    placa.setText("");
                    placa.setSelected(true);
                } else if (!b && placa.getText() != null && !placa.getText().toString().equals("")) {
                    if (placa.getText().toString().length() == 7) {
                        ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setText("");
                        RestOpObject rest = new RestOpObject(EmbarqueResultContainerActivity.this);
                        rest.FILE = "motorista.asmx";
                        // SetReturnDados handles replies whose option is "precadastro": in its
                        // HashMap branch it fills or reopens carrier and driver, and in its failed
                        // ObjLoadByCode branch it alerts and calls ClearFieldsPlaca.
                        rest.setOpt("precadastro");
                        rest.OPERATION_NAME = "LoadToEmbarque";
                        rest.addParam("placa", placa.getText().toString());
                        System.out.println("==> NAV_ID: " + schedule.get("NAV_ID"));
                        // Sends the voyage LoadData resolved, which the export branch reads
                        // from VIAGEM and the other branch from SCHE_EXP_VIAGEM.
                        rest.addParam("navio", schedule.get("NAV_ID"));
                        System.out.println("==> VIAGEM: " + schedule.get("SCHE_EXP_VIAGEM"));
                        rest.addParam("viagem", viagem);
                        rest.addParam("chave", Token.BuildKey());
                        rest.execute();
                    } else {
                        // The plate passed Helper.ValidaPlaca but is not 7 characters long, so the
                        // lookup is skipped and carrier and driver are reset.
                        PopUp.Alert(getActivity(), "Atenção", "Placa Deve Ter 7 Caracterers!");
                        ClearFieldsPlaca();
                    }
                } else if (!b && (placa.getText() == null || placa.getText().toString().equals(""))) {
                    // An emptied plate resets carrier and driver, as a wrong length does.
                    ClearFieldsPlaca();
                }
            }
        });
    }

    /**
     * Single entry point for server replies. ObjLoadByCode replies cover carrier and driver
     * lookups and failed pre-registration lookups. HashMap replies are pre-registration results or
     * save results, told apart by OPT. Any other object, including null, is ignored.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null && object instanceof ObjLoadByCode) {
            ObjLoadByCode obj = (ObjLoadByCode) object;
            if (obj.getSuccess()) {

                // Found carrier: stores its id for the save and shows its code and name.
                if (obj.getOpt().equals("transportadora")) {
                    transp_id = obj.getContainer().get("TRANSP_ID");
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText(obj.getContainer().get("TRANSP_CODE"));
                    ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText(obj.getContainer().get("TRANSP_NOME"));
                } else if (obj.getOpt().equals("motorista")) {
                    // Found driver: the id marks the driver as resolved, so validate skips the CPF
                    // and name checks and BindSave sends the detail name.
                    moto_id = obj.getContainer().get("MOTO_ID");
                    moto_cpf.setText(obj.getContainer().get("MOTO_CPF"));
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setVisibility(EpEditText.GONE);
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.VISIBLE);
                    getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText(obj.getContainer().get("MOTO_NOME"));
                    // Moves focus to the terminal seal. lacre_term is assigned in LoadData, so
                    // this depends on LoadData having run.
                    lacre_term.requestFocus();
                }

            } else {
                // Unknown carrier: clears the id and the fields and refocuses the entry, so
                // validate keeps blocking the save.
                if (obj.getOpt().equals("transportadora")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Transportadora não Encontrada!");
                    transp_id = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).requestFocus();
                    ((EpEditText) getActivity().findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText("");
                } else if (obj.getOpt().equals("motorista")) {
                    // Unknown driver: reopens the typed name so the user can enter it by hand; the
                    // CPF stays as typed.
                    moto_id = "";
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.GONE);
                    getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
                    ((EpEditText) getActivity().findViewById(R.id.txtMotoNome)).setVisibility(EpEditText.VISIBLE);
                    ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText("");
                    moto_nome.requestFocus();
                } else if (obj.getOpt().equals("precadastro")) {
                    PopUp.Alert(getActivity(), "Atenção", obj.getError());
                    ClearFieldsPlaca();
                }
            }
        } else if (object != null && object instanceof HashMap) {
            // Kept in a field so that Print can reach the reply later from a dialog callback.
            intercambio = (HashMap<String, String>) object;
            // Boolean.parseBoolean is true only for "true", in any case. Any other text takes the
            // error alert, and a missing SUCCESS key does too.
            if (intercambio.containsKey("SUCCESS") && Boolean.parseBoolean(intercambio.get("SUCCESS").toString())) {
                if (intercambio.get("OPT").equals("precadastro")) {
                    // ERROR "2" reopens carrier and driver entry and empties precad_id, so
                    // BindSave sends the typed CPF. Any other ERROR value with SUCCESS true fills
                    // carrier and driver from the reply and locks them.
                    if (intercambio.get("ERROR").equals("2")) {
                        precad_id = "";
                        transp_id = "";
                        ((LinearLayout) getActivity().findViewById(R.id.wrapperTranspCode)).setVisibility(LinearLayout.VISIBLE);
                        transportadora.setVisibility(EpEditText.VISIBLE);
                        ((EpTextView) getActivity().findViewById(R.id.detailTranspCode)).setText("");
                        ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText("");

                        moto_id = "";
                        moto_cpf.setVisibility(EpEditText.VISIBLE);
                        moto_nome.setVisibility(EpEditText.VISIBLE);
                        ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setVisibility(EpTextView.GONE);
                        getActivity().findViewById(R.id.lineMotoCpf).setVisibility(View.GONE);
                        ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.GONE);
                        getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
                        ((EpEditText) getActivity().findViewById(R.id.txtTransp)).requestFocus();
                    } else {
                        HashMap<String, String> precadastro = intercambio;
                        precad_id = precadastro.get("PRECAD_ID");
                        transp_id = precadastro.get("TRANSP_ID");
                        ((LinearLayout) getActivity().findViewById(R.id.wrapperTranspCode)).setVisibility(LinearLayout.GONE);
                        ((EpTextView) getActivity().findViewById(R.id.detailTranspCode)).setText(precadastro.get("TRANSP_CODE"));
                        ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText(precadastro.get("TRANSP_NOME"));
                        moto_id = precadastro.get("MOTO_ID");
                        moto_cpf.setVisibility(EpEditText.GONE);
                        moto_nome.setVisibility(EpEditText.GONE);
                        ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setVisibility(EpTextView.VISIBLE);
                        getActivity().findViewById(R.id.lineMotoCpf).setVisibility(View.VISIBLE);
                        ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setText(precadastro.get("MOTO_CPF"));
                        ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.VISIBLE);
                        getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
                        ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText(precadastro.get("MOTO_NOME"));
                    }
                } else {
                    // A success reply with any other OPT is taken as the save result: the carrier
                    // is remembered, then the operation is closed out. intercambio now holds this
                    // reply, which Print reads.
                    setLastDescarga();
                    Finalizar();
                }
            } else {
                // Shown for any HashMap reply whose SUCCESS is not true, whether it came from a
                // lookup or a save.
                PopUp.Alert(getActivity(), "ERRO", "Não foi possível realizar a Operação!\nPor favor entre em contato com o suporte.");
            }
        }
    }

    /**
     * Ends a successful save. The offer of another container appears only on the first container
     * and only when TYPE_CODE does not start with "4"; otherwise a plain alert is shown. Each
     * dialog action prints first when printing is enabled, then opens the search on yes or
     * restarts through Init. Example: a first save with a TYPE_CODE starting "2" asks; a code
     * starting "4", or segundocntr true, only alerts.
     */
    private void Finalizar() {
        if (!segundocntr && !container.get("TYPE_CODE").substring(0, 1).equals("4"))
            PopUp.Confirm(getActivity(), "Atenção", "Operação Realizada Com Sucesso!\nDeseja Embarcar mais um Container?", new Callable<Void>() {
                @Override
                public Void call() {
                    // Printing needs CONF_SHOW_BLUETOOTH equal to "T" and the PRINT_EMBARQUE
                    // preference equal to "1". A missing config, key or preference skips printing
                    // without notice.
                    Configuracao c = Program.CONFIG;
                    if (c != null) {
                        if (c.getValues().containsKey("CONF_SHOW_BLUETOOTH")) {
                            if (c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
                                String cprint = PreferencesHelper.Load(getActivity(), "PRINT_EMBARQUE", String.class);
                                if (cprint != null && cprint.equals("1")) {
                                    Print();
                                }
                            }
                        }
                    }
                    // Print runs before the search opens, so it still reads this save's reply from
                    // intercambio.
                    OpenSearch();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() {
                    // Same print gate as the yes branch.
                    Configuracao c = Program.CONFIG;
                    if (c != null) {
                        if (c.getValues().containsKey("CONF_SHOW_BLUETOOTH")) {
                            if (c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
                                String cprint = PreferencesHelper.Load(getActivity(), "PRINT_EMBARQUE", String.class);
                                if (cprint != null && cprint.equals("1")) {
                                    Print();
                                }
                            }
                        }
                    }
                    // Init finishes the host activity, so it comes after printing.
                    Init();
                    return null;
                }
            });
        else
            PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                @Override
                public Void call() {
                    // Same print gate, reached when no offer of another container is made.
                    Configuracao c = Program.CONFIG;
                    if (c != null) {
                        if (c.getValues().containsKey("CONF_SHOW_BLUETOOTH")) {
                            if (c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
                                String cprint = PreferencesHelper.Load(getActivity(), "PRINT_EMBARQUE", String.class);
                                if (cprint != null && cprint.equals("1")) {
                                    Print();
                                }
                            }
                        }
                    }

                    Init();
                    return null;
                }
            });
    }

    /**
     * Asks whether to print. Yes prints and stays on this screen; no restarts through Init.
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
     * Restarts the flow: opens EmbarqueActivity with the same item and finishes the host activity,
     * so back navigation does not return here.
     */
    private void Init() {
        Intent i = new Intent(getActivity(), EmbarqueActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Prints the "CONTAINER" JSON of the last reply. A malformed payload prints nothing and shows
     * an alert.
     */
    private void Print() {
        try {
            // The CONTAINER entry is itself a JSON string; it is parsed into a string map that
            // feeds the report.
            HashMap<String, String> params = Helper.BuildObjectFromJson(new JSONObject(intercambio.get("CONTAINER")));
            String title = "";
            // The report title comes from ACTVY_NOME when the reply has it, else a fixed title.
            if (params.containsKey("ACTVY_NOME")) {
                title = params.get("ACTVY_NOME");
            } else {
                title = "LIBERACAO EMBARQUE VAZIOS";
            }
            EmbarqueReport report = new EmbarqueReport(getActivity(), title);
            report.setDebug(false);
            report.SetShowVia(true);
            // Copy count as read from config in onStart.
            report.SetVias(vias);
            report.Print(params);
        } catch (JSONException e) {
            PopUp.Alert(getActivity(), "ATENÇÃO", "Não foi possível imprimir o intercâmbio.");
        }
    }

    /**
     * Only the carrier is remembered after a save.
     */
    private void setLastDescarga() {
        setLastTransportadora();
    }

    /**
     * Builds a new map each time, so a map already handed to LastEmbarque is not altered. Code and
     * name are read from the on-screen fields, the id from transp_id.
     */
    private void setLastTransportadora() {
        objTransportadora = new HashMap<String, String>();
        objTransportadora.put("TRANSP_ID", transp_id);
        objTransportadora.put("TRANSP_CODE", ((EpEditText) getActivity().findViewById(R.id.txtTransp)).getText().toString());
        objTransportadora.put("TRANSP_NOME", ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).getText().toString());
        LastEmbarque.transportadora = objTransportadora;
    }

    /**
     * Returns carrier and driver to empty, editable inputs: ids emptied, edit fields shown and
     * cleared, and detail texts and their divider lines hidden and blanked. Called when a plate is
     * emptied or has the wrong length, and when its pre-registration lookup fails.
     */
    private void ClearFieldsPlaca() {
        transp_id = "";
        ((EpTextView) getActivity().findViewById(R.id.detailTranspCode)).setVisibility(EpTextView.GONE);
        getActivity().findViewById(R.id.lineTranspCode).setVisibility(View.GONE);
        transportadora.setVisibility(EpEditText.VISIBLE);
        transportadora.setText("");
        ((EpTextView) getActivity().findViewById(R.id.detailTranspCode)).setText("");
        ((EpTextView) getActivity().findViewById(R.id.detailTransportadora)).setText("");
        moto_id = "";
        moto_cpf.setVisibility(EpEditText.VISIBLE);
        moto_cpf.setText("");
        moto_nome.setVisibility(EpEditText.VISIBLE);
        moto_nome.setText("");
        ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setVisibility(EpTextView.GONE);
        getActivity().findViewById(R.id.lineMotoCpf).setVisibility(View.GONE);
        ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setText("");
        ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setVisibility(EpTextView.GONE);
        getActivity().findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
        ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText("");
    }

    /**
     * Receives the container chosen after the user asks to embark another; only request code 0
     * with data is handled. The setters run before LoadData because LoadData reads the static
     * container and schedule. The observation is cleared and segundocntr set after loading, so the
     * next save goes out as the second container and Finalizar then skips the offer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0 && intent != null) {
            // The "container" extra is cast to ConsultaContainer; any other type throws
            // ClassCastException.
            ConsultaContainer retorno = (ConsultaContainer) intent.getExtras().get("container");
            setNcontainer(retorno.getNumero());
            SetSchedule(retorno.getSchedule());
            SetContainer(retorno.getContainer());
            LoadData();
            ((EpEditText) getActivity().findViewById(R.id.txtObservacao)).setText("");
            segundocntr = true;
        }
    }
}

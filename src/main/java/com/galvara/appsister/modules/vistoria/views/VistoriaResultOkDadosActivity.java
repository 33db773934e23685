/*
 * Shows the data tab of an inspection marked OK, in which the user picks the cargo type, the
 * washing type and, when washing is chosen, a responsible person, and then saves. The host
 * activity fills the public static fields before the fragment starts. onStart wires the buttons
 * and calls FillData, which fills the labels and sets up the two spinners and the lookup on the
 * responsible field. Save runs validate and a confirmation, then SaveEstimativa posts the data
 * through RestOpObject. Server replies arrive in SetReturnDados, which either updates the
 * responsible person, opens the receiving screen, or reports success and goes to Init and
 * BackToStart, where opt picks the next screen.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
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
import com.galvara.appsister.modules.pre_gate_importacao.views.PreGateImportacaoActivity;
import com.galvara.appsister.modules.recebimento.views.RecebimentoResultActivity;
import com.galvara.appsister.modules.saida_hub.views.SaidaHubActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/*---------------------------------------
* ESTIMATIVA OK (DADOS)
*---------------------------------------*/

public class VistoriaResultOkDadosActivity extends AsyncFragment {

    /**
     * These fields are static and written by the host activity before the fragment starts, so
     * every instance reads the same values; respo_code keeps the responsible code seen when the
     * field last gained focus.
     */
    public static String opt;
    public static int item;
    public static HashMap<String, String> container;
    public static HashMap<String, String> estimativa;
    public static HashMap<String, String> instrucao;
    public static HashMap<String, String> material;
    public static ArrayList<HashMap<String, String>> cargas;
    public static String tp_id;
    public static String tp_code;
    public static String dt_fabricacao;
    public static String mgw;
    public static String tara;
    public static HashMap<String, String> responsavel;
    public static String respo_code;

    private static Activity activity;

    private static EpEditText fieldResponsavel;

    /**
     * The order matters: SaveEstimativa maps spinner positions to codes, and the listener in
     * CarregaLavacao treats position 0 ("Não Possui") as no washing.
     */
    private static String[] lavacaoList = {"Não Possui", "Simples", "Química"};
    private static Spinner spnLavacao;
    private Spinner spnTpCarga;

    public VistoriaResultOkDadosActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_vistoria_result_ok_dados, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = getActivity();

        // The buttons are looked up in the host activity's view tree, and their listeners are
        // attached again and FillData is rerun on each onStart.
        EpButton btnCancelar = (EpButton) getActivity().findViewById(R.id.btnCancelVistoria);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel opens the inquiry screen with only opt and item and does not finish the
                // host activity.
                Intent i = new Intent(getActivity(), VistoriaConsultaActivity.class);
                i.putExtra("opt", opt);
                i.putExtra("item", item);
                startActivity(i);
            }
        });
        EpButton btnSalvar = (EpButton) getActivity().findViewById(R.id.btnSave);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate shows its own alert when it fails, so the confirmation and the save
                // only run for valid input.
                if (validate()) {
                    PopUp.Confirm(getActivity(), "Atenção", "Deseja Vistoriar como OK?", new Callable<Void>() {
                        public Void call() {
                            SaveEstimativa();
                            return null;
                        }
                    });
                }
            }
        });

        FillData();
    }

    /**
     * Fills the read-only labels from the container map and the static strings, then builds the
     * spinners and the responsible lookup; container must hold CONTAINER, ARM_CODE and CODCARGA,
     * because ARM_CODE and CODCARGA are read without a null check.
     */
    private void FillData() {
        EpTextView txtContainer = (EpTextView) getActivity().findViewById(R.id.detailContainer);
        txtContainer.setText(container.get("CONTAINER"));

        EpTextView txtTipo = (EpTextView) getActivity().findViewById(R.id.detailTipo);
        txtTipo.setText(tp_code);

        EpTextView txtDtFabricacao = (EpTextView) getActivity().findViewById(R.id.detailDtFabricacao);
        txtDtFabricacao.setText(dt_fabricacao);

        EpTextView txtTara = (EpTextView) getActivity().findViewById(R.id.detailTara);
        txtTara.setText(tara);

        EpTextView txtMgw = (EpTextView) getActivity().findViewById(R.id.detailMgw);
        txtMgw.setText(mgw);

        EpTextView txtArm = (EpTextView) getActivity().findViewById(R.id.detailArmador);
        txtArm.setText(container.get("ARM_CODE"));

        // The off-criterion row is shown only when the key exists and its text is not blank after
        // trimming; in every other case the row is hidden.
        if (container.containsKey("OFFCNTR_CRITERIO") && container.get("OFFCNTR_CRITERIO") != null && !container.get("OFFCNTR_CRITERIO").toString().trim().equals("")) {
            EpTextView txtOffCrit = (EpTextView) getActivity().findViewById(R.id.detailOffCrit);
            txtOffCrit.setText(container.get("OFFCNTR_CRITERIO"));
            LinearLayout wrapOffCrit = (LinearLayout) getActivity().findViewById(R.id.wrapOffCrit);
            wrapOffCrit.setVisibility(LinearLayout.VISIBLE);
        } else {
            LinearLayout wrapOffCrit = (LinearLayout) getActivity().findViewById(R.id.wrapOffCrit);
            wrapOffCrit.setVisibility(LinearLayout.GONE);
        }

        // The grade row is hidden when GRADE_CODE is missing or empty; otherwise a name is
        // appended when present, so code "A" with name "Premium" is shown as "A - Premium".
        if (!container.containsKey("GRADE_CODE") || container.get("GRADE_CODE").toString().equals("")) {
            LinearLayout wrapGrade = (LinearLayout) getActivity().findViewById(R.id.wrapGrade);
            wrapGrade.setVisibility(LinearLayout.GONE);
        } else {
            String txtGrade = container.get("GRADE_CODE");
            if (container.containsKey("GRADE_NOME") && !container.get("GRADE_NOME").toString().equals("")) {
                txtGrade = txtGrade + " - " + container.get("GRADE_NOME");
            }
            EpTextView detailGrade = (EpTextView) getActivity().findViewById(R.id.detailGrade);
            detailGrade.setText(txtGrade);


        }
        // The comparison ignores case, so "msc" also relabels the grade row as "ePTI".
        if (container.get("ARM_CODE").toUpperCase().equals("MSC")) {
            EpTextView labelGrade = (EpTextView) getActivity().findViewById(R.id.labelGrade);
            labelGrade.setText("ePTI");
        }


        CarregaTpsCarga();
        CarregaLavacao();
        BindResponsavel();
    }

    /**
     * Called back by the REST helpers: an ObjLoadByCode comes from the responsible lookup, and a
     * HashMap comes from RestOpObject, where OPT "recebimento" means the receiving load and
     * anything else means the save.
     */
    @Override
    public void SetReturnDados(Serializable o) {
        if (o != null && o instanceof ObjLoadByCode) {
            ObjLoadByCode obj = (ObjLoadByCode) o;
            if (obj.getSuccess()) {
                if (obj.getOpt().equals("responsavel")) {
                    // A successful lookup stores the returned map, which validate then accepts,
                    // and puts its code and name on screen.
                    responsavel = obj.getContainer();
                    ((EpEditText) getActivity().findViewById(R.id.txtRespoCode)).setText(responsavel.get("RESPO_CODE"));
                    ((EpTextView) getActivity().findViewById(R.id.detailRespoNome)).setText(responsavel.get("RESPO_NOME"));
                }
            } else {
                if (obj.getOpt().equals("responsavel")) {
                    PopUp.Alert(getActivity(), "ATENÇÃO", "Responsável não Encontrado!");

                    // A failed lookup clears both the stored person and the remembered code, so
                    // typing the same code again triggers a new lookup when focus leaves the
                    // field.
                    responsavel = null;
                    respo_code = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailRespoNome)).setText("");

                    ((EpEditText) getActivity().findViewById(R.id.txtRespoCode)).requestFocus();
                }
            }
        } else if (o != null && o instanceof HashMap<?, ?>) {
            HashMap<String, String> result = (HashMap<String, String>) o;
            // The receiving result is passed whole as "precadastro" to RecebimentoResultActivity,
            // together with opt and item.
            if (result.get("OPT").equals("recebimento")) {
                Intent i = new Intent(getActivity(), RecebimentoResultActivity.class);
                i.putExtra("opt", opt);
                i.putExtra("item", item);
                i.putExtra("precadastro", result);
                startActivity(i);
            } else {
                // The SUCCESS value is compared as the text "true"; the follow-up navigation in
                // Init only runs after the user dismisses the success alert.
                if (result.get("SUCCESS").equals("true")) {
                    PopUp.Alert(getActivity(), "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                        public Void call() {
                            Init();
                            return null;
                        }
                    });
                } else {
                    PopUp.Alert(getActivity(), "Atenção", result.get("ERROR"));
                }
            }
        }
    }

    private void Init() {
        // Only the "saidahub" flow offers to go on to receiving; if the user declines, or opt is
        // any other value, BackToStart runs.
        if (opt.equals("saidahub")) {

            PopUp.Confirm(getActivity(), "Atenção", "Deseja Realizar o Recebimento da Unidade?", new Callable<Void>() {
                       public Void call() {
                           OpenRecebimento();
                           return null;
                       }
                   },
                    new Callable<Void>() {
                        public Void call() {
                            BackToStart();
                            return null;
                        }
                    });
        } else {
            BackToStart();
        }
    }


    private void BackToStart() {
        Intent i;
        // opt picks the screen to return to: "gate" goes to pre-gate import, "saidahub" to hub
        // exit, and any other value to the inspection inquiry; only item is passed along.
        if (opt.equals("gate")) {
            i = new Intent(getActivity(), PreGateImportacaoActivity.class);
        } else if (opt.equals("saidahub")) {
            i = new Intent(getActivity(), SaidaHubActivity.class);
        } else {
            i = new Intent(getActivity(), VistoriaConsultaActivity.class);
        }
        i.putExtra("item", item);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * The LoadRecebimento reply comes back through SetReturnDados, because setOpt("recebimento")
     * is what routes it to the receiving screen.
     */
    private void OpenRecebimento() {
        // OPEN PROCESSO DE RECEBIMENTO
        if (Helper.CheckConection(getActivity())) {
            // ACESSA INTERNET
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("recebimento");
            rest.FILE = "recebimento.asmx";
            rest.OPERATION_NAME = "LoadRecebimento";
            rest.addParam("container", container.get("CONTAINER"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.execute();
        } else {
            Intent i = new Intent(getActivity(), NoInternetActivity.class);
            i.putExtra("destino", VistoriaResultEscolhaActivity.class);
            startActivity(i);
        }
    }

    /**
     * Sends the OK inspection; the reply reaches SetReturnDados, and when there is no connection
     * NoInternetActivity is opened with this flow's choice screen as destination.
     */
    private void SaveEstimativa() {
        if (Helper.CheckConection(getActivity())) {
            RestOpObject rest = new RestOpObject(this);
            rest.FILE = "estimativa.asmx";
            rest.setOpt("saveok");
            rest.OPERATION_NAME = "EstimativaOkCreate";
            // Absent ids are sent as "0": no estimativa, an empty PRECAD_ID or CRUN_ID, and
            // further down no responsavel; PRECAD_ID and CRUN_ID must exist in the map, because
            // equals is called on them.
            rest.addParam("esmt_id", (estimativa != null ? estimativa.get("ESMT_ID") : "0"));
            rest.addParam("precad_id", (container.get("PRECAD_ID").equals("") ? "0" : container.get("PRECAD_ID")));
            rest.addParam("crun_id", (container.get("CRUN_ID").equals("") ? "0" : container.get("CRUN_ID")));
            rest.addParam("container", container.get("CONTAINER"));
            rest.addParam("type_id", tp_id); //TYPE_ID
            rest.addParam("type_cntr", container.get("TYPE_TIPO"));
            rest.addParam("arm_id", container.get("ARM_ID"));
            rest.addParam("arm_pti_ok", container.get("ARM_BOX_PTI_OK"));
            rest.addParam("cliente_id", container.get("LESSOR_ID"));
            // Prepends a day to the stored text, so "05/2010" is sent as "01/05/2010".
            rest.addParam("dt_fabricacao", "01/" + dt_fabricacao);
            rest.addParam("mgw", mgw);
            rest.addParam("tara", tara);
            rest.addParam("material_id", material.get("MATER_ID"));

            rest.addParam("csc", "ACEPT"); //CSC

            // Spinner position 0 is the placeholder, so position p maps to cargas entry p - 1;
            // validate has already rejected position 0 before this runs.
            rest.addParam("carga_id", cargas.get(spnTpCarga.getSelectedItemPosition() - 1).get("CARG_ID"));
            rest.addParam("observacao", ((EpEditText) getActivity().findViewById(R.id.txtObservacao)).getText().toString());
            rest.addParam("dtok", container.get("DATAOK"));
            // The positions follow lavacaoList: 0 "Não Possui" is sent as "N", 1 "Simples" as "S"
            // and 2 "Química" as "Q".
            String lavacao = spnLavacao.getSelectedItemPosition() == 1 ? "S" : spnLavacao.getSelectedItemPosition() == 2 ? "Q" : "N";
            rest.addParam("lavacao", lavacao);
            rest.addParam("respo_id", (responsavel != null ? responsavel.get("RESPO_ID") : "0"));
            rest.addParam("actvy_id_in", container.get("CODATIV"));
            // Only the first character of ISO is checked: "22G1" is sent as "20", while "45G1" or
            // any other leading character is sent as "40".
            rest.addParam("cntr_size", container.get("ISO").substring(0, 1).equals("2") ? "20" : "40");
            rest.addParam("usua_id", Program.USER.get("USUA_ID"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            rest.execute();
        } else {
            Intent i = new Intent(getActivity(), NoInternetActivity.class);
            i.putExtra("destino", VistoriaResultEscolhaActivity.class);
            startActivity(i);
        }
    }

    private void CarregaTpsCarga() {
        spnTpCarga = (Spinner) getActivity().findViewById(R.id.spnTpCarga);
        // The list has one extra slot for the placeholder at index 0, so three cargas give an
        // array of four, and a null or empty list gives just the placeholder.
        int size = (cargas != null && cargas.size() > 0 ? cargas.size() + 1 : 1);
        String[] array = new String[size];
        array[0] = " ----- Selecione ----- ";
        int i = 0;
        int check = 0;
        if (cargas != null) {
            for (HashMap<String, String> o : cargas) {
                array[i + 1] = o.get("CARG_NOME").toString();
                i++;
                // check ends up holding the 1-based position of the first carga whose CARG_CODE
                // equals the container's CODCARGA; with codes A, B, C and CODCARGA "B" it is 2,
                // and with no match it stays 0, which selects the placeholder.
                if (container.get("CODCARGA").toString().equals(o.get("CARG_CODE").toString()) && check == 0) {
                    check = i;
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout._spinner_item, array);
        spnTpCarga.setAdapter(adapter);
        spnTpCarga.setSelection(check);
    }

    /**
     * The field's value is looked up only when focus leaves it with text that differs from what it
     * held when focus arrived, so leaving it unchanged causes no request; the reply comes back
     * through SetReturnDados.
     */
    private void BindResponsavel() {
        fieldResponsavel = (EpEditText) getActivity().findViewById(R.id.txtRespoCode);
        fieldResponsavel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    respo_code = fieldResponsavel.getText().toString();
                }
                if (!hasFocus && fieldResponsavel.getText() != null && !fieldResponsavel.getText().toString().equals("") && !fieldResponsavel.getText().toString().equals(respo_code)) {
                    RestOpGetByCode rest = new RestOpGetByCode(VistoriaResultOkDadosActivity.this);
                    rest.FILE = "estimativa.asmx";
                    rest.OPERATION_NAME = "ReparoResponsavelByCode";
                    rest.setOpt("responsavel");
                    rest.addParam("code", fieldResponsavel.getText().toString().toUpperCase());
                    rest.execute();
                } else if (!hasFocus && (fieldResponsavel.getText() == null || fieldResponsavel.getText().toString().equals(""))) {
                    responsavel = null;
                    respo_code = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailRespoNome)).setText("");
                }
            }
        });
    }

    private void CarregaLavacao() {
        spnLavacao = (Spinner) getActivity().findViewById(R.id.spnLavacao);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout._spinner_item, lavacaoList);
        spnLavacao.setAdapter(adapter);

        spnLavacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Any washing type shows the responsible section and moves focus there; "Não
                // Possui" hides it and clears the person, so validate stops requiring one.
                if (pos > 0) {
                    ((LinearLayout) getActivity().findViewById(R.id.wrapResponsavel)).setVisibility(LinearLayout.VISIBLE);
                    ((EpEditText) getActivity().findViewById(R.id.txtRespoCode)).requestFocus();
                } else {
                    ((LinearLayout) getActivity().findViewById(R.id.wrapResponsavel)).setVisibility(LinearLayout.GONE);

                    responsavel = null;
                    respo_code = "";
                    ((EpEditText) getActivity().findViewById(R.id.txtRespoCode)).setText("");
                    ((EpTextView) getActivity().findViewById(R.id.detailRespoNome)).setText("");

                    ((EpEditText) getActivity().findViewById(R.id.txtObservacao)).requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Only one alert is shown per attempt: a missing cargo type is reported first, and the
     * responsible person is only required when the washing type is not "Não Possui".
     */
    private boolean validate() {
        boolean valid = true;
        if (spnTpCarga.getSelectedItemPosition() == 0) {
            PopUp.Alert(getActivity(), "Atenção", "É Necessário Selecionar o Tipo da Carga!");
            valid = false;
        } else if (responsavel == null && spnLavacao.getSelectedItemPosition() > 0) {
            PopUp.Alert(getActivity(), "Atenção", "É Necessário Informar o Responsável!");
            valid = false;
        }
        return valid;
    }
}

/*
 * Shows one container's details in a window that is nearly full screen, lets the user pick a cargo
 * type and a damage code, and sends the completion of the inspection to the ConcluirDm operation
 * of vistoria.asmx. Responses come back through SetReturnDados, which branches on the result's OPT
 * value; the two values it handles, "close" and "recebimento", are the opts set on the two
 * requests made here. After a successful close, Question chooses between printing the report and
 * Init. Init then either offers to start receiving the unit (opt "saidahub") or returns to the
 * inspection query screen. The spinners are filled in onCreate, and validate and SaveEstimativa
 * later read their positions.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.templates.EstimativaReport;
import com.galvara.appsister.modules.recebimento.views.RecebimentoResultActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class VistoriaResultDmFinalizarActivity extends AsyncActivity {


    /**
     * Taken from the extras; Init branches on it, and it is forwarded to the next screens.
     */
    private String opt = "";
    private HashMap<String, String> container = null;
    private HashMap<String, String> estimativa = null;
    private Spinner spnTpCarga, spnAvaria;
    private ArrayList<HashMap<String, String>> cargas;
    /**
     * Static, so every instance of this screen shares it; it is only read at click time, after the
     * config check at the end of onCreate has run.
     */
    private static boolean show_okreparado=false;
    /**
     * These strings are the damage spinner's items, so the spinner position indexes this array
     * directly in SaveEstimativa.
     */
    private String[] avarias = {
            "DM1",
            "DM2",
            "DM3",
            "DM4",
            "DM5",
    };
    /**
     * Static; keeps the last successful close result so Print can hand it to the report after the
     * alert callback runs.
     */
    private static HashMap<String, String> impressao;
    private int item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_result_dm_finalizar);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Full width and 96% of the height, truncated to int: a 1080x1920 display gives 1080x1843,
        // since 1920 * 0.96 = 1843.2.
        this.getWindow().setLayout(w, (int) (h * 0.96));
        Bundle b = this.getIntent().getExtras();
        // Unchecked casts from the extras; container is dereferenced throughout, so it must be
        // present.
        this.container = (HashMap<String, String>) b.get("container");
        this.estimativa = (HashMap<String, String>) b.get("estimativa");
        this.cargas = (ArrayList<HashMap<String, String>>) b.get("cargas");
        this.item = (int) b.get("item");
        this.opt = b.getString("opt");
        System.out.println("===> OPT: " + this.opt);

        this.spnTpCarga = (Spinner) this.findViewById(R.id.spnTpCarga);
        this.spnAvaria = (Spinner) this.findViewById(R.id.spnAvaria);

        ((EpTextView) this.findViewById(R.id.detailContainer)).setText(this.container.get("CONTAINER"));
        ((EpTextView) this.findViewById(R.id.detailTipo)).setText(this.container.get("ISO"));

        // The criterion row is shown only when the key exists with a non-null value that is not
        // blank after trimming.
        if(this.container.containsKey("OFFCNTR_CRITERIO") && this.container.get("OFFCNTR_CRITERIO") != null && !this.container.get("OFFCNTR_CRITERIO").toString().trim().equals("")) {
            ((EpTextView) this.findViewById(R.id.detailOffCrit)).setText(this.container.get("OFFCNTR_CRITERIO"));
            ((LinearLayout) this.findViewById(R.id.wrapOffCrit)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) this.findViewById(R.id.wrapOffCrit)).setVisibility(View.GONE);
        }

        // When the code and name are both non-empty, e.g. "X" and "Y", the grade text becomes "X -
        // Y"; an empty name leaves just "X", and an empty code hides the whole grade row.
        if(this.container.containsKey("GRADE_CODE") && !this.container.get("GRADE_CODE").toString().equals("") ) {
            String desc = this.container.get("GRADE_CODE");
            if(this.container.containsKey("GRADE_NOME") && !this.container.get("GRADE_NOME").toString().equals("") ) {
                desc += " - " + this.container.get("GRADE_NOME");
            }
            ((EpTextView) this.findViewById(R.id.detailGrade)).setText(desc);
        } else {
            ((LinearLayout) this.findViewById(R.id.wrapGrade)).setVisibility(View.GONE);
        }

        // The value is upper-cased before the compare, so any letter case of MSC relabels the
        // grade row.
        if(this.container.get("ARM_CODE").toUpperCase().equals("MSC")) {
            ((EpTextView) this.findViewById(R.id.labelGrade)).setText("ePTI");
        }

        ((EpButton) this.findViewById(R.id.btnSair)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fechar();
            }
        });
        ((EpButton) this.findViewById(R.id.btnConcluirVistoria)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validation stops the save; when the OK REPARADO question is enabled,
                // Yes sends "true" and No sends "false", and without the question "false" is sent.
                if (validate()) {
                    if(show_okreparado) {
                        PopUp.Confirm(VistoriaResultDmFinalizarActivity.this, "Atenção", "A Unidade é OK REPARADA?", new Callable<Void>() {
                            @Override
                            public Void call() {
                                SaveEstimativa("true");
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() {
                                SaveEstimativa("false");
                                return null;
                            }
                        });
                    }else {
                        SaveEstimativa("false");
                    }
                }
            }
        });
        // CAMPOS COMBOBOXS
        CarregaTpsCarga();
        CarregaAvarias();

        // Exibe a pergunta de OK REPARADO apenas quando configurado
        Configuracao c = Program.CONFIG;
        if(c != null) {
            // Only the exact value "T" turns the question on.
            if (c.getValues().containsKey("CONF_SHOW_OKREPARADO") && c.getValues().get("CONF_SHOW_OKREPARADO").equals("T"))
                show_okreparado = true;
        }
    }

    /**
     * Slot 0 holds the placeholder and each cargo goes in slot i+1 as "CODE - NOME". The selection
     * starts on the first cargo whose CARG_CODE equals the container's CODCARGA: with codes [A, B]
     * and CODCARGA "B", defa becomes 2. With no match it stays 0, the placeholder, which validate
     * rejects.
     */
    private void CarregaTpsCarga() {
        this.spnTpCarga = (Spinner) this.findViewById(R.id.spnTpCarga);
        int size = 1;
        if(this.cargas != null && this.cargas.size() > 0) {
            size = 1 + this.cargas.size();
        }
        String[] array = new String[size];

        array[0]= " ----- Selecione ----- ";
        int i = 0;
        int defa = 0;
        for(HashMap<String, String> o : this.cargas) {
            array[i + 1] = o.get("CARG_CODE").toString() + " - " + o.get("CARG_NOME").toString();
            i++;
            if(this.container.get("CODCARGA").toString().equals(o.get("CARG_CODE").toString())) {
                // Once defa is non-zero, later matches are ignored.
                if(defa == 0)
                    defa = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout._spinner_item,array);
        this.spnTpCarga.setAdapter(adapter);
        this.spnTpCarga.setSelection(defa);
    }
    /**
     * Preselects the position of TIPO_AVAR in avarias, so "DM3" selects 2; with no match, position
     * 0 stays selected.
     */
    private void CarregaAvarias() {
        this.spnAvaria = (Spinner) this.findViewById(R.id.spnAvaria);
        int i = 0;
        int defa = 0;
        for(String o : this.avarias) {
            if(this.container.get("TIPO_AVAR").toString().equals(o)) {
                if(defa == 0)
                    defa = i;
            }
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout._spinner_item,this.avarias);
        this.spnAvaria.setAdapter(adapter);
        this.spnAvaria.setSelection(defa);
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Non-HashMap results and OPT values other than "recebimento" and "close" are ignored.
        if(object!=null && object instanceof HashMap){
            HashMap<String, String> result = (HashMap<String, String>) object;
            if(result.get("OPT").equals("recebimento")){
                Intent i = new Intent(this, RecebimentoResultActivity.class);
                i.putExtra("opt", this.opt);
                i.putExtra("item", this.item);
                i.putExtra("precadastro", result);
                this.startActivity(i);
            }else if(result.get("OPT").equals("close")){
                // A SUCCESS that parses as true stores the result for printing and continues to
                // Question. "-1" shows the error and moves on through Init. Any other value only
                // shows the error, and the user stays on this screen to retry.
                if(Boolean.parseBoolean(result.get("SUCCESS").toString())) {
                    impressao = result;
                    PopUp.Alert(VistoriaResultDmFinalizarActivity.this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
                        @Override
                        public Void call() {
                            Question();
                            return null;
                        }
                    });
                }else if(result.get("SUCCESS").toString().equals("-1")) {
                    PopUp.Alert(VistoriaResultDmFinalizarActivity.this, "Atenção",result.get("ERROR").toString(), new Callable<Void>() {
                        @Override
                        public Void call() {
                            Init();
                            return null;
                        }
                    });
                }else {
                    PopUp.Alert(VistoriaResultDmFinalizarActivity.this, "Atenção",result.get("ERROR"));
                }
            }
        }
  }

    /**
     * Prints only when CONF_SHOW_BLUETOOTH is "T" and the PRINT_VISTORIA preference is "1"; a
     * missing config and every other combination go straight to Init.
     */
    private void Question() {

        Configuracao c = Program.CONFIG;
        if(c != null) {
            if (c.getValues().containsKey("CONF_SHOW_BLUETOOTH") && c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")) {
                String cprint = PreferencesHelper.Load(this, "PRINT_VISTORIA", String.class);
                if (cprint != null && cprint.equals("1")) Print();
                else Init();
            } else {
                Init();
            }
        } else {
            Init();
        }
    }
    private void Init() {
        // For "saidahub", Yes starts OpenRecebimento, whose response arrives with OPT
        // "recebimento". No calls Init again, which shows the same question once more.
        if(this.opt.equals("saidahub")) {
            PopUp.Confirm(this, "Atenção", "Deseja Realizar o Recebimento da Unidade?", new Callable<Void>() {
                @Override
                public Void call() {
                    OpenRecebimento();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() {
                    Init();
                    return null;
                }
            });
        }else{
            // Every other opt returns to the query screen with the same item and opt, and closes
            // this one.
            Intent i = new Intent(this, VistoriaConsultaActivity.class);
            i.putExtra("item", this.item);
            i.putExtra("opt", this.opt);
            startActivity(i);
            finish();
        }
    }
    private void OpenRecebimento() {
        // When there is no connection, NoInternetActivity is opened with
        // VistoriaResultEscolhaActivity as its destination.
        if(Helper.CheckConection(this)) {
            RestOpObject rest = new RestOpObject(this);
            rest.setOpt("recebimento");
            rest.FILE = "recebimento.asmx";
            rest.OPERATION_NAME = "LoadRecebimento";
            rest.addParam("container", this.container.get("CONTAINER"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.execute();
        }else{
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", VistoriaResultEscolhaActivity.class);
            this.startActivity(i);
        }
    }
    /**
     * The report header is fixed; it prints the result stored on success, then continues with
     * Init.
     */
    private void Print() {
        EstimativaReport report = new EstimativaReport(this, "MOVIMENTO = DESCARGA DE CONTAINER");
        report.Print(impressao);
        Init();
    }
    // FUNÇÕES DE EVENTOS
    @Override
    public void onBackPressed () {
        // Only the Yes callback is given, so declining just leaves the screen open.
        PopUp.Confirm(this, "Atenção", "Deseja Realmente Sair?", new Callable<Void>() {
            @Override
            public Void call() {
                Fechar();
                return null;
            }
        });
    }
    private void Fechar() {
        this.finish();
    }
    /**
     * is_or carries the OK REPARADO answer as "true" or "false".
     */
    private void SaveEstimativa(String is_or) {
        if(Helper.CheckConection(this)) {
            RestOpObject rest = new RestOpObject(this);
            rest.FILE = "vistoria.asmx";
            rest.OPERATION_NAME = "ConcluirDm";
            rest.setOpt("close");
            // With no estimativa, esmt_id is sent as an empty string.
            rest.addParam("esmt_id", (this.estimativa != null)? this.estimativa.get("ESMT_ID"):"");
            rest.addParam("precad_id", (this.container.get("PRECAD_ID").equals(""))? "": this.container.get("PRECAD_ID"));
            rest.addParam("crun_id", (this.container.get("CRUN_ID").equals(""))? "": this.container.get("CRUN_ID"));
            rest.addParam("cntr", this.container.get("CONTAINER"));
            rest.addParam("cntr_type", this.container.get("TYPE_TIPO"));
            rest.addParam("arm_id", this.container.get("ARM_ID"));
            // Minus 1 because position 0 is the placeholder; validate guarantees a position of at
            // least 1, so position 2 maps to cargas[1].
            rest.addParam("carga_id", this.cargas.get(this.spnTpCarga.getSelectedItemPosition() - 1).get("CARG_ID"));
            // No offset here, because avarias has no placeholder entry.
            rest.addParam("avaria", this.avarias[this.spnAvaria.getSelectedItemPosition()]);
            rest.addParam("observacao", ((EpEditText) this.findViewById(R.id.txtObservacao)).getText().toString());
            rest.addParam("usua_id", Program.USER.get("USUA_ID"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.addParam("is_or", is_or);
            rest.execute();
        }else{
            Intent i = new Intent(this, NoInternetActivity.class);
            i.putExtra("destino", VistoriaResultDmFinalizarActivity.class);
            this.startActivity(i);
        }
    }
    /**
     * Only the cargo type is checked, since the damage spinner always has one of its entries
     * selected.
     */
    private boolean validate() {
        boolean success = true;
        if(this.spnTpCarga.getSelectedItemPosition() == 0) {
            PopUp.Alert(this, "Atenção", "É Necessário Selecionar o Tipo da Carga!");
            return false;
        }
        return success;
    }
}

/*
 * Offers the choice, after an inspection, between accepting the container and recording damage.
 * onCreate copies the extras into fields: the OK button forwards all of them to the OK screen,
 * while the damage button asks the server to create an estimate. A successful create reply leads
 * to a ConsultaContainer query, and an ObjConsultaEstimativa reply opens the damage screen with
 * that result. A failed or null reply leads back to the inspection search after a short delay, and
 * back and Up restart the result screen with the received extras.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.estimativa.lib.RestOpConsultaOk;
import com.galvara.appsister.modules.estimativa.lib.RestOpEstimativaDmSave;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VistoriaResultEscolhaActivity extends AsyncActivity {

    private HashMap<String,String> container;
    private HashMap<String,String> estimativa;
    private HashMap<String,String> instrucao;
    private HashMap<String,String> material;
    private ArrayList<HashMap<String,String>> cargas;

    /**
     * These fields are static and shared by every instance; onCreate reassigns each one from the
     * extras, and the click handlers and reply handling read them when they run.
     */
    private static int item;
    private static String opt;

    private static String tp_id;
    private static String tp_code;
    private static String dt_fabricacao;
    private static String mgw;
    private static String tara;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistoria_result_escolha);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle b = getIntent().getExtras();
        opt = b.getString("opt");
        // The item extra is required: it is unboxed here, and it also indexes Program.PERMISSOES
        // for the toolbar title.
        item = (int) b.get("item");
        container = (HashMap<String, String>) b.get("container");
        estimativa = (HashMap<String, String>) b.get("estimativa");
        instrucao = (HashMap<String, String>) b.get("instrucao");
        material = (HashMap<String, String>) b.get("material");
        cargas = (ArrayList<HashMap<String, String>>) b.get("cargas");

        tp_id = b.getString("tp_id");
        tp_code = b.getString("tp_code");
        dt_fabricacao = b.getString("dt_fabricacao");
        mgw = b.getString("mgw");
        tara = b.getString("tara");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Forwards every received extra unchanged and leaves this activity on the back stack.
        EpButton btnOk = (EpButton) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VistoriaResultEscolhaActivity.this,VistoriaResultOkActivity.class);
                i.putExtra("opt",opt);
                i.putExtra("item",item);
                i.putExtra("container",container);
                i.putExtra("estimativa",estimativa);
                i.putExtra("instrucao",instrucao);
                i.putExtra("material",material);
                i.putExtra("cargas",cargas);
                i.putExtra("tp_id",tp_id);
                i.putExtra("tp_code",tp_code);
                i.putExtra("dt_fabricacao",dt_fabricacao);
                i.putExtra("mgw",mgw);
                i.putExtra("tara",tara);
                startActivity(i);
            }
        });

        EpButton btnDm = (EpButton) findViewById(R.id.btnDm);
        btnDm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveEstimativaDm();
            }
        });

        EpTextView labelCntr = (EpTextView) findViewById(R.id.labelContainer);
        // container must be present, since its CONTAINER entry is read here and by every request.
        labelCntr.setText(container.get("CONTAINER"));
    }

    private void SaveEstimativaDm() {
        // Without a connection nothing is sent, and NoInternetActivity opens with this screen as
        // its destination.
        if (Helper.CheckConection(this)) {
            RestOpEstimativaDmSave rest = new RestOpEstimativaDmSave(this);
            rest.FILE = "estimativa.asmx";
            rest.OPERATION_NAME = "EstimativaDmCreate";
            // With no estimativa an empty esmt_id is sent.
            rest.addParam("esmt_id", (estimativa!=null)?estimativa.get("ESMT_ID"):"");
            rest.addParam("precad_id", (container.get("PRECAD_ID").equals(""))?"":container.get("PRECAD_ID"));
            rest.addParam("crun_id", (container.get("CRUN_ID").equals(""))?"":container.get("CRUN_ID"));
            rest.addParam("container", container.get("CONTAINER"));
            rest.addParam("type_id",tp_id);
            rest.addParam("type_cntr", container.get("TYPE_TIPO"));
            rest.addParam("arm_id", container.get("ARM_ID"));
            rest.addParam("arm_pti_ok", container.get("ARM_BOX_PTI_OK"));
            rest.addParam("cliente_id", container.get("LESSOR_ID"));
            // dt_fabricacao gets a 01/ prefix, so a value of 03/2015 is sent as 01/03/2015.
            rest.addParam("dt_fabricacao","01/" + dt_fabricacao);
            rest.addParam("mgw",mgw);
            rest.addParam("tara",tara);
            rest.addParam("material_id", material.get("MATER_ID"));
            // From this screen csc is always ACEP, and carga_id, avaria, observacao and upgrade
            // are always empty.
            rest.addParam("csc", "ACEP");
            rest.addParam("carga_id", "");
            rest.addParam("avaria", "");
            rest.addParam("observacao", "");
            // The hour, franchise and reefer-hour rates are taken from the container map as they
            // stand.
            rest.addParam("valor_hora", container.get("HH"));
            rest.addParam("valor_franquia", container.get("FRANQUIA"));
            rest.addParam("valor_hr_ref", container.get("HHREEF"));
            rest.addParam("upgrade", "");
            rest.addParam("usua_id", Program.USER.get("USUA_ID"));
            rest.addParam("login", Program.USER.get("USUA_LOGIN"));
            rest.execute();
        }else{
            Intent i = new Intent(VistoriaResultEscolhaActivity.this,NoInternetActivity.class);
            i.putExtra("destino",VistoriaResultEscolhaActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // An ObjConsultaEstimativa reply opens the damage screen with item, opt and cargas, and
        // this activity is not finished.
        if (object != null && object instanceof ObjConsultaEstimativa) {
            ObjConsultaEstimativa result = (ObjConsultaEstimativa) object;
            result.getEstimativa();
            Intent i = new Intent(this,VistoriaResultDmActivity.class);
            i.putExtra("item",item);
            i.putExtra("opt",opt);
            i.putExtra("result",result);
            i.putExtra("cargas",cargas);
            startActivity(i);
        }else if (object != null && object instanceof HashMap){
            // A HashMap reply keeps its status under RESULT; when SUCCESS is true the container is
            // queried again for the user's depot.
            HashMap<String,HashMap<String,String>> result = (HashMap<String,HashMap<String,String>>) object;
            HashMap<String,String> res = result.get("RESULT");
            if (res.get("SUCCESS").equals("true")) {
                RestOpConsultaOk rest = new RestOpConsultaOk(this);
                rest.FILE = "vistoria.asmx";
                rest.OPERATION_NAME = "ConsultaContainer";
                rest.addParam("container", container.get("CONTAINER"));
                rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                rest.execute();
            }else{
                // Otherwise the ERROR text is shown, and two seconds later the inspection search
                // opens with opt and item.
                PopUp.Alert(this,"Atenção",res.get("ERROR"));
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(VistoriaResultEscolhaActivity.this,VistoriaConsultaActivity.class);
                        i.putExtra("opt",opt);
                        i.putExtra("item",item);
                        startActivity(i);
                    }
                },2000);
            }
        }else if (object == null){
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(VistoriaResultEscolhaActivity.this,VistoriaConsultaActivity.class);
                    i.putExtra("opt",opt);
                    i.putExtra("item",item);
                    startActivity(i);
                }
            },1000);
        }
    }

    /**
     * Back starts the result screen anew with the received extras and finishes this activity.
     * The tp_*, dt_fabricacao, mgw and tara values are not passed
     * back.
     */
    @Override
    public void onBackPressed(){
        Intent i = new Intent(VistoriaResultEscolhaActivity.this,VistoriaResultActivity.class);
        i.putExtra("opt",opt);
        i.putExtra("item",item);
        i.putExtra("container",container);
        i.putExtra("estimativa",estimativa);
        i.putExtra("instrucao",instrucao);
        i.putExtra("material",material);
        i.putExtra("cargas",cargas);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
}

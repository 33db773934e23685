/*
 * Shows the container found by the search and collects the carrier, plate and driver for a
 * SaidaContainer request to saida_hub.asmx. onCreate binds the input fields before LoadData, which
 * copies ids and texts from the search reply and shows a plate, carrier or driver already on
 * record as read-only text. Focus listeners on the carrier code and CPF fields send lookups. Their
 * ObjLoadByCode replies, like the save reply, come back through SetReturnDados and update the ids
 * the save sends. A successful save shows an alert, then opens SaidaHubVistoriaActivity with the
 * container number.
 */
package com.galvara.appsister.modules.saida_hub.views;

import android.content.Intent;
import android.os.Bundle;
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
import java.util.concurrent.Callable;

public class SaidaHubResultActivity extends AsyncActivity {

    /**
     * Editable fields assigned by the Bind methods, which onCreate must call before LoadData reads
     * them.
     */
    private EpEditText transportadora, placa, moto_cpf, moto_nome;
    private EpTextView navio_viagem;

    private int item;

    /**
     * Search reply map from the "container" extra; LoadData reads its keys.
     */
    private static HashMap<String, String> container;
    /**
     * Reply map of the save request, checked for SUCCESS.
     */
    private static HashMap<String, String> intercambio;
    /**
     * Carrier code and CPF as they were when their field gained focus. They are compared on focus
     * loss to skip a lookup when nothing changed.
     */
    private String tTransp = "";
    private String tCpf = "";
    private String tPlaca = "";

    private static boolean segundocntr = false;
    private static int vias = 1;

    //Defalt Transportadora
    private static HashMap<String, String> objTransportadora = null;


    /**
     * Values taken from the search reply by LoadData; an empty string means none. crun_id,
     * nr_container, tipo_id, transp_id and moto_id go into the save request, and the last two also
     * change with the lookups.
     */
    private String crun_id = "";
    private String nr_container = "";
    private String tipo_id = "";
    private String arm_id = "";
    private String transp_id = "";
    private static String ncontainer;
    private String port_id = "";
    private String nav_id = "";
    private String term_id = "";
    private String solic_serv = "";
    private String viagem = "";
    private String moto_id = "";
    private String bkg_id = "";
    private String precad_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saida_hub_result);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle extras = this.getIntent().getExtras();
        this.item  = (Integer)extras.get("item");
        // The map the search screen put in the "container" extra.
        this.container = (HashMap<String, String>)extras.get("container");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);


        toolbar.setTitle(Program.PERMISSOES.get(this.item).getTitulo());

        this.setSupportActionBar(toolbar);
        // The up arrow is routed to onBackPressed by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These must run before LoadData, which uses transportadora, moto_cpf and moto_nome to
        // hide prefilled fields; with LoadData first those fields would still be null.
        this.BindTransportadora();
        this.BindPlaca();
        this.BindMotoCpf();

        this.segundocntr = false;
        LoadData();
        BindSave();


    }

    private void BindSave(){
        EpButton btn = (EpButton)this.findViewById(R.id.btnSave);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request carries the ids loaded in LoadData, the observation text, the plate,
                // carrier and driver (ids set by LoadData or by the lookups, CPF and name as typed),
                // and the user's depot and login.
                RestOpObject rest = new RestOpObject(SaidaHubResultActivity.this);
                rest.FILE = "saida_hub.asmx";
                rest.OPERATION_NAME = "SaidaContainer";
                rest.addParam("crun_id", SaidaHubResultActivity.this.crun_id);
                rest.addParam("container", SaidaHubResultActivity.this.nr_container);
                rest.addParam("type_id", SaidaHubResultActivity.this.tipo_id);
                rest.addParam("observacao", ((EpEditText)SaidaHubResultActivity.this.findViewById(R.id.txtObservacao)).getText().toString());
                // The plate is read from the edit field even when it is hidden, because LoadData
                // copies a previous PLACA_OUT into it before hiding it.
                rest.addParam("placa", SaidaHubResultActivity.this.placa.getText().toString());
                rest.addParam("transp_id", SaidaHubResultActivity.this.transp_id);
                rest.addParam("moto_id", SaidaHubResultActivity.this.moto_id);
                rest.addParam("moto_cpf", SaidaHubResultActivity.this.moto_cpf.getText().toString());
                rest.addParam("moto_nome", SaidaHubResultActivity.this.moto_nome.getText().toString());
                rest.addParam("depot_id", Program.USER.get("DEPOT_ID"));
                rest.addParam("user", Program.USER.get("USUA_LOGIN"));
                rest.addParam("chave", "YOUR_CHAVE_HERE");
                // The reply arrives in SetReturnDados as a HashMap.
                rest.execute();
            }
        });

    }

    private void LoadData(){

        // Example: a stored number " ab12 " becomes "AB12", the form that is shown, saved and
        // passed to the inspection screen.
        nr_container = this.container.get("CRUN_NUMERO").trim().toUpperCase();
        crun_id = this.container.get("CRUN_ID");
        ((EpTextView)findViewById(R.id.detailContainer)).setText(this.nr_container);

        //Tipo
        this.tipo_id = this.container.get("TYPE_ID");
        ((EpTextView)findViewById(R.id.detailTipo)).setText(this.container.get("TYPE_CODE"));

        //Tara
        ((EpTextView)findViewById(R.id.detailTara)).setText(this.container.get("CNTR_TARA"));

        //Armador
        this.arm_id = this.container.get("ARM_ID_OUT");
        ((EpTextView)findViewById(R.id.detailArmCode)).setText(this.container.get("ARM_CODE"));
        ((EpTextView)findViewById(R.id.detailArmNome)).setText(this.container.get("ARM_NOME"));

        // Terminal and port ids are kept next to their names; only the names are displayed.
        this.term_id = this.container.get("TERM_ID");
        ((EpTextView)findViewById(R.id.detailTerminal)).setText(this.container.get("TERM_NOME"));

        //Porto
        this.port_id = this.container.get("PORT_ID");
        ((EpTextView)findViewById(R.id.detailPortoDescarga)).setText(this.container.get("PORT_NOME"));


        //Carrega Placa Previa
        if(!"".equals(this.container.get("PLACA_OUT"))){

            ((EpEditText)findViewById(R.id.txtPlaca)).setVisibility(View.GONE);
            ((EpEditText)findViewById(R.id.txtPlaca)).setText(this.container.get("PLACA_OUT"));

            ((EpTextView)findViewById(R.id.detailPlaca)).setVisibility(View.VISIBLE);
            ((EpTextView)findViewById(R.id.detailPlaca)).setText(this.container.get("PLACA_OUT"));

            // With a previous plate, the editable field is hidden but still holds the value for
            // the save, and the read-only text and its line are shown. Because the test uses
            // "".equals, a null PLACA_OUT also takes this branch.
            findViewById(R.id.linePlaca).setVisibility(View.VISIBLE);


        }else{
            ((EpEditText)findViewById(R.id.txtPlaca)).setVisibility(View.VISIBLE);

            ((EpTextView)findViewById(R.id.detailPlaca)).setVisibility(View.GONE);


            // Without a previous plate, only the editable field is shown, empty, for the user to
            // fill.
            findViewById(R.id.linePlaca).setVisibility(View.GONE);


        }

        //Transportadora Preenchida
        if(!"".equals(this.container.get("TRANSP_ID"))){
            // A carrier already on record is kept: its id is stored for the save, the code entry
            // and its wrapper are hidden, and only the name is shown, so no lookup can replace it.
            this.transp_id = this.container.get("TRANSP_ID");
            this.transportadora.setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.wrapperTranspCode)).setVisibility(View.GONE);

            ((EpTextView)findViewById(R.id.detailTransportadora)).setText(this.container.get("TRANSP_NOME"));

            // The name wrapper gets wrap-content size and zero margins once the code entry is
            // hidden.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,0); //Define o espaço entre eles

            ((LinearLayout)findViewById(R.id.wrapperDetailTransp)).setLayoutParams(params);

        }




        //Carrega Motorista Previo
        if(!"".equals(this.container.get("MOTO_ID"))){
            // A driver already on record supplies moto_id. The CPF and name edits are hidden, and
            // the stored CPF and the MOTOR_OUT name are shown read-only with their lines.
            this.moto_id = this.container.get("MOTO_ID");
            moto_cpf.setVisibility(View.GONE);
            moto_nome.setVisibility(View.GONE);

            ((EpTextView)findViewById(R.id.detailMotoCpf)).setVisibility(View.VISIBLE);
            findViewById(R.id.lineMotoCpf).setVisibility(View.VISIBLE);
            ((EpTextView)findViewById(R.id.detailMotoCpf)).setText(this.container.get("MOTO_CPF"));

            ((EpTextView)findViewById(R.id.detailMotoNome)).setVisibility(View.VISIBLE);
            findViewById(R.id.lineMotoNome).setVisibility(View.VISIBLE);
            ((EpTextView)findViewById(R.id.detailMotoNome)).setText(this.container.get("MOTOR_OUT"));
        }


    }

    private void BindTransportadora(){
        transportadora = (EpEditText)this.findViewById(R.id.txtTransp);

        transportadora.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The code is remembered on focus gain so that focus loss can tell whether it was
                // edited.
                if(hasFocus){
                    SaidaHubResultActivity.this.tTransp = SaidaHubResultActivity.this.transportadora.getText().toString();
                }

                // On focus loss, a non-empty code that differs from the remembered one is looked
                // up in uppercase. For example, "ab1" edited to "xy2" sends "XY2", while an
                // untouched "ab1" sends nothing. The answer comes back through SetReturnDados.
                if(!hasFocus && SaidaHubResultActivity.this.transportadora.getText() != null && !SaidaHubResultActivity.this.transportadora.getText().toString().equals("") && !SaidaHubResultActivity.this.transportadora.getText().toString().equals(SaidaHubResultActivity.this.tTransp)){

                    RestOpGetByCode rest = new RestOpGetByCode(SaidaHubResultActivity.this);
                    rest.FILE = "transportadora.asmx";
                    rest.OPERATION_NAME = "GetByCode";
                    rest.addParam("code", SaidaHubResultActivity.this.transportadora.getText().toString().toUpperCase());
                    rest.execute();

                }else if(!hasFocus && (SaidaHubResultActivity.this.transportadora.getText() == null || SaidaHubResultActivity.this.transportadora.getText().toString().equals("")) && SaidaHubResultActivity.this.transportadora.getVisibility() == View.VISIBLE){

                    // An emptied, visible carrier field clears the id and the name, so the save
                    // sends no carrier. The visibility check keeps a prefilled, hidden carrier
                    // from being cleared.
                    SaidaHubResultActivity.this.transp_id = "";
                    ((EpEditText)findViewById(R.id.txtTransp)).setText("");
                    ((EpTextView)findViewById(R.id.detailTransportadora)).setText("");
                }

            }});

    }

    private void BindPlaca(){

        placa = (EpEditText)this.findViewById(R.id.txtPlaca);

        placa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Runs on both focus gain and focus loss: the plate is uppercased, then checked
                // with Helper.ValidaPlaca.
                if(!SaidaHubResultActivity.this.placa.getText().toString().equals("")){
                    SaidaHubResultActivity.this.placa.setText(SaidaHubResultActivity.this.placa.getText().toString().toUpperCase());
                }

                if(!SaidaHubResultActivity.this.placa.getText().toString().equals("") && !Helper.ValidaPlaca(SaidaHubResultActivity.this.placa.getText().toString())){
                    // An invalid plate is rejected and the field emptied, so the save sends an
                    // empty plate until a valid one is typed.
                    PopUp.Alert(SaidaHubResultActivity.this, "ATENÇÃO", "Por favor, Informe uma PLACA Válida!");
                    SaidaHubResultActivity.this.placa.setText("");
                    SaidaHubResultActivity.this.placa.setSelected(true);
                }

            }});

    }

    private void BindMotoCpf(){

        moto_cpf = (EpEditText)this.findViewById(R.id.txtMotoCpf);
        moto_nome = (EpEditText)this.findViewById(R.id.txtMotoNome);

        moto_cpf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    // The CPF is remembered on focus gain to detect edits on focus loss.
                    SaidaHubResultActivity.this.tCpf = SaidaHubResultActivity.this.moto_cpf.getText().toString();
                }

                // Validation comes first and runs on any focus change, so an invalid CPF is
                // cleared before any lookup; only a valid, changed CPF on focus loss reaches the
                // GetByCpf request.
                if(!SaidaHubResultActivity.this.moto_cpf.getText().toString().equals("") && !Helper.ValidaCpf(SaidaHubResultActivity.this.moto_cpf.getText().toString())){
                    PopUp.Alert(SaidaHubResultActivity.this, "ATENÇÃO", "Por favor, Informe um CPF Válido!");
                    SaidaHubResultActivity.this.moto_cpf.setText("");
                    SaidaHubResultActivity.this.moto_cpf.setSelected(true);
                }else if(!hasFocus && SaidaHubResultActivity.this.moto_cpf.getText() != null && !SaidaHubResultActivity.this.moto_cpf.getText().toString().equals("") && !SaidaHubResultActivity.this.moto_cpf.getText().toString().equals(SaidaHubResultActivity.this.tCpf)){

                    ((EpEditText)findViewById(R.id.txtMotoNome)).setText("");
                    // The name is emptied before the lookup, so a name from an earlier driver does
                    // not remain if the CPF is not found.
                    RestOpGetByCode rest = new RestOpGetByCode(SaidaHubResultActivity.this);
                    rest.FILE = "motorista.asmx";
                    rest.OPERATION_NAME = "GetByCpf";
                    rest.addParam("cpf", SaidaHubResultActivity.this.moto_cpf.getText().toString().toUpperCase());
                    rest.execute();

                }else if(!hasFocus && (SaidaHubResultActivity.this.moto_cpf.getText() == null || SaidaHubResultActivity.this.moto_cpf.getText().toString().equals(""))){

                    // An emptied CPF on focus loss drops the driver id and brings back the
                    // editable, empty name field in place of the read-only name.
                    SaidaHubResultActivity.this.moto_id = "";
                    ((EpEditText)findViewById(R.id.txtMotoCpf)).setText("");
                    ((EpEditText)findViewById(R.id.txtMotoNome)).setText("");
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setVisibility(View.GONE);
                    findViewById(R.id.lineMotoNome).setVisibility(View.GONE);

                    ((EpEditText)findViewById(R.id.txtMotoNome)).setVisibility(View.VISIBLE);
                    ((EpTextView)findViewById(R.id.detailMotoNome)).setText("");

                }

            }});

    }

    /**
     * Returns carrier and driver to the editable, empty state. The ids are cleared, the edit
     * fields shown and emptied, and the read-only code, CPF and name texts hidden and blanked
     * along with their lines.
     */
    private void ClearFieldsPlaca(){
        this.transp_id = "";
        ((EpTextView)findViewById(R.id.detailTranspCode)).setVisibility(View.GONE);
        findViewById(R.id.lineTranspCode).setVisibility(View.GONE);
        this.transportadora.setVisibility(View.VISIBLE);
        this.transportadora.setText("");
        ((EpTextView)findViewById(R.id.detailTranspCode)).setText("");
        ((EpTextView)findViewById(R.id.detailTransportadora)).setText("");

        this.moto_id = "";
        this.moto_cpf.setVisibility(View.VISIBLE);
        this.moto_cpf.setText("");
        this.moto_nome.setVisibility(View.VISIBLE);
        this.moto_nome.setText("");

        ((EpTextView)findViewById(R.id.detailMotoCpf)).setVisibility(View.GONE);
        findViewById(R.id.lineMotoCpf).setVisibility(View.GONE);
        ((EpTextView)findViewById(R.id.detailMotoCpf)).setText("");
        ((EpTextView)findViewById(R.id.detailMotoNome)).setVisibility(View.GONE);
        findViewById(R.id.lineMotoNome).setVisibility(View.GONE);
        ((EpTextView)findViewById(R.id.detailMotoNome)).setText("");

    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Two reply types arrive here: ObjLoadByCode from the carrier and driver lookups, and a
        // HashMap from the save.
        if(object != null && object instanceof ObjLoadByCode){
            ObjLoadByCode obj = (ObjLoadByCode) object;

            // A carrier or driver lookup sets the id that the save sends. A carrier that is not
            // found is cleared; a driver that is not found only drops moto_id, so it can be typed.
            if(obj.getSuccess() && obj.getOpt().equals("transportadora")){
                this.transp_id = obj.getContainer().get("TRANSP_ID");
                this.transportadora.setText(obj.getContainer().get("TRANSP_CODE"));
                ((EpTextView)findViewById(R.id.detailTransportadora)).setText(obj.getContainer().get("TRANSP_NOME"));
            }else if(obj.getSuccess() && obj.getOpt().equals("motorista")){
                this.moto_id = obj.getContainer().get("MOTO_ID");
                this.moto_cpf.setText(obj.getContainer().get("MOTO_CPF"));
                this.moto_nome.setText(obj.getContainer().get("MOTO_NOME"));
            }else if(obj.getOpt().equals("transportadora")){
                PopUp.Alert(this, "ATENÇÃO", "Transportadora não Encontrada!");
                this.transp_id = "";
                this.transportadora.setText("");
                ((EpTextView)findViewById(R.id.detailTransportadora)).setText("");
            }else if(obj.getOpt().equals("motorista")){
                this.moto_id = "";
            }
        }else if(object != null && object instanceof HashMap){
            // Only a save reply whose SUCCESS parses as true (Boolean.parseBoolean, ignoring case)
            // finishes the operation. A missing key or any other value leaves the screen as it is,
            // with no message.
            this.intercambio = (HashMap<String, String>) object;

            System.out.println("===> intercambio");
            System.out.println(this.intercambio);

            if(this.intercambio.containsKey("SUCCESS") && Boolean.parseBoolean(this.intercambio.get("SUCCESS").toString())){
                Finalizar();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back reopens the search screen with the same item and finishes this one.
        Intent i = new Intent(this, SaidaHubActivity.class);
        i.putExtra("item", this.item);
        this.startActivity(i);
        this.finish();

    }

    /**
     * The toolbar's up arrow behaves exactly like back; returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp(){
        this.onBackPressed();
        return true;
    }

    /**
     * Shows the success alert with Init as its callback, so the inspection screen opens from the
     * alert's callback rather than straight after the save reply.
     */
    private void Finalizar(){

        PopUp.Alert(this, "Atenção", "Operação Realizada Com Sucesso!", new Callable<Void>() {
            @Override
            public Void call() {
                SaidaHubResultActivity.this.Init();

                return null;
            }
        });
    }

    /**
     * Starts SaidaHubVistoriaActivity with the normalized container number and the item. This
     * screen is not finished, so it stays on the back stack.
     */
    private void Init(){
        Intent i = new Intent(this, SaidaHubVistoriaActivity.class);
        i.putExtra("container", nr_container);
        i.putExtra("item", this.item);

        this.startActivity(i);
    }

}

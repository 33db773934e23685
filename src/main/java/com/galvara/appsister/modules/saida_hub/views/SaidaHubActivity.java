/*
 * Lets the user type a container number and look it up on the server. The search button hides the
 * keyboard and checks the connection. It then checks the number's length, using the Container
 * validation for 11 characters, and sends a ConsultaContainer request to saida_hub.asmx with the
 * user's depot and a key. The reply comes back through SetReturnDados, which opens
 * SaidaHubResultActivity with the reply map. A print path through the same callback is bound to a
 * button that onCreate hides, and it uses the copy count read from the configuration.
 */
package com.galvara.appsister.modules.saida_hub.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.print.templates.DescargaReport;

import java.io.Serializable;
import java.util.HashMap;

public class SaidaHubActivity extends AsyncActivity{

    /**
     * Container number input; both buttons read its text, and that text is what is searched or
     * printed.
     */
    private EpEditText text;
    /**
     * Last reply map from a search or print request, kept so Print can hand it to the report.
     */
    private HashMap<String, String> intercambio;
    /**
     * Menu entry index from the intent extras. It selects the title from Program.PERMISSOES and is
     * passed on to the menu, the result screen and the no-connection screen.
     */
    private int item;
    /**
     * Number of report copies; stays 1 unless the configuration holds CONF_COPIA_INTER_IN.
     */
    private int vias = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saida_hub);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(this.item).getTitulo());

        this.setSupportActionBar(toolbar);

        this.text = (EpEditText)this.findViewById(R.id.txtSearch);
        // The mask pattern has eleven positions, the longest length the checks below accept.
        this.text.addTextChangedListener(MaskUtil.mask(this.text, "###########"));

        EpButton btn = (EpButton)this.findViewById(R.id.btnSearch);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before anything else, so alerts and the next screen are
                // not covered by it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SaidaHubActivity.this.text.getWindowToken(), 0);

                // Without a connection no request is made; the user is sent to NoInternetActivity
                // instead.
                if(Helper.CheckConection(SaidaHubActivity.this)){

                    if(SaidaHubActivity.this.text.getText().toString().length()>0 && SaidaHubActivity.this.text.getText().toString()!="" && SaidaHubActivity.this.text.getText().toString()!=null)  {

                        // Validate runs on every non-empty entry, but its result is consulted only
                        // for 11-character numbers.
                        HashMap<String,Object> valid = Container.GetInstance().Validate(SaidaHubActivity.this.text.getText().toString());

                        // Example: a 7-character entry is searched without validation. An
                        // 11-character entry is searched only when SUCCESS is "true", otherwise
                        // its ERROR text is shown. Any other length, such as 9, matches neither
                        // branch and nothing happens.
                        if(SaidaHubActivity.this.text.getText().toString().length() == 7 || (SaidaHubActivity.this.text.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString()))){

                            RestOpObject rest = new RestOpObject(SaidaHubActivity.this);
                            rest.FILE = "saida_hub.asmx";
                            // setOpt labels this request "search"; SetReturnDados branches on an
                            // OPT value of "search" or "print".
                            rest.setOpt("search");
                            rest.OPERATION_NAME = "ConsultaContainer";
                            rest.addParam("container", SaidaHubActivity.this.text.getText().toString());
                            // The depot comes from the logged-in user's data in Program.USER.
                            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                            rest.addParam("chave", "YOUR_CHAVE_HERE");
                            rest.execute();

                        }else if(SaidaHubActivity.this.text.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())){
                            PopUp.Alert(SaidaHubActivity.this, "Atenção", valid.get("ERROR").toString() );
                        }

                    }else{
                        PopUp.Alert(SaidaHubActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }

                }else{
                    Intent i = new Intent(SaidaHubActivity.this, NoInternetActivity.class);
                    // The extras name this screen and its item, the same values the print button's
                    // no-connection path sends.
                    i.putExtra("destino", SaidaHubActivity.class);
                    i.putExtra("item", SaidaHubActivity.this.item);
                    SaidaHubActivity.this.startActivity(i);
                }

            }});



        //Left Menu
        HelperMenu menu = new HelperMenu().getInstance();
        // The left menu receives the same item as the title.
        menu.GetLeftMenu(this, toolbar, savedInstanceState, this.item).get();

        //CONFIGURAÇÕES
        Configuracao config = Program.CONFIG;

        ((CheckBox)this.findViewById(R.id.printDescarga)).setVisibility(View.GONE);

        ((EpButton)this.findViewById(R.id.btnPrint)).setVisibility(View.GONE);

        ((EpButton)this.findViewById(R.id.btnPrint)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SaidaHubActivity.this.text.getWindowToken(), 0);
                // A print request is sent only for 7- or 11-character entries and, unlike the
                // search, without the Container validation; the button itself is hidden further
                // up.
                if((SaidaHubActivity.this.text.getText().toString().length() == 7 || SaidaHubActivity.this.text.getText().toString().length() == 11)
                        && SaidaHubActivity.this.text.getText().toString() !="" && SaidaHubActivity.this.text.getText().toString()!=null)
                {
                    if(Helper.CheckConection(SaidaHubActivity.this)){

                        if(SaidaHubActivity.this.text.getText().toString().length()>0 && SaidaHubActivity.this.text.getText().toString()!="" && SaidaHubActivity.this.text.getText().toString()!=null)  {


                            RestOpObject rest = new RestOpObject(SaidaHubActivity.this);
                            rest.setOpt("print");
                            rest.FILE = "saida_hub.asmx";
                            rest.OPERATION_NAME = "Print";
                            rest.addParam("container", SaidaHubActivity.this.text.getText().toString());
                            rest.execute();

                        }else{
                            PopUp.Alert(SaidaHubActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                        }

                    }else{
                        Intent i = new Intent(SaidaHubActivity.this, NoInternetActivity.class);
                        i.putExtra("destino", SaidaHubActivity.class);
                        i.putExtra("item", SaidaHubActivity.this.item);
                        SaidaHubActivity.this.startActivity(i);
                    }

                }
                else
                {
                    PopUp.Alert(SaidaHubActivity.this, "ATENÇÃO", "Digite o Número Correto do CONTAINER.");
                }

            }});



        // When config is null, vias keeps its default of 1. The stored value goes through
        // Integer.parseInt, so anything but a plain integer string throws NumberFormatException
        // during onCreate.
        if(config != null){

            if(config.getValues().containsKey("CONF_COPIA_INTER_IN")){

                this.vias = Integer.parseInt(config.getValues().get("CONF_COPIA_INTER_IN"));
            }

        }

    }

    /**
     * Handles request replies; only non-null HashMap replies are acted on and kept in intercambio.
     * The OPT entry picks the branch: "search" opens SaidaHubResultActivity with the whole map as
     * the container extra, and "print" prints it.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        if(object != null && object instanceof HashMap){
            this.intercambio = (HashMap<String, String>) object;

            if(this.intercambio.get("OPT").equals("search")){
                Intent i = new Intent(SaidaHubActivity.this, SaidaHubResultActivity.class);
                i.putExtra("container", this.intercambio);
                i.putExtra("item", this.item);
                SaidaHubActivity.this.startActivity(i);

            }else if(this.intercambio.get("OPT").equals("print")){
                Print();

            }
        }

    }
    /**
     * Back opens AdminActivity without finishing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AdminActivity.class);
        this.startActivity(i);

    }

    /**
     * Prints the last reply with DescargaReport under a fixed title, showing the copy number and
     * printing vias copies, so it needs intercambio to be set first.
     */
    private void Print(){

        DescargaReport dsg = new DescargaReport(this, "RECEBIMENTO DESCARGA DE VAZIOS");

        dsg.SetShowVia(true);
        dsg.SetVias(vias);
        dsg.Print(this.intercambio);
    }
}

/*
 * Lets the user type a container number, look it up on the server for hub entry and open
 * EntradaHubResultActivity when the container is scheduled for the hub. The search button hides
 * the keyboard and checks connectivity and the number's length. It then sends descarga.asmx
 * ConsultaContainer with the container and the user's depot, and the reply comes back through
 * SetReturnDados. A hidden print button requests descarga.asmx Print; a HashMap reply is printed
 * as a discharge report, with the copy count taken from Program.CONFIG. The item extra picks the
 * toolbar title from Program.PERMISSOES and is forwarded to later screens.
 */
package com.galvara.appsister.modules.entrada_hub.views;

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
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.descarga.lib.RestOpConsultaContainer;
import com.galvara.appsister.modules.print.templates.DescargaReport;

import java.io.Serializable;
import java.util.HashMap;

public class EntradaHubActivity extends AsyncActivity {

    private EpEditText text;
    /**
     * Menu position from the launching intent, used to index Program.PERMISSOES and passed on to
     * the result screen.
     */
    private int item;
    private HashMap<String,String> intercambio;
    /**
     * Number of report copies; stays 1 unless the configuration defines CONF_COPIA_INTER_IN.
     */
    private int vias = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrada_hub);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //bundle
        Bundle bundle = getIntent().getExtras();
        // Requires an "item" extra; if the intent has no extras or no such key, unboxing throws
        // here.
        item = (int) bundle.get("item");

        //Build
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        text = (EpEditText)findViewById(R.id.txtSearch);
        // The mask has eleven symbols, matching the longest container number length accepted
        // below.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));

        //Menu
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        // INICTA CONFIGURACOES
        Configuracao c = Program.CONFIG;

        //Layout
        CheckBox print = (CheckBox)findViewById(R.id.printDescarga);
        // Both print controls start hidden, and nothing in this activity makes them visible again.
        print.setVisibility(View.GONE);

        EpButton printButton = (EpButton) findViewById(R.id.btnPrint);
        printButton.setVisibility(View.GONE);

        //Buttons
        EpButton btn = (EpButton)findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if(Helper.CheckConection(EntradaHubActivity.this)) {
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {

                        // Validation runs for every non-empty entry, but its result is consulted
                        // only for 11-character numbers.
                        HashMap<String,Object> valid = Container.GetInstance().Validate(text.getText().toString());

                        // A 7-character entry is searched without validation, and an 11-character
                        // one only if Validate reports SUCCESS. Other lengths, such as 9
                        // characters, match neither branch, so nothing happens.
                        if(text.getText().toString().length() == 7 || (text.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString()))) {
                            //call RestOP
                            RestOpConsultaContainer rest = new RestOpConsultaContainer(EntradaHubActivity.this);
                            rest.FILE = "descarga.asmx";
                            rest.OPERATION_NAME = "ConsultaContainer";
                            rest.addParam("container", text.getText().toString());
                            // Sends the logged-in user's depot id from Program.USER along with the
                            // number.
                            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                            rest.execute();
                        }else if(text.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())){
                            PopUp.Alert(EntradaHubActivity.this, "Atenção", valid.get("ERROR").toString());
                        }
                    } else {
                        PopUp.Alert(EntradaHubActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                }else{
                    Intent i = new Intent(EntradaHubActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", EntradaHubActivity.class);
                    startActivity(i);
                }

            }
        });

        //printButton
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                // Rejects any length other than 7 or 11 before the connection check; no format
                // validation runs on this path.
                if(text.getText().toString().length() != 7 && text.getText().toString().length() != 11 || text.getText().toString() == "" || text.getText().toString() == null){

                    PopUp.Alert(EntradaHubActivity.this, "ATENÇÃO", "Digite o Número Correto do CONTAINER.");
                }else {
                    if (Helper.CheckConection(EntradaHubActivity.this)) {
                        if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {

                            //call RestOP
                            RestOpObject rest = new RestOpObject(EntradaHubActivity.this);
                            rest.FILE = "descarga.asmx";
                            rest.OPERATION_NAME = "Print";
                            rest.addParam("container", text.getText().toString());
                            rest.execute();
                        } else {
                            PopUp.Alert(EntradaHubActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                        }
                    } else {
                        Intent i = new Intent(EntradaHubActivity.this, NoInternetActivity.class);
                        i.putExtra("destino", EntradaHubActivity.class);
                        // Unlike the search handler's redirect, this one also passes item along
                        // with the destination.
                        i.putExtra("item", item);
                        startActivity(i);
                    }
                }

            }
        });

        //Copia Intercambio
        if(c != null && c.getValues().containsKey("CONF_COPIA_INTER_IN")){
            // The configured value must parse as an integer, or onCreate throws
            // NumberFormatException.
            vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_IN"));
        }
    }

    @Override
    public void SetReturnDados(Serializable object){

        //Consulta
        if(object != null && object instanceof ConsultaContainer){

            ConsultaContainer obj = (ConsultaContainer)object;

            // Reduces to this: a schedule exists and its SUCCESS flag parses as true. A missing
            // schedule gets the out-of-hub alert.
            if(obj.getSchedule() != null && (obj.getSchedule() == null || Boolean.parseBoolean(obj.getSchedule().get("SUCCESS").toString()))) {
                Intent intent = new Intent(EntradaHubActivity.this, EntradaHubResultActivity.class);
                // The whole ConsultaContainer goes into the intent as a Serializable extra.
                intent.putExtra("container", object);
                intent.putExtra("item", item);
                startActivity(intent);
            }else{
                PopUp.Alert(EntradaHubActivity.this, "ATENÇÃO", "Container fora da Relação do HUB!\nVerifique o Número do Container.");
            }
        //Print
        }else if(object != null && object instanceof HashMap){

            // Any HashMap reply is taken as the print payload and kept in intercambio for Print.
            intercambio = (HashMap)object;
            Print();
        }

    }

    @Override
    public void onBackPressed() {

        // Back always starts AdminActivity as a new screen instead of returning to the previous
        // one; finish is not called.
        Intent i = new Intent(EntradaHubActivity.this, AdminActivity.class);
        startActivity(i);
    }

    private void Print(){

        // Uses the copy count read from configuration in onCreate, which is 1 by default.
        DescargaReport report = new DescargaReport(this,"RECEBIMENTO DESCARGA DE VAZIOS");

        report.SetShowVia(true);
        report.SetVias(vias);
        report.Print(intercambio);
    }
}

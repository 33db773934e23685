/*
 * Shows one full-width button per depot from the shared Depositos list and routes the user on
 * after a choice. In unified-base mode it first fetches the list with RestOpTerminal. That
 * callback reaches SetReturnDados with a Deposito and builds the buttons; otherwise the list
 * already in memory is used. Tapping a button stores the depot in Program.T_SEL and then either
 * opens AdminActivity directly or loads configuration values through RestOpInit. The Configuracao
 * reply is saved in Program.CONFIG before AdminActivity or LoginActivity opens, and without a
 * connection the user is sent to NoInternetActivity.
 */
package com.galvara.appsister.modules.deposito.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AppMode;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.deposito.lib.Deposito;
import com.galvara.appsister.modules.deposito.lib.Depositos;
import com.galvara.appsister.modules.deposito.lib.RestOpInit;
import com.galvara.appsister.modules.deposito.lib.RestOpTerminal;
import com.galvara.appsister.modules.usuarios.views.LoginActivity;
import com.mikepenz.materialdrawer.Drawer;

import java.io.Serializable;
import java.util.ArrayList;

public class TerminalActivity extends AsyncActivity {

    private Drawer menuLeft;
    LinearLayout layout;
    private ArrayList<Deposito> terminais = new ArrayList<Deposito>();
    private String[] columns = new String[]{"CONF_MSG_MOBILE_PUBLIC_AREA"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Resets the selected depot each time this screen is created; it is set again only when a
        // button is tapped.
        Program.T_SEL = null;
        layout = (LinearLayout) findViewById(R.id.content_layout);
        layout.removeAllViews();
        layout.removeAllViewsInLayout();

        if(Program.APP_MODE == AppMode.BASE_UNIFICADA) {

            RestOpTerminal rest = new RestOpTerminal(this);
            rest.FILE = "deposito.asmx";
            rest.OPERATION_NAME = "List";
            rest.execute();
        }else{

            // No request is made in this mode, so the buttons reflect whatever Depositos holds at
            // this point, possibly nothing.
            terminais = Depositos.List();
            initButtons();
        }
    }

    @Override
    public void SetReturnDados(Serializable object){
        // RestOpTerminal signals with an empty Deposito that Depositos has been refilled.
        if(object instanceof Deposito){

            initButtons();
        }

        if(object instanceof Configuracao){

            // The stored configuration is read later by other screens, for example the copy count
            // in EntradaHubActivity.
            Program.CONFIG = (Configuracao) object;
            Intent i;
            if(Program.APP_MODE == AppMode.BASE_UNIFICADA) {
                i = new Intent(this, AdminActivity.class);
            }else{
                i = new Intent(this, LoginActivity.class);
            }
            startActivity(i);
        }
    }

    public void initButtons(){
        // Removing old views first keeps repeated calls from stacking duplicate buttons.
        layout.removeAllViews();
        terminais = Depositos.Get();
        for(int i=0;i<terminais.size();i++){
            // Height 0 with weight 1 makes the buttons share the layout height equally; with four
            // depots, each gets a quarter.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            // Held in a final local so each listener keeps its own depot rather than depending on
            // the loop index.
            final Deposito terminal = terminais.get(i);
            EpButton btn = new EpButton(this);
            btn.setText(terminais.get(i).getNome());
            btn.setAllCaps(false);
            btn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            btn.setLayoutParams(lparams);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            btn.setPadding(40, 10, 10, 10);
            btn.setTextColor(getResources().getColor(R.color.colorLabelAzul));
            btn.setTypeface(Typeface.DEFAULT_BOLD);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Helper.CheckConection(TerminalActivity.this)) {

                        Program.T_SEL = terminal;

                        if(Program.APP_MODE == AppMode.BASE_UNIFICADA) {
                            Intent i = new Intent(TerminalActivity.this, AdminActivity.class);
                            startActivity(i);
                        }else {
                            RestOpInit rest = new RestOpInit(TerminalActivity.this);
                            rest.FILE = "configuracao.asmx";
                            rest.OPERATION_NAME = "Load";
                            // Only the values matter to RestOpInit: they are sent as the field
                            // list and then read back as keys of the reply.
                            rest.addParam("1", "CONF_MSG_MOBILE_PUBLIC_AREA");
                            rest.addParam("2", "CONF_FIRMA");
                            rest.addParam("3", "CONF_ENDERECO");
                            rest.addParam("4", "CONF_TELEFONES");
                            rest.addParam("5", "CONF_CEP");
                            rest.execute();
                        }
                    }else{
                        Intent i = new Intent(TerminalActivity.this, NoInternetActivity.class);
                        // Only this activity class goes along as the destination; no depot or mode
                        // data is passed.
                        i.putExtra("destino", TerminalActivity.class);
                        startActivity(i);
                    }
                }
            });
            layout.addView(btn);
        }
    }
}

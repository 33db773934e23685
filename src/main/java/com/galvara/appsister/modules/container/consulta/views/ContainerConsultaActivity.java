/*
 * Lets the user type a container number, query it through a web service and open the result
 * screen. onCreate reads the integer "item" extra and uses it to title the toolbar from
 * Program.PERMISSOES and to build the left menu. It also wires the search button, whose handler
 * hides the keyboard, checks connectivity and starts a RestOpConsultaContainer request. The
 * asynchronous reply comes back through SetReturnDados, which forwards a ConsultaContainerColetor
 * to ContainerResultActivity together with item and opt. Without a connection, the handler opens
 * NoInternetActivity instead.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.lib.RestOpConsultaContainer;

import java.io.Serializable;

public class ContainerConsultaActivity extends AsyncActivity {

    /**
     * Index into Program.PERMISSOES taken from the launching intent; it is passed on to the menu
     * and to the result screen so both refer to the same permission entry.
     */
    private int item;
    private String opt;
    private EpEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_consulta);
        // Starting with the soft keyboard hidden stops the search field from opening it as soon as
        // the screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The launcher must supply an integer "item" extra, because the cast unboxes the value and
        // cannot accept a missing one.
        item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before any alert or navigation so it does not stay over
                // the next screen.
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if (Helper.CheckConection(ContainerConsultaActivity.this)) {

                    // Only a field with at least one character sends the request; an empty field
                    // shows the alert in the else branch instead.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpConsultaContainer rest = new RestOpConsultaContainer(ContainerConsultaActivity.this);
                        // The request calls ConsultaContainer on container.asmx with four
                        // parameters: the typed text, the logged-in user's DEPOT_ID, full set to
                        // "true" and an empty completed value.
                        rest.FILE = "container.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container",text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.addParam("full", "true");
                        rest.addParam("completed", "");
                        // execute returns before the reply arrives; the result is delivered later
                        // through SetReturnDados, not here.
                        rest.execute();
                    } else {
                        PopUp.Alert(ContainerConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(ContainerConsultaActivity.this, NoInternetActivity.class);
                    // This class goes into the "destino" extra given to NoInternetActivity.
                    i.putExtra("destino", ContainerConsultaActivity.class);
                    startActivity(i);
                }
            }
        });
        // Builds the left navigation menu on this toolbar, using item to pick the entry.
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null) {
            if (object instanceof ConsultaContainerColetor) {
                Intent i = new Intent(this, ContainerResultActivity.class);
                // The whole collector travels as a Serializable extra, so it must remain
                // serializable.
                i.putExtra("container", object);
                i.putExtra("item", item);
                i.putExtra("opt", opt);
                startActivity(i);
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

}

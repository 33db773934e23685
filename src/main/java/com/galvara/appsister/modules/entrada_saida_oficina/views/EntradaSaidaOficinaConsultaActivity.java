/*
 * Search screen that takes a container number and asks the container.asmx ConsultaContainer
 * operation for it. When the answer reaches SetReturnDados, the screen either alerts why the
 * container cannot be handled or opens EntradaSaidaOficinaConsultaResultActivity with the whole
 * result. The permission index item must arrive in the launching intent; it picks the toolbar
 * title and menu entry and is forwarded to the result screen. Without a connection, the button
 * opens NoInternetActivity instead of searching.
 */
package com.galvara.appsister.modules.entrada_saida_oficina.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainerColetor;
import com.galvara.appsister.modules.container.consulta.lib.RestOpConsultaContainer;

import java.io.Serializable;
import java.util.HashMap;

public class EntradaSaidaOficinaConsultaActivity extends AsyncActivity {

    private EpEditText text;
    private int item;
    private String opt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrada_saida_oficina_consulta);

        // Unboxing cast: launching without an item extra fails here, and the value is then used as
        // an index into Program.PERMISSOES.
        item = (int) getIntent().getExtras().get("item");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        text = findViewById(R.id.txtSearch);
        text.addTextChangedListener(MaskUtil.mask(text,"###########"));
        EpButton btn = findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed on every tap, whether or not a search then runs.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if (Helper.CheckConection(EntradaSaidaOficinaConsultaActivity.this)) {
                    // A request is sent only when the field holds at least one character;
                    // otherwise the alert below asks for the number.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        // The query is limited to the logged-in user's DEPOT_ID and sends full as
                        // true and completed as an empty string; its answer is expected in
                        // SetReturnDados as a ConsultaContainerColetor.
                        RestOpConsultaContainer rest = new RestOpConsultaContainer(EntradaSaidaOficinaConsultaActivity.this);
                        rest.FILE = "container.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.addParam("full", "true");
                        rest.addParam("completed", "");
                        rest.execute();
                    } else {
                        PopUp.Alert(EntradaSaidaOficinaConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(EntradaSaidaOficinaConsultaActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", EntradaSaidaOficinaConsultaActivity.class);
                    startActivity(i);
                }

            }
        });

    }

    /**
     * Checks run in order and the first match wins. A completed run (CRUN_COMPLETED is T) is
     * refused first. STATUS OK is refused only when CRUN_DATAOK is set and CRUN_OFIC_EST_IN is
     * empty. Any STATUS other than OK, AE or RE is refused with its STAT_NOME. Example: STATUS AE
     * with CRUN_COMPLETED F passes all three checks and opens the result screen, and so does
     * STATUS OK with CRUN_OFIC_EST_IN filled.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        // A null result, or any other result type, is ignored without a message.
        if (object != null && object instanceof ConsultaContainerColetor) {
            HashMap<String, String> container = ((ConsultaContainerColetor) object).getContainer();
            if (container.get("CRUN_COMPLETED").equals("T")) {
                PopUp.Alert(this, "ATENÇÃO", "O Container Selecionado já Saiu do Terminal!");
            } else if (container.get("STATUS").equals("OK") && container.get("CRUN_DATAOK").equals("") == false && container.get("CRUN_OFIC_EST_IN").equals("")) {
                PopUp.Alert(this, "ATENÇÃO", "O Container " + container.get("CONTAINER") + " está com o Status Vistoriado OK!");
            } else if (container.get("STATUS").equals("OK") == false && container.get("STATUS").equals("AE") == false && container.get("STATUS").equals("RE") == false) {
                PopUp.Alert(this, "ATENÇÃO", "O Container " + container.get("CONTAINER") + " está com o Status " + container.get("STAT_NOME") + "!");
            } else {
                Intent i = new Intent(this, EntradaSaidaOficinaConsultaResultActivity.class);
                i.putExtra("container", object);
                // item is passed on so the result screen can show the same title and can reopen
                // this search with it.
                i.putExtra("item", item);
                i.putExtra("opt", opt);
                startActivity(i);
            }
        }
    }

    /**
     * Back opens the admin screen as a new activity and does not finish this one.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

}

/*
 * Lets the user search for a container number and checks the result before opening the status
 * screen. The search button hides the keyboard, checks connectivity and sends a ConsultaContainer
 * request through RestOpConsultaContainer. The reply arrives in SetReturnDados as a
 * ConsultaContainerColetor. Only reefer containers that have not left the terminal go on to
 * StatusMaquinarioConsultaResultActivity, carrying the result, item and opt.
 */
package com.galvara.appsister.modules.status_maquinario.views;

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

public class StatusMaquinarioConsultaActivity extends AsyncActivity {

    /**
     * Not assigned in this class; it is forwarded unchanged in the "opt" extra.
     */
    private String opt;

    /**
     * Index into Program.PERMISSOES, read from the "item" extra; it picks the toolbar title and is
     * passed on to the menu and to the result screen.
     */
    private int item;

    private EpEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_status_maquinario_consulta);

        // A missing "item" extra throws on the int unboxing.
        item = (int) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        text = (EpEditText) findViewById(R.id.txtSearch);
        // The mask pattern has eleven '#' placeholders; what each one accepts is defined by
        // MaskUtil.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));

        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard before any alert or request.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if (Helper.CheckConection(StatusMaquinarioConsultaActivity.this)) {
                    // Chama serviço host
                    if(text.getText().toString().length()>0 && text.getText().toString() != "" && text.getText().toString() != null){
                        RestOpConsultaContainer rest = new RestOpConsultaContainer(StatusMaquinarioConsultaActivity.this);
                        rest.FILE           = "container.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        // The fixed full and completed values go with every search. The depot
                        // comes from Program.USER, which must already be loaded.
                        rest.addParam("full", "false");
                        rest.addParam("completed", "");
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.execute();
                    }else{
                        PopUp.Alert(StatusMaquinarioConsultaActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }


                } else {
                    Intent i = new Intent(StatusMaquinarioConsultaActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", StatusMaquinarioConsultaActivity.class);
                    startActivity(i);
                }

            }
        });

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Null or any object other than a ConsultaContainerColetor is ignored.
        if (object != null && object instanceof ConsultaContainerColetor) {
            HashMap<String, String> container = ((ConsultaContainerColetor) object).getContainer();
            // The reefer test passes only when CNTR_TYPE is exactly "R" or "REF"; for example,
            // "RF" triggers the alert.
            if(!container.get("CNTR_TYPE").equals("R") && !container.get("CNTR_TYPE").equals("REF")){
                PopUp.Alert(this, "Atenção", "Container Informado Não é Reefer!");
            }else if(container.get("CRUN_COMPLETED").equals("T")){
                // When CRUN_COMPLETED is "T", the alert says the container left the terminal and
                // adds DATA_OUT only when it is non-empty.
                String msg = container.get("DATA_OUT").equals("") ? "Container saiu do Terminal!" : "Container saiu do Terminal dia \n"+ container.get("DATA_OUT");
                PopUp.Alert(this, "Atenção", msg);
            }else{
                Intent i = new Intent(StatusMaquinarioConsultaActivity.this, StatusMaquinarioConsultaResultActivity.class);
                // The whole result object is passed as a Serializable extra.
                i.putExtra("container", object);
                i.putExtra("item", item);
                i.putExtra("opt", opt);
                startActivity(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens AdminActivity, without finishing this activity.
        Intent i = new Intent(StatusMaquinarioConsultaActivity.this, AdminActivity.class);
        startActivity(i);
    }
}

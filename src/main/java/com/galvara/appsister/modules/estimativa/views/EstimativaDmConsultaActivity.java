/*
 * Lets the user search for a container by number and open the damage-estimate screen for it.
 * Tapping search hides the keyboard and checks connectivity. With a connection and a non-empty
 * number, it sends the number and the user's DEPOT_ID to the EstimativaDmConsultaContainer
 * operation through RestOpConsultaOk. The answer comes back through SetReturnDados, which starts
 * the activity that Helper.OpenEstimativaDm builds. Without a connection it opens
 * NoInternetActivity, and back always goes to AdminActivity.
 */
package com.galvara.appsister.modules.estimativa.views;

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
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.estimativa.lib.RestOpConsultaOk;

import java.io.Serializable;

public class EstimativaDmConsultaActivity extends AsyncActivity {

    private EpEditText text;
    /**
     * Static, so every instance shares it. It is set in onCreate and read again in SetReturnDados
     * to pass the same permission index on.
     */
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimativa_dm_consulta);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The intent must carry an "item" extra; the cast to int unboxes it, so a missing value
        // fails here.
        item = (int)getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                if(Helper.CheckConection(EstimativaDmConsultaActivity.this)) {
                    // Only a number with at least one character is sent; an empty box shows the
                    // warning instead.
                    if(text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpConsultaOk rest = new RestOpConsultaOk(EstimativaDmConsultaActivity.this);
                        rest.FILE = "estimativa.asmx";
                        rest.OPERATION_NAME = "EstimativaDmConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.execute();
                    }else{
                        PopUp.Alert(EstimativaDmConsultaActivity.this, "ATENÇÃO","Digite o Número do CONTAINER.");
                    }
                }
                else{
                    Intent i = new Intent(EstimativaDmConsultaActivity.this, NoInternetActivity.class);
                    // The destination class travels under "destino" so NoInternetActivity receives
                    // which screen the user came from.
                    i.putExtra("destino", EstimativaDmConsultaActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Receives the async query result. Null or any type other than ObjConsultaEstimativa is
     * ignored, so nothing happens on screen.
     */
    public void SetReturnDados(Serializable object){
        if(object != null && object instanceof ObjConsultaEstimativa){
            Intent i = Helper.OpenEstimativaDm((ObjConsultaEstimativa) object, item, this);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed(){
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

/*
 * Search screen for the removal flow. The user types a container number, and the button sends a
 * RemocaoConsulta request to container.asmx with the user's depot and that number. RestOpConsulta
 * parses the reply and calls SetReturnDados, which opens RemoverResultActivity with the
 * ConsultaRemover and the menu item index. Without a connection the user is sent to
 * NoInternetActivity, and Back goes to AdminActivity.
 */
package com.galvara.appsister.modules.container.remover.views;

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
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.remover.lib.ConsultaRemover;
import com.galvara.appsister.modules.container.remover.lib.RestOpConsulta;

import java.io.Serializable;

public class RemoverActivity extends AsyncActivity {

    /**
     * Index into Program.PERMISSOES, read from the item extra and passed on to every screen opened
     * from here.
     */
    private int item;
    private EpEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container_consulta);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Unboxing throws if the extra is missing, so every intent that starts this activity must
        // carry item.
        item = (Integer) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        EpEditText text = (EpEditText) findViewById(R.id.txtSearch);
        this.text = text;

        // The mask pattern has eleven # placeholders.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before any request or alert.
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if (Helper.CheckConection(RemoverActivity.this)) {
                    // An empty field shows an alert instead of sending a request.
                    if (text.getText().toString().length() > 0
                            && text.getText().toString() != ""
                            && text.getText().toString() != null) {
                        RestOpConsulta rest = new RestOpConsulta(RemoverActivity.this);
                        rest.FILE = "container.asmx";
                        rest.OPERATION_NAME = "RemocaoConsulta";
                        // The depot comes from the logged-in user's map, not from the screen.
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.addParam("container", text.getText().toString());
                        rest.execute();
                    } else {
                        PopUp.Alert(RemoverActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }

                } else {
                    // Without a connection, NoInternetActivity is opened and receives
                    // RemoverActivity as the "destino" extra, along with the item.
                    Intent i = new Intent(RemoverActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", RemoverActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                }

            }
        });

        // The left menu is built for the same item that titles the toolbar.
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Null from a failed query, or any other type, is ignored, so the user stays on this
        // screen.
        if (object != null && object instanceof ConsultaRemover) {
            Intent i = new Intent(RemoverActivity.this, RemoverResultActivity.class);
            i.putExtra("consulta", object);
            i.putExtra("item", item);
            startActivity(i);
        }
    }


    /**
     * Back starts AdminActivity without finishing this activity.
     */
    public void onBackPressed() {
        Intent i = new Intent(RemoverActivity.this, AdminActivity.class);
        startActivity(i);
    }
}

/*
 * Lets the user type a container number and look up its entry record on the server. onCreate reads
 * the item extra, which titles the toolbar through Program.PERMISSOES and builds the left menu. It
 * also sets up the search button, which checks connectivity, length and container validity before
 * sending a request tagged consulta. The reply arrives asynchronously in SetReturnDados, which
 * turns the returned CONTAINER JSON into a map and opens ContainerEntradaResultActivity with the
 * typed number, that map and the same item.
 */
package com.galvara.appsister.modules.container.entrada.views;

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
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerEntradaConsultaActivity extends AsyncActivity {

    /**
     * Kept as a field so that SetReturnDados, which runs after the async call, can still read the
     * typed number. Every onCreate reassigns it.
     */
    private EpEditText text;
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it from the extras, and
     * the click handler and SetReturnDados read it later.
     */
    private static int item;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_entrada_consulta);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The cast unboxes the extra, so a caller that omits item makes this line throw; every
        // screen that opens this one passes it.
        item = (Integer) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        HelperMenu helper = new HelperMenu().getInstance();
        helper.GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        text = (EpEditText) this.findViewById(R.id.txtSearch);
        // The mask has eleven positions, which matches the exact length the search button
        // requires.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));
        EpButton btn = (EpButton) this.findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so that it does not cover the alert or the next
                // screen.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if(Helper.CheckConection(ContainerEntradaConsultaActivity.this))
                {
                    // Only an exact length of 11 gets through; for example, ten typed characters
                    // show this alert and no request is sent.
                    if(text.getText().toString() == null || text.getText().toString().length() != 11)
                    {
                        PopUp.Alert(ContainerEntradaConsultaActivity.this, "ATENÇÃO", "Digite o Número do Completo do CONTAINER.");
                    }
                    else
                    {
                        // The returned map carries SUCCESS, read as a boolean string, and ERROR,
                        // the message shown when validation fails.
                        HashMap<String, Object> valid = Container.GetInstance().Validate(text.getText().toString());

                        // With the length already fixed at 11, the request goes out only when
                        // SUCCESS parses as true; otherwise the ERROR text from Validate is shown.
                        if(text.getText().toString().length() == 7 ||
                                (text.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString())))
                        {
                            RestOpObject op = new RestOpObject(ContainerEntradaConsultaActivity.this);
                            // SetReturnDados acts only on results whose OPT is consulta, matching
                            // the tag set here.
                            op.setOpt("consulta");
                            op.FILE = "entrada_container.asmx";
                            op.OPERATION_NAME = "EntradaConsulta";
                            op.addParam("container", text.getText().toString());
                            op.addParam("chave", Token.BuildKey());
                            op.execute();
                        }
                        else if(text.getText().toString().length() == 11 &&
                                !Boolean.parseBoolean(valid.get("SUCCESS").toString()))
                        {
                            PopUp.Alert(ContainerEntradaConsultaActivity.this, "Atenção", valid.get("ERROR").toString());
                        }
                    }
                }
                else
                {
                    Intent i = new Intent(ContainerEntradaConsultaActivity.this, NoInternetActivity.class);
                    // Passes this class as destino, together with the item extra that onCreate
                    // here requires.
                    i.putExtra("destino", ContainerEntradaConsultaActivity.class);
                    i.putExtra("item", item);
                    ContainerEntradaConsultaActivity.this.startActivity(i);
                }
            }
        });
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Results that are null or not a HashMap are ignored silently.
        if(object != null && object instanceof HashMap)
        {
            HashMap<String, String> result = (HashMap<String, String>)object;

            if(result.get("OPT").equals("consulta"))
            {
                try
                {
                    // CONTAINER holds a JSON string. If it fails to parse, the exception is only
                    // logged and no screen opens.
                    HashMap<String, String> container = Helper.BuildObjectFromJson(new JSONObject(result.get("CONTAINER")));

                    Intent i = new Intent(this, ContainerEntradaResultActivity.class);
                    // The field is read when the reply arrives, not when the request was sent.
                    i.putExtra("ncontainer", text.getText().toString());
                    i.putExtra("container", container);
                    i.putExtra("item", item);
                    startActivity(i);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts AdminActivity on top without finishing this screen.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

/*
 * Lets the user type a container number and queries the "ConsultaContainer" operation of
 * ovacao.asmx through RestOpObject, sending the depot of the logged-in user taken from
 * Program.USER. The button handler hides the keyboard and checks connectivity. It then either
 * sends the request, warns that the field is empty, or opens NoInternetActivity with this class as
 * the destination. The reply comes back through SetReturnDados, which parses its ESTUFAGEM and
 * CONTAINER JSON strings into maps and passes them, with the menu item, to OvacaoResultActivity.
 */
package com.galvara.appsister.modules.ovacao.views;

import android.app.Activity;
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
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class OvacaoConsultaActivity extends AsyncActivity {

    /**
     * Menu item index read from the "item" extra; it is given to the side menu and forwarded
     * unchanged to the result screen.
     */
    private int item;
    private EpEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovacao_consulta);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Bundle b = getIntent().getExtras();
        // The caller must supply an int "item" extra: with no extras, or no such key, the lookup
        // or the unboxing cast throws.
        this.item = (int) b.get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Ovação");

        setSupportActionBar(toolbar);

        new HelperMenu().getInstance()
                .GetLeftMenu(this, toolbar, savedInstanceState, item)
                .get();


        text = (EpEditText) findViewById(R.id.txtSearch);
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The keyboard is hidden before any popup or new screen appears, whichever
                        // branch runs next.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                        if (Helper.CheckConection(OvacaoConsultaActivity.this)) {

                            // Only a non-empty field leads to a request; for example "ABCU1234567"
                            // is sent as the "container" parameter, and an empty field shows the
                            // alert instead.
                            if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                                RestOpObject rest = new RestOpObject(OvacaoConsultaActivity.this);
                                rest.FILE = "ovacao.asmx";
                                rest.OPERATION_NAME = "ConsultaContainer";
                                rest.addParam("container", text.getText().toString());
                                rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                                rest.addParam("chave", "API_KEY_PLACEHOLDER");
                                // The reply is expected back through SetReturnDados, which this
                                // class overrides from AsyncActivity.
                                rest.execute();
                            } else {
                                PopUp.Alert(OvacaoConsultaActivity.this, "ATENÇÃO","Digite o Número do CONTAINER.");
                            }

                        } else {
                            Intent i = new Intent(OvacaoConsultaActivity.this, NoInternetActivity.class);
                            // The class itself goes into the "destino" extra, naming this screen
                            // as the destination for NoInternetActivity.
                            i.putExtra("destino", OvacaoConsultaActivity.class);
                            startActivity(i);

                        }
                    }
                }
        );
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null) {
            if (object instanceof HashMap) {
                HashMap<String, String> result = (HashMap) object;
                try {
                    JSONObject estufagem = new JSONObject(result.get("ESTUFAGEM"));
                    JSONObject container = new JSONObject(result.get("CONTAINER"));

                    Intent act = new Intent(this, OvacaoResultActivity.class);
                    act.putExtra("item",this.item);
                    act.putExtra("estufagem", Helper.BuildObjectFromJson(estufagem));
                    act.putExtra("container", Helper.BuildObjectFromJson(container));
                    startActivity(act);
                }catch(Exception e) {
                    PopUp.Alert(OvacaoConsultaActivity.this, "Atenção","Erro ao Consultar, por favor, contate o suporte.");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens AdminActivity instead of running the default behaviour, and finish() is not
        // called, so this screen stays in the back stack.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }


}

/*
 * Lets the user search a container by number within their depot through the
 * EstimativaOkConsultaContainer web operation. On a matching result it opens
 * EstimativaOkResultActivity with the returned data. The int extra "item" selects the permission
 * entry used for the toolbar title and left menu, and it is passed on to the result screen.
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

public class EstimativaOkConsultaActivity extends AsyncActivity {

    /**
     * Index into Program.PERMISSOES read from the launching intent. It is static, so every
     * instance shares the last value.
     */
    private static int item;
    private EpEditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimativa_ok_consulta);

        // The keyboard starts hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The launching intent must carry "item" as an int, or this unboxing cast fails.
        item = (int) getIntent().getExtras().get("item");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        text    = findViewById(R.id.txtSearch);
        EpButton btn = findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before validation so alerts and the next screen are not
                // covered.
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                // Without a connection, NoInternetActivity is opened with this class as its
                // "destino" extra.
                if (Helper.CheckConection(EstimativaOkConsultaActivity.this))
                {
                    // Empty search text shows an alert and sends no request.
                    if  (!(text.getText().toString().length() > 0)
                            || text.getText().toString() == ""
                            || text.getText().toString() == null)
                    {
                        PopUp.Alert(EstimativaOkConsultaActivity.this,"ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                    else {
                        // The request runs asynchronously and its result arrives in
                        // SetReturnDados. It sends the typed text and the logged-in user's
                        // DEPOT_ID.
                        RestOpConsultaOk rest = new RestOpConsultaOk(EstimativaOkConsultaActivity.this);
                        rest.FILE = "estimativa.asmx";
                        rest.OPERATION_NAME = "EstimativaOkConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.execute();
                    }
                }
                else
                {
                    Intent i= new Intent(EstimativaOkConsultaActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", EstimativaOkConsultaActivity.class);
                    startActivity(i);
                }

            }
        });
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Any other result, including null, is ignored silently, so the user stays on this screen.
        if (object != null && object instanceof ObjConsultaEstimativa)
        {
            Intent i = new Intent(this, EstimativaOkResultActivity.class);
            i.putExtra("opt", "estimativa");
            i.putExtra("container", ((ObjConsultaEstimativa) object).getContainer());
            i.putExtra("estimativa", ((ObjConsultaEstimativa) object).getEstimativa());
            i.putExtra("instrucao", ((ObjConsultaEstimativa) object).getInstrucao());
            i.putExtra("material", ((ObjConsultaEstimativa) object).getMaterial());
            i.putExtra("cargas", ((ObjConsultaEstimativa) object).getCargas());
            // Passing item on lets the result screen build the same menu entry.
            i.putExtra("item", item);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished and stays on the back stack under
        // AdminActivity.
        Intent i = new Intent(EstimativaOkConsultaActivity.this, AdminActivity.class);
        startActivity(i);
    }

}

/*
 * Looks up a booking by the number the user types and opens SegregacaoBookingResultActivity with
 * the map the service returns. The button handler hides the keyboard, checks the connection and
 * the input, then sends an asynchronous RestOpObject request to segregacao_booking.asmx, tagged
 * "consulta". The reply arrives in SetReturnDados, which acts only on a HashMap whose OPT is
 * "consulta". The permission index from the "item" extra sets the toolbar title and left menu, and
 * it is passed on to each screen this one opens.
 */
package com.galvara.appsister.modules.segregecao.views;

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
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;

import java.io.Serializable;
import java.util.HashMap;

public class SegregacaoBookingActivity extends AsyncActivity {
	private EpEditText text;
	private String opt;
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_segregacao_booking);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The extra is cast and unboxed, so "item" must be present as an Integer; it indexes
        // Program.PERMISSOES for the title and is forwarded to the menu, result and offline
        // screens.
        item = (Integer) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);
        HelperMenu menu = new HelperMenu().getInstance();
        menu.GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        text = (EpEditText) findViewById(R.id.txtSearch);

        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                // When offline, nothing is sent and NoInternetActivity is started with this class
                // as "destino" and the current item.
                if (Helper.CheckConection(SegregacaoBookingActivity.this)) {
                    // Only a non-empty entry is sent; the typed number, the user's DEPOT_ID and a
                    // fresh Token key are the request parameters.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpObject rest = new RestOpObject(SegregacaoBookingActivity.this);
                        rest.setOpt("consulta");
                        rest.FILE = "segregacao_booking.asmx";
                        rest.OPERATION_NAME = "ConsultaBooking";
                        rest.addParam("numero", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.addParam("chave", Token.BuildKey());
                        rest.execute();

                    }
                    else{
                        PopUp.Alert(SegregacaoBookingActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                }else{
                    Intent i = new Intent(SegregacaoBookingActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", SegregacaoBookingActivity.class);
                    i.putExtra("item", item);
                    startActivity(i);
                }
            }
        });

	}

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null && object instanceof HashMap) {
            HashMap<String,String> result = (HashMap)object;
            if(result.get("OPT").equals("consulta")) {
                Intent i = new Intent(SegregacaoBookingActivity.this, SegregacaoBookingResultActivity.class);
                i.putExtra("booking", result);
                i.putExtra("item", item);
                startActivity(i);
            }
        }
    }

    @Override
    public void onBackPressed(){
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }
}

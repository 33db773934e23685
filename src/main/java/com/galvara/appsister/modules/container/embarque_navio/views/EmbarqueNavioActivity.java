/*
 * Lets the user type a container number, sends it with the user's depot to the ConsultaContainer
 * operation of embarque_navio.asmx, and reacts to the asynchronous answer in SetReturnDados. A
 * ConsultaContainer answer opens EmbarqueNavioResultActivity with the container and the permission
 * index. A HashMap answer is kept in intercambio and printed as an EmbarqueReport. The permission
 * index arrives in the "item" extra, picks the toolbar title from Program.PERMISSOES, and is
 * passed on to the left menu and the next screen.
 */
package com.galvara.appsister.modules.container.embarque_navio.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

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
import com.galvara.appsister.modules.container.embarque.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.embarque.lib.RestOpConsultaContainer;
import com.galvara.appsister.modules.print.templates.EmbarqueReport;

import java.io.Serializable;
import java.util.HashMap;

public class EmbarqueNavioActivity extends AsyncActivity {
	/**
	 * Index into Program.PERMISSOES; the launching intent must carry it as an int under "item",
	 * since onCreate casts it directly.
	 */
	private int item;
	/**
	 * Last map answer from the service, kept so Print can hand it to the report.
	 */
	private HashMap<String, String> intercambio;
    private EpEditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_embarque);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        item = (int) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
		setSupportActionBar(toolbar);

        text = (EpEditText) findViewById(R.id.txtSearch);
        // The input follows an eleven-position pattern applied through MaskUtil.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));
        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The keyboard is closed first, whatever the outcome of the checks below.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                // Without a connection the user is sent to NoInternetActivity, with this class in
                // the "destino" extra.
                if(Helper.CheckConection(EmbarqueNavioActivity.this)) {
                    // A non-empty number is required; an empty field only shows an alert and sends
                    // nothing.
                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpConsultaContainer rest = new RestOpConsultaContainer(EmbarqueNavioActivity.this);
                        rest.FILE = "embarque_navio.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        // "completed" is always sent empty from this screen.
                        rest.addParam("completed", "");
                        rest.execute();
                    } else {
                        PopUp.Alert(EmbarqueNavioActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                }
                else {
                    Intent i = new Intent(EmbarqueNavioActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", EmbarqueNavioActivity.class);
                    startActivity(i);
                }
            }
        });

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        CheckBox ch = (CheckBox)this.findViewById(R.id.printEmbarque);
        // The print option of the shared layout is hidden on this screen.
        ch.setVisibility(View.GONE);
    }

    @Override
    public void SetReturnDados(final Serializable object) {
        // The answer type picks the path: a HashMap is printed, a ConsultaContainer opens the
        // result screen, and anything else, null included, is ignored.
        if(object != null && object instanceof HashMap) {
            intercambio = (HashMap<String, String>) object;
            Print();
        }
        else if(object != null && object instanceof ConsultaContainer) {
            Intent i = new Intent(this, EmbarqueNavioResultActivity.class);
            i.putExtra("container", object);
            i.putExtra("item", item);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens AdminActivity rather than returning to the previous screen.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

    private void Print() {
        EmbarqueReport report = new EmbarqueReport(this, "MOVIMENTO = LIBERACAO EMBARQUE VAZIOS");
        report.Print(intercambio);
    }
}

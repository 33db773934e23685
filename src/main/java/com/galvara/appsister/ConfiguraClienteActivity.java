/*
 * First step of registering the device. The user types a CNPJ, and the app sends InitInstall to
 * the operational webservice with that CNPJ, the device IMEI, a key and the product name. A second
 * button, after a confirmation dialog, sends RemoveInstall to unlink the device. Each request is
 * tagged through setOpt, and SetReturnDados branches on the OPT entry of the returned map to tell
 * the two replies apart. A successful InitInstall saves a CONFIGURACAO row, publishes it as
 * Program.SETTING and moves on to ConfiguraKeyActivity. With no connection, NoInternetActivity is
 * opened and told which screen to reopen.
 */
package com.galvara.appsister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ListItemImageAdapter;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.commons.Token;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.sobre.views.SobreActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class ConfiguraClienteActivity extends AsyncActivity{
	
	/**
	 * Kept as a field so the text watcher can trigger the same click handler once the CNPJ is
	 * complete.
	 */
	EpButton btn;
	EpEditText cnpj; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configura_cliente);
        btn =     (EpButton) findViewById(R.id.btn);

        /*Informação de sessão*/
        ((EpTextView)findViewById(R.id.labelImei)).setText(Helper.GetImei(this));
        // Declared final so the anonymous watcher and click listener can read it.
        final EpEditText cnpj = (EpEditText) findViewById(R.id.txtCnpj);
        cnpj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Submits on exactly 14 characters: typing the 14th character fires it, while a
                // paste that jumps from 13 to 15 does not. Every further edit that leaves the
                // length at 14 fires it again.
                if (charSequence.length() == 14) {
                    // Hides the keyboard, then goes through performClick so the automatic submit
                    // runs the same validation and connectivity check as a tap.
                    ConfiguraClienteActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    btn.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The text is trimmed, so input made only of spaces counts as empty and no request
				// is sent.
				if (cnpj.getText().toString().trim().equals("")) {
					PopUp.Alert(ConfiguraClienteActivity.this, "Atenção", "É necessário informar um CNPJ!");
				} else {

                    if (Helper.CheckConection(ConfiguraClienteActivity.this)){
                        // URL_WEBSERVICE and PREFIX are shared static fields, so each request here
                        // sets them before building RestOpObject instead of relying on earlier
                        // values.
                        Program.URL_WEBSERVICE = Program.WS_URL_EP;
                        Program.PREFIX = "/service/api";
                        RestOpObject rest = new RestOpObject(ConfiguraClienteActivity.this);
                        // The "setting" tag returns as OPT and routes the reply to the
                        // registration branch of SetReturnDados.
                        rest.setOpt("setting");
                        rest.FILE = "app_operacional.asmx";
                        rest.OPERATION_NAME = "InitInstall";
                        rest.addParam("cnpj", cnpj.getText().toString());
                        rest.addParam("imei", Helper.GetImei(ConfiguraClienteActivity.this));
                        rest.addParam("key", "YOUR_API_KEY");
                        rest.addParam("produto", "appsisterop");
                        rest.execute();
                    }else{
                        Intent i = new Intent(ConfiguraClienteActivity.this, NoInternetActivity.class);
                        // Passing this class makes the retry button on the no-internet screen
                        // reopen registration.
                        i.putExtra("destino", ConfiguraClienteActivity.class);
                        startActivity(i);
                    }
				}
			}
		});

        ((EpButton)findViewById(R.id.btnDesvincular)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Helper.CheckConection(ConfiguraClienteActivity.this)){
                    _Perguntar();
                }else{
                    Intent i = new Intent(ConfiguraClienteActivity.this, NoInternetActivity.class);
                    // For unlinking, the retry button leads to SobreActivity rather than back to
                    // this screen.
                    i.putExtra("destino", SobreActivity.class);
                    startActivity(i);
                }
            }
        });
	}

	/**
	 * Asks before unlinking: the first callback runs _desvincular, and the second one (cancel)
	 * does nothing.
	 */
	private void _Perguntar() {
		PopUp.Confirm(this, "Atenção", "Deseja Desvincular o Aparelho?\nSuas informações serão apagadas.", new java.util.concurrent.Callable<Void>() {
			@Override
			public Void call() { _desvincular(); return null; }
		}, new java.util.concurrent.Callable<Void>() { @Override public Void call() { return null; } });
	}

	/**
	 * Unlink request tagged "desvincular". It uses the device IMEI and a key from Token.BuildKey,
	 * unlike InitInstall, which sends a fixed key.
	 */
	private void _desvincular() {
        Program.URL_WEBSERVICE = Program.WS_URL_EP;
        Program.PREFIX = "/service/api";
        RestOpObject rest = new RestOpObject(this);
        rest.FILE = "app_operacional.asmx";
        rest.setOpt("desvincular");
        rest.OPERATION_NAME = "RemoveInstall";
        rest.addParam("imei", Helper.GetImei(this));
        rest.addParam("key", Token.BuildKey());
        rest.addParam("produto", "appsisterop");
        rest.execute();
	}
	
	private void FillClientes(ArrayList<HashMap<String,String>> result) {
        ArrayList<String> CompostFirstLine = new ArrayList<>();
        CompostFirstLine.add("CLIENTE_NOME");

        ArrayList<String> CompostSecondLine = new ArrayList<>();
        CompostSecondLine.add("CNPJ");

        ListView listView = (ListView) findViewById(R.id.listClientes);
        ListItemImageAdapter adapter = new ListItemImageAdapter(this, result);
        adapter.setShowImageView(false);
        adapter.setLayout(R.layout._list_clientes);
        adapter.setShowIconLeft(false);
        adapter.setShowIconRight(true);
        adapter.setDrawableIconRight(R.drawable.arrow_cinza);
        adapter.setCompostFirstLine(CompostFirstLine);
        adapter.setSeparatorCompostSecondLine(" - ");
        adapter.setCompostSecondLine(CompostSecondLine);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				
			}
		});
        listView.setDividerHeight(4);

        
	}

    @Override
    public void SetReturnDados(java.io.Serializable object) {
		
		// Only map results are handled; a null or any other type is ignored.
		if (object != null && object instanceof HashMap<?, ?>) {
			HashMap<String,String> conf = (HashMap<String,String>) object;
            // Any OPT other than "desvincular" is treated as the reply to InitInstall.
            if(conf.get("OPT").equals("desvincular")){
                // Both alternatives require SUCCESS to parse as true, so the result depends only
                // on SUCCESS. A success that carries an ERROR text is still treated as unlinked.
                if ((Boolean.parseBoolean(conf.get("SUCCESS").toString()) && conf.get("ERROR").equals(""))
                        || (Boolean.parseBoolean(conf.get("SUCCESS").toString()) && !conf.get("ERROR").equals(""))) {
                    Helper.RemoveInstall(this);
                    PopUp.Alert(this, "Atenção", "Aparelho desvinculado com Sucesso!");
                }else{
                    PopUp.Alert(this, "Atenção", conf.get("ERROR"));
                }
                // Preferences are cleared whether or not the unlink succeeded.
                PreferencesHelper.Clear(this);
            }else {
                // Boolean.parseBoolean returns true only for "true" in any letter case; a missing
                // SUCCESS gives null and counts as failure.
                if (Boolean.parseBoolean(conf.get("SUCCESS"))) {
                    Dao dao = new Dao(this);
                    dao.setTable("CONFIGURACAO");
                    // Copies the reply into the table's columns, renaming CLIENTE_ID to CLIENTE
                    // and FILIAL_ID to FILIAL.
                    HashMap<String, String> o = new HashMap<>();
                    o.put("APP_MODE", conf.get("APP_MODE"));
                    o.put("CLIENTE", conf.get("CLIENTE_ID"));
                    o.put("FILIAL", conf.get("FILIAL_ID"));
                    o.put("CLIENTE_NOME", conf.get("CLIENTE_NOME"));
                    o.put("IMEI", conf.get("IMEI"));
                    o.put("CNPJ", conf.get("CNPJ"));
                    o.put("WS_BASE_IDIOMA", conf.get("WS_BASE_IDIOMA"));
                    HashMap<String, String> save = dao.Add(o);
                    dao.CloseConnection();
                    // The ID returned by the insert is stored in the map, because
                    // ConfiguraKeyActivity later updates this same row by its ID column.
                    o.put("ID", save.get("ID"));
                    // ConfiguraKeyActivity reads CNPJ and IMEI from Program.SETTING, so it must be
                    // set before that screen starts.
                    Program.SETTING = o;
                    Intent intent = new Intent(this, ConfiguraKeyActivity.class);
                    startActivity(intent);
                }else{
                    PopUp.Alert(this, "Atenção", conf.get("ERROR"));
                }
            }
		}
	}

   private void BindP1() {
        cnpj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 14) {
                    ((InputMethodManager) ConfiguraClienteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    btn.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    /**
     * Back is ignored, so the user cannot leave registration with the back button.
     */
    @Override
    public void onBackPressed() {}

}

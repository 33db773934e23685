/*
 * Lets the user enter a container number and either query it or request its print data from the
 * embarque.asmx service. Both buttons hide the keyboard, check connectivity and require a 7- or
 * 11-character number. Without a connection they open NoInternetActivity instead. Replies arrive
 * asynchronously through SetReturnDados: a ConsultaContainer opens EmbarqueResultActivity, and a
 * HashMap is printed as a report using the copy count read from configuration. Program.CONFIG also
 * decides whether the print controls are shown at all.
 */
package com.galvara.appsister.modules.container.embarque.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvara.appsister.AdminActivity;
import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.PreferencesHelper;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.container.embarque.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.embarque.lib.RestOpConsultaContainer;
import com.galvara.appsister.modules.print.templates.EmbarqueReport;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbarqueActivity extends AsyncActivity {
    private EpEditText text;
    /**
     * Print data from the last HashMap reply. Its CONTAINER entry holds JSON text that Print
     * parses.
     */
    private HashMap<String, String> intercambio;
    /**
     * Index into Program.PERMISSOES, used for the toolbar title and passed on to the result
     * screen.
     */
    private int item;
    /**
     * Number of report copies. It stays 1 unless CONF_COPIA_INTER_OUT is configured.
     */
    private int vias = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embarque);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The launching intent must carry an Integer "item" extra, otherwise the unboxing here
        // throws.
        item = (Integer) getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        this.text = (EpEditText)findViewById(R.id.txtSearch);
        this.text.addTextChangedListener(MaskUtil.mask(this.text, "###########"));

        EpButton btn = (EpButton)findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if(Helper.CheckConection(EmbarqueActivity.this)){
                    // Only 7 or 11 characters pass. The length test alone already rules out empty
                    // input.
                    if((text.getText().toString().length()==7 || text.getText().toString().length()==11) && text.getText().toString()!="" && text.getText().toString()!=null){
                        // The reply comes back as a ConsultaContainer through SetReturnDados,
                        // which then opens the result screen.
                        RestOpConsultaContainer rest = new RestOpConsultaContainer(EmbarqueActivity.this);
                        rest.FILE = "embarque.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container",text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.addParam("completed", "");
                        rest.execute();
                    } else {
                        PopUp.Alert(EmbarqueActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(EmbarqueActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", EmbarqueActivity.class);
                    EmbarqueActivity.this.startActivity(i);
                }
            }
        });

        EpButton btn_print = (EpButton)findViewById(R.id.btnPrint);
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if(Helper.CheckConection(EmbarqueActivity.this)){
                    if((text.getText().toString().length()==7 || text.getText().toString().length()==11) && text.getText().toString()!="" && text.getText().toString()!=null){
                        // Printing needs only the container number, not the depot.
                        RestOpObject rest = new RestOpObject(EmbarqueActivity.this);
                        rest.FILE = "embarque.asmx";
                        rest.OPERATION_NAME = "Print";
                        rest.addParam("container",text.getText().toString());
                        rest.execute();
                    } else {
                        PopUp.Alert(EmbarqueActivity.this, "ATENÇÃO", "Digite o Número Correto do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(EmbarqueActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", EmbarqueActivity.class);
                    EmbarqueActivity.this.startActivity(i);
                }
            }
        });

        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        Configuracao c = Program.CONFIG;
        // A null Program.CONFIG, or any value other than "T", hides both the print checkbox and
        // the print button.
        if(c != null && c.getValues().containsKey("CONF_SHOW_BLUETOOTH") && c.getValues().get("CONF_SHOW_BLUETOOTH").equals("T")){
            // The checkbox state is kept under PRINT_EMBARQUE as "1" or "0", so it is restored on
            // the next visit.
            String cprint = PreferencesHelper.Load(EmbarqueActivity.this, "PRINT_EMBARQUE", String.class);
            if (cprint != null && cprint.equals("1")) {
                ((CheckBox) findViewById(R.id.printEmbarque)).setChecked(true);
            } else {
                ((CheckBox) findViewById(R.id.printEmbarque)).setChecked(false);
            }
            ((CheckBox) findViewById(R.id.printEmbarque)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    PreferencesHelper.Store(EmbarqueActivity.this, b ? "1" : "0", "PRINT_EMBARQUE");
                }
            });

        } else {
            ((CheckBox) findViewById(R.id.printEmbarque)).setVisibility(View.GONE);
            ((EpButton)findViewById(R.id.btnPrint)).setVisibility(View.GONE);
        }

        if(c != null && c.getValues().containsKey("CONF_COPIA_INTER_OUT")) {
            // The value must be numeric, or parseInt throws while the screen is being created.
            vias = Integer.parseInt(c.getValues().get("CONF_COPIA_INTER_OUT"));
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Dispatches on the result type: a HashMap is stored and printed, and a ConsultaContainer
        // opens the result screen with the same item. Null and other types are ignored.
        if (object != null && object instanceof HashMap) {
            intercambio = (HashMap<String,String>) object;
            Print();
        } else if (object != null && object instanceof ConsultaContainer) {
            Intent i = new Intent(this, EmbarqueResultActivity.class);
            // Passing the object as an extra works because ConsultaContainer is Serializable, as
            // the SetReturnDados signature requires.
            i.putExtra("container", object);
            i.putExtra("item",item);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the admin screen instead of popping the back stack, and this activity
        // is not finished.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }

    private void Print() {
        try {
            EmbarqueReport report = new EmbarqueReport(EmbarqueActivity.this, "LIBERACAO EMBARQUE VAZIOS");
            // The CONTAINER entry must hold JSON object text. If parsing fails, an alert is shown
            // and nothing is printed.
            HashMap<String, String> params = Helper.BuildObjectFromJson(new JSONObject(intercambio.get("CONTAINER")));

            report.SetShowVia(true);
            report.SetVias(vias);
            report.Print(params);
        } catch (JSONException e) {
            PopUp.Alert(this, "Atenção", e.getMessage());
        }
    }
}

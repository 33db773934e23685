/*
 * Search screen for a container number typed into a masked field. The search button checks
 * connectivity and the number's length and format. It then queries the descarga_navio.asmx
 * ConsultaContainer operation through RestOpConsultaContainer for that number and the user's
 * depot. A ConsultaContainer result arrives in SetReturnDados and opens
 * DescargaNavioResultActivity with the result and the same item. The item index from the intent
 * picks the toolbar title from Program.PERMISSOES and is passed to the left menu and to the result
 * screen. The screen reuses the descarga layout and hides its print checkbox; back opens
 * AdminActivity.
 */
package com.galvara.appsister.modules.container.descarga_navio.views;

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
import com.galvara.appsister.lib.commons.Container;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.descarga.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.descarga.lib.RestOpConsultaContainer;

import java.io.Serializable;
import java.util.HashMap;

public class DescargaNavioActivity extends AsyncActivity {


    private EpEditText text;
    /**
     * Index into Program.PERMISSOES; the "item" extra is required, since the unboxing cast throws
     * when it is missing.
     */
    private int item;
    private HashMap<String, String> intercambio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descarga);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Pegando ITEM da Intent
        item = (int)getIntent().getExtras().get("item");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());
        setSupportActionBar(toolbar);

        text = (EpEditText) findViewById(R.id.txtSearch);

        // The mask has eleven placeholders, matching the longest length the search accepts.
        text.addTextChangedListener(MaskUtil.mask(text, "###########"));

        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before any alert or navigation, so it doesn't cover them.
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                // With no connection nothing is queried; NoInternetActivity opens with this class
                // as its destino extra.
                if (Helper.CheckConection(DescargaNavioActivity.this)) {

                    if (text.getText().toString().length() > 0 && text.getText().toString() != "" && text.getText().toString() != null) {

                        // Validate runs for every non-empty input, but its SUCCESS flag only
                        // matters for 11-character input.
                        HashMap<String, Object> valid = Container.GetInstance().Validate(text.getText().toString());

                        // E.g. "ABCU123" (7 characters) queries without using the validation; an
                        // 11-character number queries only if SUCCESS parses as true; other
                        // lengths such as 9 match neither branch, so nothing happens and no alert
                        // appears.
                        if(text.getText().toString().length() == 7 || (text.getText().toString().length() == 11 && Boolean.parseBoolean(valid.get("SUCCESS").toString()))) {

                            RestOpConsultaContainer rest = new RestOpConsultaContainer(DescargaNavioActivity.this);
                            rest.FILE = "descarga_navio.asmx";
                            rest.OPERATION_NAME = "ConsultaContainer";
                            rest.addParam("container", text.getText().toString());
                            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                            rest.execute();

                        }else if(text.getText().toString().length() == 11 && !Boolean.parseBoolean(valid.get("SUCCESS").toString())){

                            // An 11-character number that fails validation shows the ERROR text
                            // returned by Validate.
                            PopUp.Alert(DescargaNavioActivity.this,"Atenção",
                                    valid.get("ERROR").toString());

                        }

                    } else {

                        PopUp.Alert(DescargaNavioActivity.this, "ATENÇÃO",
                                "Digite o Número do CONTAINER.");

                    }

                } else {

                    Intent i = new Intent(DescargaNavioActivity.this, NoInternetActivity.class);
                    i.putExtra("destino", DescargaNavioActivity.class);
                    startActivity(i);

                }
            }
        });

        HelperMenu r = new HelperMenu();
        r.getInstance().GetLeftMenu(DescargaNavioActivity.this, toolbar, savedInstanceState, item).get();

        //esconde o CheckBox de impressao de NOTA nesta tela;
        CheckBox chk = (CheckBox)this.findViewById(R.id.printDescarga);
        // Hidden because this screen shares the layout with the descarga flow, whose print option
        // does not apply here.
        chk.setVisibility(View.GONE);
    }

    @Override
    public void SetReturnDados(Serializable object) {

        // Null and other result types are ignored, so a failed query leaves the search screen as
        // it is.
        if (object != null && object instanceof ConsultaContainer) {

            Intent i = new Intent(this, DescargaNavioResultActivity.class);
            i.putExtra("container", object);
            i.putExtra("item", item);
            startActivity(i);
        }

    }

    @Override
    public void onBackPressed(){

        // Opens AdminActivity without finishing this activity.
        Intent i = new Intent(this, AdminActivity.class);
        startActivity(i);
    }


}

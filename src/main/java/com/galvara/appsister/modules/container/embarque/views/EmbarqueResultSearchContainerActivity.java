/*
 * A compact search window that queries a container number with the same length rule and service
 * call as the main search screen. The reply arrives through SetReturnDados. A container whose
 * TYPE_CODE begins with "2" is handed back to the launching activity as a result extra and this
 * window closes; any other container only raises an alert. The exit button and Back both start a
 * fresh EmbarqueActivity with the same item, and Back also finishes this window.
 */
package com.galvara.appsister.modules.container.embarque.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvara.appsister.NoInternetActivity;
import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.MaskUtil;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpEditText;
import com.galvara.appsister.modules.container.embarque.lib.ConsultaContainer;
import com.galvara.appsister.modules.container.embarque.lib.RestOpConsultaContainer;

import java.io.Serializable;

public class EmbarqueResultSearchContainerActivity extends AsyncActivity {
    private EpEditText text;
    private int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embarque_result_search_container);
        item = (Integer) getIntent().getExtras().get("item");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // The width follows the screen, while the height is a fixed 650 pixels on every display.
        getWindow().setLayout(w, 650);

        this.text = (EpEditText) findViewById(R.id.txtSearch);
        this.text.addTextChangedListener(MaskUtil.mask(this.text, "###########"));

        EpButton btn_sair = (EpButton) findViewById(R.id.btnSair);
        btn_sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit opens the main search screen but leaves this window running, unlike Back.
                Init();
            }
        });

        EpButton btn = (EpButton) findViewById(R.id.btnSearch);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

                if (Helper.CheckConection(EmbarqueResultSearchContainerActivity.this)) {
                    // Same rule as the main search: only 7 or 11 characters are sent.
                    if ((text.getText().toString().length() == 7 || text.getText().toString().length() == 11) && text.getText().toString() != "" && text.getText().toString() != null) {
                        RestOpConsultaContainer rest = new RestOpConsultaContainer(EmbarqueResultSearchContainerActivity.this);
                        rest.FILE = "embarque.asmx";
                        rest.OPERATION_NAME = "ConsultaContainer";
                        rest.addParam("container", text.getText().toString());
                        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
                        rest.addParam("completed", "");
                        rest.execute();
                    } else {
                        PopUp.Alert(EmbarqueResultSearchContainerActivity.this, "ATENÇÃO", "Digite o Número do CONTAINER.");
                    }
                } else {
                    Intent i = new Intent(EmbarqueResultSearchContainerActivity.this, NoInternetActivity.class);
                    // The no-internet screen receives the main search screen as its destination,
                    // not this window.
                    i.putExtra("destino", EmbarqueActivity.class);
                    EmbarqueResultSearchContainerActivity.this.startActivity(i);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Init();
        finish();
    }

    private void Init(){
        Intent i = new Intent(this, EmbarqueActivity.class);
        i.putExtra("item", item);
        startActivity(i);
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if (object != null && object instanceof ConsultaContainer) {
            // This relies on the query having found the container, because only then is the
            // container map filled. TYPE_CODE also needs at least one character. For example,
            // "22G1" passes and "45G1" is rejected.
            String size = ((ConsultaContainer) object).getContainer().get("TYPE_CODE");
            // only 20-foot containers (type code starting with "2") are accepted
            if (size.substring(0, 1).equals("2")) {
                Intent it = new Intent();
                it.putExtra("container", object);
                // RESULT_CANCELED is sent even on a match, so the caller has to read the
                // "container" extra rather than test for RESULT_OK.
                setResult(RESULT_CANCELED, it);
                this.finish();
            } else {
                PopUp.Alert(this, "Atenção", "Operação permitida somente para Container de 20");
            }
        }
    }
}

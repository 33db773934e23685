/*
 * Container detail screen. It reads the menu index, the container row and an optional instruction
 * from the intent extras, then titles the toolbar with the permission title and container number.
 * It looks up the permission index of "mnAppCarregarContainer" to decide the save button. A
 * successful instruction is shown in an alert and hides the button. When the permission is absent
 * the button is also hidden, and otherwise it opens CarregarActivity for this container under that
 * permission's index. The remaining fields are copied from the container map into text views.
 */
package com.galvara.appsister.modules.inventario.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.HelperMenu;
import com.galvara.appsister.lib.commons.ItemMenu;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.container.carregar.views.CarregarActivity;

import java.util.HashMap;

public class InventarioDetailActivity extends AppCompatActivity {

    private static int item;
    /**
     * Static, so the click handler reads whichever container was loaded most recently.
     */
    private static HashMap<String, String> container = null;
    private static HashMap<String, String> instrucao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_detail);

        //capturando dados da activity anterior
        Bundle b = getIntent().getExtras();
        item = (int) b.get("item");
        // The container is required, since the title and every detail field dereference it;
        // instrucao may be null.
        container = (HashMap<String, String>) b.get("container");
        instrucao = (HashMap<String, String>) b.get("instrucao");

        // -1 means the load permission was not found. The loop does not stop early, so the last
        // matching index wins.
        int menu_carregar = -1;
        for (int i = 0; i < Program.PERMISSOES.size(); i++){
            ItemMenu o = Program.PERMISSOES.get(i);
            if (o.getKey().equals("mnAppCarregarContainer")) menu_carregar = i;
        }
        // Final copy so the anonymous click listener can capture it.
        final int x = menu_carregar;

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo() + " / " + container.get("CONTAINER"));
        setSupportActionBar(toolbar);

        //Menu Popup
        new HelperMenu().getInstance().GetLeftMenu(this, toolbar, savedInstanceState, item).get();

        // parseBoolean yields false for null or any text other than "true" (ignoring case), so
        // such instructions fall through to the permission check.
        if (instrucao != null && Boolean.parseBoolean(instrucao.get("SUCCESS"))){
            PopUp.Alert(this, "Instrução", instrucao.get("TYPE_INS_NOME") + "\n\n" + instrucao.get("INST_TEXTO"));
            ((EpButton) findViewById(R.id.btnSave)).setVisibility(View.GONE);
        } else if (menu_carregar == -1){
            ((EpButton) findViewById(R.id.btnSave)).setVisibility(View.GONE);
        } else {
            //butão salvar
            ((EpButton) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(InventarioDetailActivity.this, CarregarActivity.class);
                    // Passes the load permission's index, not this screen's item, so
                    // CarregarActivity uses its own menu entry.
                    i.putExtra("item", x);
                    i.putExtra("container", container);
                    startActivity(i);
                }
            });
        }

        //detalhes pré carregados
        ((EpTextView) findViewById(R.id.detailCntr)).setText(container.get("CONTAINER"));
        ((EpTextView) findViewById(R.id.detailCntrTipo)).setText(container.get("ISO"));
        ((EpTextView) findViewById(R.id.detailCntrTara)).setText(container.get("CNTR_TARA"));
        ((EpTextView) findViewById(R.id.detailCntrMgw)).setText(container.get("MGW"));
        ((EpTextView) findViewById(R.id.detailArmador)).setText(container.get("ARM_NOME"));
        ((EpTextView) findViewById(R.id.detailEntrada)).setText(container.get("DTENTRADA"));
        ((EpTextView) findViewById(R.id.detailQtdDias)).setText(container.get("NDIAS"));
        ((EpTextView) findViewById(R.id.detailStatEst)).setText(container.get("STATUS") + " - " + container.get("STAT_NOME"));
        ((EpTextView) findViewById(R.id.detailStatMaq)).setText(container.get("STATUS_REEFER"));
        ((EpTextView) findViewById(R.id.detailTpCarga)).setText(container.get("CODNOME"));
    }


}

/*
 * Fallback screen opened when a connectivity check fails. The caller passes the activity class to
 * return to in "destino" and, optionally, an "item" number. Reload checks the connection again and
 * starts that class with the item on success. Exit closes the task's activities and ends the
 * process.
 */
package com.galvara.appsister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.components.EpButton;

public class NoInternetActivity extends AppCompatActivity {

    /**
     * Defaults to 0 when the caller sends no "item", and is forwarded unchanged to the
     * destination.
     */
    private int item = 0;
    private Class destino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        Bundle b = getIntent().getExtras();
        // The extras must be present and must contain "destino"; every caller in this document
        // sets it to an activity class.
        destino = ((Class) b.get("destino"));

        if(b.containsKey("item")){
            item = b.getInt("item");
        }

        ((EpButton) findViewById(R.id.btnSair)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and the ones below it in the task, then
                // System.exit ends the process.
                finishAffinity();
                System.exit(0);
            }
        });

        ((EpButton)findViewById(R.id.btnReload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (Helper.CheckConection(NoInternetActivity.this)){
                   // The destination is started on top, and this screen is not finished.
                   Intent i = new Intent(NoInternetActivity.this, destino);
                   i.putExtra("item", item);
                   startActivity(i);
               }else{
                   PopUp.Alert(NoInternetActivity.this, "ATENÇÃO", "Sem conexão Verifique e Tente Novamente.");
               }
            }
        });

    }
}

/*
 * Uploads the photos still pending on the device, one container after another. onCreate reads the
 * CONTAINERS rows flagged HAS_FOTO=1 into list and draws one tagged row per container. The button
 * calls Enviar, which loads the unsent FOTOS rows of the container at pos and passes them to
 * FotoHelper.EnviarFotos. Each reply comes back to SetReturnDados, which uses iFoto to mark that
 * photo sent. After the container's last reply it either stops for a retry or marks the container
 * done and calls Enviar again for the next pos. When pos reaches the list size, a success alert is
 * shown and the activity returns to FotoConsultaActivity.
 */
package com.galvara.appsister.modules.fotos.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.modules.fotos.lib.FotoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FotoEnviarActivity extends AsyncActivity {

    private EpButton btn;
    /**
     * Pending photos of the current container. iFoto indexes it, so its order must match the order
     * of the replies.
     */
    private ArrayList<HashMap<String, String>> fotos;
    /**
     * Static, so it is shared by every instance; each onCreate reloads it.
     */
    private static ArrayList<HashMap<String, String>> list;
    /**
     * Index into list of the container being sent; it only moves forward after a container
     * finishes without failures.
     */
    private int pos = 0;
    private int iFoto = 0;
    /**
     * Set by any failed reply in the current container, and read and cleared at that container's
     * last reply.
     */
    private boolean falhaContainer = false;
    private static int item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_foto_enviar);
        btn = (EpButton) findViewById(R.id.btnEnviar);
        item = (Integer) getIntent().getExtras().get("item");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Program.PERMISSOES.get(item).getTitulo());

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout wrap = (LinearLayout) findViewById(R.id.wrapContainers);

        wrap.addView(Helper.LineView(this, false, "#ffcccccc", 4));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button keeps a second run from starting while replies are pending.
                // It is enabled again only after a container ends with a failure.
                btn.setEnabled(false);
                Enviar();
            }
        });

        Dao dao = new Dao(this);
        dao.setTable("CONTAINERS");
        dao.setColumns(new String[]{"ID", "CONTAINER", "CRUN_ID", "PRECAD_ID", "HAS_FOTO"});
        // Rows come back in ID order, and that order is the order pos walks through.
        list = dao.List(new String[]{"HAS_FOTO=?"}, new String[]{"1"}, "ID asc");
        if(list!=null) {
            for (HashMap<String, String> o : list) {
                // The "line_" + ID tag is how Enviar and SetReturnDados find this row again to
                // recolour it.
                wrap.addView(Helper.LineEnviarFoto(FotoEnviarActivity.this, o.get("CONTAINER"), "line_" + o.get("ID")));
                wrap.addView(Helper.LineView(FotoEnviarActivity.this, false, "#ffcccccc", 4));
            }
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Replies are matched to fotos by position, so the n-th reply belongs to the n-th photo.
        if(object == null || object instanceof HashMap){
            // A failure reply arrives as null and leaves that photo unsent. After the container's
            // last reply the run stops there and the button allows a retry of the unsent photos.
            if(object != null && Boolean.parseBoolean(((HashMap<String,String>) object).get("SUCCESS").toString())) {
                // SetFotoSend reads fotos at iFoto, so it must run before iFoto is advanced below.
                SetFotoSend();
            } else {
                falhaContainer = true;
            }
            // On the last photo the container is done. For 3 photos, the third reply has
            // iFoto 2 == 3-1, so the row turns primary, HAS_FOTO is cleared and pos advances.
            if(iFoto == fotos.size()-1){
                if(falhaContainer){
                    falhaContainer = false;
                    // pos is left as it is, so the retry queries the same container again, and the
                    // HAS_SEND=0 filter leaves out the photos already marked.
                    iFoto=0;
                    btn.setEnabled(true);
                }else{
                    LinearLayout linLayout = (LinearLayout) findViewById(R.id.wrapContainers);
                    HashMap<String, String> o = list.get(pos);
                    EpTextView temp = (EpTextView) linLayout.findViewWithTag("line_" + o.get("ID"));
                    temp.setTextColor(Color.parseColor(Program.color_primary));
                    temp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_sel, 0);
                    // Persisting HAS_FOTO=0 keeps this container out of the list the next time the
                    // screen loads.
                    UnSetContainerFoto();
                    iFoto=0;
                    pos++;
                    // Calling Enviar from here chains the containers: each one starts only after
                    // every reply for the previous one has arrived.
                    Enviar();
                }
            }else{
                iFoto++;
            }
        }
    }

    private void Enviar() {
        // With a null or empty list a tap does nothing further.
        if( (list!=null) && (list.size()>0)) {
            // pos equals the size only after every container has gone through the success branch
            // of SetReturnDados.
            if (pos==list.size()) {
                PopUp.Alert(FotoEnviarActivity.this, "Atenção", "Envio das Fotos Realizado com Sucesso!");
                // The Handler posts to the main thread. The alert stays up for 3000 ms before the
                // return to the search screen, which also finishes this one.
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(FotoEnviarActivity.this, FotoConsultaActivity.class);
                        i.putExtra("item", item);
                        startActivity(i);
                        finish();
                    }
                }, 3000);
            }else{
                HashMap<String, String> o = list.get(pos);
                LinearLayout linLayout = (LinearLayout) findViewById(R.id.wrapContainers);
                EpTextView temp = (EpTextView) linLayout.findViewWithTag("line_" + o.get("ID"));
                // The grey colour marks the container in progress; a full success later switches
                // it to the primary colour.
                temp.setTextColor(Color.parseColor(Program.color_label));
                temp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_cinza, 0);
                Dao dao = new Dao(this);
                dao.setTable("FOTOS");
                dao.setColumns(new String[]{"ID", "CONTAINER", "FILE_PATH", "FILE_NAME", "ANO", "MES", "DIA", "HAS_SEND"});
                // The container's ID column is matched against FOTOS.CONTAINER, and only photos
                // with HAS_SEND=0 are fetched, so a retry resends just what is left.
                fotos = dao.List(new String[]{"CONTAINER=? and HAS_SEND=0"}, new String[]{o.get("ID")}, "ID asc");
                // This activity is passed along with the photos, and each upload reply comes back
                // through SetReturnDados.
                FotoHelper.EnviarFotos(this, fotos, o.get("CRUN_ID"), o.get("PRECAD_ID"), o.get("CONTAINER"));
            }
        }
    }

    private void SetFotoSend(){
        Dao dao = new Dao(this);
        dao.setTable("FOTOS");
        HashMap<String, String> o = fotos.get(iFoto);
        // The reply keys are removed so the map given to Update holds only the FOTOS columns read
        // in Enviar.
        o.remove("ERROR");
        o.remove("SUCCESS");
        o.put("HAS_SEND", "1");
        dao.Update(o);
        dao.CloseConnection();
    }

    private void UnSetContainerFoto() {
        // This is the same map object held in list, so the HAS_FOTO change also shows in memory.
        HashMap<String,String> o = list.get(pos);
        o.remove("ERROR");
        o.remove("SUCCESS");
        o.put("HAS_FOTO", "0");
        Dao dao = new Dao(this);
        dao.setTable("CONTAINERS");
        dao.Update(o);
        dao.CloseConnection();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(FotoEnviarActivity.this, FotoConsultaActivity.class);
        i.putExtra("item", item);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}

/*
 * Shows the photos of one container that are stored locally but not yet uploaded, and lets the
 * user take a new photo, delete one, or upload all of them. On start it finds the local CONTAINERS
 * row from the static container map, then loads that row's unsent FOTOS rows into the list. A
 * camera result creates the container row if it is missing, stores the photo, sets HAS_FOTO and
 * reloads both. Upload results come back one per photo through SetReturnDados, which marks each
 * sent row. After the last result it refreshes this list and the sent list, and clears HAS_FOTO
 * when no unsent photo remains.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.CameraUtils;
import com.galvara.appsister.lib.commons.Dao;
import com.galvara.appsister.lib.commons.ImageListAdapter;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.modules.fotos.lib.FotoHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class EstimativaDmResultFotosNEnviadasActivity extends AsyncFragment {

    /**
     * One map per photo holding only FOTO_CAMINHO, built in the same order as fotos, so an adapter
     * position is also an index into fotos.
     */
    private ArrayList<HashMap<String, String>> list;
    /**
     * Unsent FOTOS rows. DeleteItem and UnSetFotoSend index into this list, so its order must
     * match what is shown.
     */
    private ArrayList<HashMap<String, String>> fotos;
    /**
     * Rebuilt on every LoadFotos call. It is static, so all instances of this fragment share it.
     */
    private static ImageListAdapter adapter;

    private Dao dao;
    /**
     * Result of dao.Get: column values plus SUCCESS and ERROR status keys. It stays null until
     * LoadCntrLocal runs.
     */
    private HashMap<String, String> cntrLocal = null;
    /**
     * Path of the photo being captured. It is saved in instance state so onActivityResult still
     * has it if the activity is recreated while the camera is open.
     */
    private File file;

    /**
     * Set by the caller with CRUN_ID, PRECAD_ID and CONTAINER. It must be filled before onStart,
     * because LoadCntrLocal reads it and calls equals on PRECAD_ID.
     */
    public static HashMap<String, String> container;

    /**
     * One-based count of upload results received so far. UnSetFotoSend marks
     * fotos[fotos.size()-cont_send].
     */
    private int cont_send = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path written by onSaveInstanceState.
        if (savedInstanceState != null)
            file = (File) savedInstanceState.getSerializable("file");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_estimativa_dm_result_fotos_nenviadas, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Must run before LoadFotos, which reads cntrLocal's SUCCESS key.
        LoadCntrLocal();

        LoadFotos();

        // Buttons are found through the host activity, not this fragment's view, and their
        // listeners are set again on every onStart.
        EpButton btnFoto = getActivity().findViewById(R.id.btnTirarFoto);
        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission a tap only requests it, so the user has to tap again
                // after granting.
                if (CameraUtils.checkPermissions(getActivity().getApplicationContext())) {
                    CaptureImage();
                }
                else {
                    CameraUtils.requestPermission(getActivity());
                }
            }
        });

        EpButton btnEnviar = getActivity().findViewById(R.id.btnEnviarFotos);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnviarFotos();
            }
        });
    }

    private void LoadCntrLocal(){

        dao = new Dao(getActivity());
        dao.setTable("CONTAINERS");
        dao.setColumns(new String[] { "ID","CONTAINER","CRUN_ID","PRECAD_ID","HAS_FOTO"});

        String[] where;
        String[] params;

        // A non-empty PRECAD_ID takes precedence. For example, PRECAD_ID "" and CRUN_ID "42" query
        // CRUN_ID=? with "42".
        if (!container.get("PRECAD_ID").equals("")) {
            where = new String[] {"PRECAD_ID=?"};
            params = new String[] {container.get("PRECAD_ID")};
        }
        else {
            where = new String[] {"CRUN_ID=?"};
            params = new String[] {container.get("CRUN_ID")};
        }

        cntrLocal = dao.Get(where, params);
        dao.CloseConnection();
    }

    private void LoadFotos(){
        final ListView listView = getActivity().findViewById(R.id.listNEnviadas);

        // If no local container row was found, nothing is loaded and the list view keeps its
        // current adapter.
        if (cntrLocal.get("SUCCESS").equals("1")) {
            dao = new Dao(getActivity());
            dao.setTable("FOTOS");
            dao.setColumns(new String[]{"ID", "CONTAINER", "FILE_PATH", "FILE_NAME", "ANO", "MES", "DIA", "HAS_SEND"});

            // Only photos not yet sent (HAS_SEND=0) that belong to this local container's ID.
            String[] where = new String[]{"CONTAINER=? and HAS_SEND=0"};
            String[] params = new String[]{cntrLocal.get("ID")};
            // Newest first for display. SendFotos uploads a reversed copy, oldest first.
            fotos = dao.List(where, params, "ID desc");
            dao.CloseConnection();

            // The send button is shown only when at least one unsent photo exists.
            if (fotos != null && fotos.size() > 0) {
                EpButton btnEnviar = getActivity().findViewById(R.id.btnEnviarFotos);
                btnEnviar.setVisibility(View.VISIBLE);

                list = new ArrayList<>();
                for (HashMap<String, String> o : fotos) {
                    HashMap<String, String> temp = new HashMap<>();
                    // Path and name are joined with no separator added.
                    temp.put("FOTO_CAMINHO", o.get("FILE_PATH") + o.get("FILE_NAME"));
                    list.add(temp);
                }

                if (list == null) {
                    btnEnviar.setVisibility(View.INVISIBLE);
                    list = new ArrayList<>();
                }
            }
            else {
                EpButton btnEnviar = getActivity().findViewById(R.id.btnEnviarFotos);
                btnEnviar.setVisibility(View.INVISIBLE);
                list = new ArrayList<>();
            }

            adapter = new ImageListAdapter(getActivity(), list, "local");
            adapter.setShowIconRight(true);
            // DeleteItem reads the tapped index from the static ImageListAdapter.pos.
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call() {
                    DeleteItem();
                    return null;
                }
            });

            listView.setAdapter(adapter);
        }
    }

    private void EnviarFotos(){
        // The upload starts only after the user confirms.
        PopUp.Confirm(getActivity(), "Atenção", "Deseja Realmente Enviar a(s) Foto(s)?",
            new Callable<Void>() {
                @Override
                public Void call() {
                    SendFotos();
                    return null;
                }
            }
        );
    }

    private void SendFotos(){
        // Uploads a copy of fotos reversed to oldest first. The n-th result belongs to
        // fotos[size-n], so fotos must not be reloaded while a send is in progress.
        ArrayList<HashMap<String, String>> envio = new ArrayList<>(fotos);
        Collections.reverse(envio);
        // Passing this fragment routes each upload result back to SetReturnDados.
        FotoHelper.EnviarFotos(this, envio, container.get("CRUN_ID"), container.get("PRECAD_ID"), container.get("CONTAINER"));
    }

    private void DeleteItem()
    {
        int p = ImageListAdapter.pos;

        // The row is captured before the dialog, so confirming deletes the row that was tapped
        // even if pos changes in the meantime.
        final HashMap<String, String> o = fotos.get(p);

        PopUp.Confirm(getActivity(), "Atenção", "Deseja Deletar a Foto?", new Callable<Void>() {
            @Override
            public Void call() {
                DelItem(o);
                return null;
            }
        });

    }

    private void DelItem(HashMap<String, String> o)
    {
        Dao dao = new Dao(getContext());
        dao.setTable("FOTOS");

        HashMap<String, String> result = dao.Delete(
                new String[] { "ID=?" },
                new String[] { o.get("ID")  }
        );

        dao.CloseConnection();

        // The file and gallery are touched only after the database delete succeeds. A failure
        // there is printed and ignored, and the list is still reloaded.
        if (result.get("SUCCESS").equals("1"))
        {
            try
            {
                File f = new File(o.get("FILE_PATH") + o.get("FILE_NAME"));
                f.delete();

                // Both the folder and the file are refreshed so the gallery drops the deleted
                // image.
                CameraUtils.refreshGallery(getActivity().getApplicationContext(), o.get("FILE_PATH"));
                CameraUtils.refreshGallery(getActivity().getApplicationContext(), o.get("FILE_PATH") + o.get("FILE_NAME"));
            }
            catch (Exception e)
            {
                System.out.println("ERRO: " + e.getMessage());
            }

            // Reloading re-indexes fotos. Deleting the last unsent photo clears the container's
            // HAS_FOTO flag.
            LoadFotos();

            if (fotos.size() == 0) {
                UnSetContainerFoto();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 100 with RESULT_OK is handled; any other result, including a cancelled
        // capture, is ignored.
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK) {

                System.out.println(" ===> CNTR LOCAL: " + cntrLocal);

                // Creates the local container row when none was found, so the first photo taken
                // for a container also creates its row.
                if  (cntrLocal == null || !cntrLocal.get("SUCCESS").equals("1")) {
                    cntrLocal = FotoHelper.SaveContainer(getActivity(), container.get("CRUN_ID"), container.get("PRECAD_ID"), container.get("CONTAINER"));
                }

                if (cntrLocal.get("SUCCESS").equals("1")) {

                    FotoHelper.UploadFoto(file);
                    FotoHelper.SaveFoto(getActivity(), cntrLocal.get("ID"), cntrLocal.get("PRECAD_ID"), cntrLocal.get("PRECAD_ID"), file);

                    CameraUtils.refreshGallery(getActivity().getApplicationContext(), file.getAbsolutePath());

                    SetContainerFoto();
                    // SetContainerFoto removed SUCCESS from cntrLocal. Reloading restores it
                    // before LoadFotos checks that key.
                    LoadCntrLocal();
                    LoadFotos();

                }
                else {
                    PopUp.Alert(getActivity(), "Atenção", "Container Local Não Encontrado!");
                }

            }
        }
    }

    private void CaptureImage() {
        // start the image capture Intent
        file = FotoHelper.BuildFile(container.get("CONTAINER"));
        FotoHelper.CaptureImage(this, file);
    }

    @Override
    public void SetReturnDados(Serializable object)
    {

        // Results of any other type are ignored and do not advance cont_send.
        if (object == null || object instanceof HashMap) {
            // SUCCESS is parsed as a boolean string, for example "true". Any other value, or a
            // failed upload that arrives as null, leaves the photo unsent but still counts as a
            // result.
            String success = object != null ? ((HashMap<String, String>) object).get("SUCCESS").toString() : "false";

            if (Boolean.parseBoolean(success))
            {
                UnSetFotoSend();
            }

            // When the last result arrives, both lists are refreshed, the flag is cleared if no
            // unsent photo remains, and the counter restarts. For example, with 3 photos the
            // third result triggers this and cont_send goes back to 1.
            if (cont_send == fotos.size()) {
                LoadFotos();
                EstimativaDmResultFotosEnviadasActivity.LoadData();
                if (fotos.size() == 0) {
                    UnSetContainerFoto();
                }
                cont_send = 1;
            }
            else {
                cont_send++;
            }
        }

    }

    private void SetContainerFoto(){
        // Writes only when the flag is still "0". The status keys are removed first because Update
        // receives the whole map.
        if (cntrLocal.get("HAS_FOTO").equals("0"))
        {
            dao = new Dao(getActivity());
            dao.setTable("CONTAINERS");

            cntrLocal.remove("ERROR");
            cntrLocal.remove("SUCCESS");
            cntrLocal.put("HAS_FOTO", "1");

            dao.Update(cntrLocal);
            dao.CloseConnection();
        }
    }

    private void UnSetContainerFoto(){
        dao = new Dao(getActivity());
        dao.setTable("CONTAINERS");

        cntrLocal.remove("ERROR");
        cntrLocal.remove("SUCCESS");
        cntrLocal.put("HAS_FOTO", "0");

        dao.Update(cntrLocal);
        dao.CloseConnection();

        // Status keys are put back so later SUCCESS checks in LoadFotos and onActivityResult still
        // pass.
        cntrLocal.put("SUCCESS", "1");
        cntrLocal.put("ERROR", "");

        System.out.println(" ===> CNTR LOCAL: " + cntrLocal);
    }

    private void UnSetFotoSend(){
        dao = new Dao(getActivity());
        dao.setTable("FOTOS");

        // With three photos shown newest first as [C, B, A] and uploaded as A, B, C, the first
        // result (cont_send 1) maps to index 2, which is A. The map inside fotos is changed as
        // well.
        HashMap<String, String> foto = fotos.get(fotos.size() - cont_send);
        foto.put("HAS_SEND", "1");

        dao.Update(foto);
        dao.CloseConnection();
    }

}

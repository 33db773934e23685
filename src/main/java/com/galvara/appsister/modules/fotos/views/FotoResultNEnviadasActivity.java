/*
 * Lists the photos stored on the device for a container that have not been sent yet, and sends or
 * deletes them. SetContainer must supply the container before onStart. onStart then finds the
 * local CONTAINERS row (cntrLocal) and lists its FOTOS rows with HAS_SEND=0, newest first, into
 * fotos. A camera capture saves a local FOTOS row and sets HAS_FOTO on the container. Sending
 * passes the rows oldest first to FotoHelper.EnviarFotos, and SetReturnDados counts the replies in
 * cont_send: it marks each success in the database and reloads once the count reaches the number
 * of rows. cntrLocal, fotos and cont_send are the state these steps share.
 */
package com.galvara.appsister.modules.fotos.views;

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

public class FotoResultNEnviadasActivity extends AsyncFragment {

    public FotoResultNEnviadasActivity() {

    }

    //----------------------------------------------------------------------------------------------
    private Dao dao;
    /**
     * Static and set only through SetContainer. LoadCntrLocal reads its PRECAD_ID and CRUN_ID, so
     * it must be set before onStart.
     */
    private static HashMap<String,String> container;

    /**
     * Local CONTAINERS row from Dao.Get, carrying SUCCESS and ERROR keys beside its columns;
     * SUCCESS "1" means the row was found.
     */
    private HashMap<String,String> cntrLocal = null;
    private static ImageListAdapter adapter;
    public static void SetContainer(HashMap<String,String> cntr){
        container = cntr;
    }
    private File file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_estimativa_dm_result_fotos_nenviadas, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // LoadCntrLocal must run first, because LoadFotos reads cntrLocal.
        LoadCntrLocal();
        LoadFotos();
        EpButton btnTirarFoto = (EpButton) getActivity().findViewById(R.id.btnTirarFoto);
        btnTirarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission it only asks for it, and the user has to tap again to open
                // the camera.
                if(CameraUtils.checkPermissions(getActivity().getApplicationContext()) == true) {
                    CaptureImage();
                } else {
                    CameraUtils.requestPermission(getActivity());
                }
            }
        });
        EpButton btnEnviarFotos = (EpButton) getActivity().findViewById(R.id.btnEnviarFotos);
        btnEnviarFotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviarFotos();
            }
        });
    }

    /**
     * Unsent FOTOS rows, newest first. DeleteItem, SendFotos and UnSetFotoSend all index into it.
     */
    private ArrayList<HashMap<String,String>> fotos;
    /**
     * Adapter items built from fotos in the same order, each holding only FOTO_CAMINHO.
     */
    private ArrayList<HashMap<String,String>> list;
    /**
     * 1-based count of send replies. It goes back to 1 after the last photo of a batch.
     */
    private int cont_send = 1;
    //----------------------------------------------------------------------------------------------
    private void LoadCntrLocal(){
        dao = new Dao(getActivity());
        dao.setTable("CONTAINERS");
        dao.setColumns(new String[]{"ID","CONTAINER","CRUN_ID","PRECAD_ID","HAS_FOTO"});
        String[] condition = null;
        String[] values = null;
        // A non-empty PRECAD_ID wins. With PRECAD_ID "" and CRUN_ID "57", the lookup becomes
        // "CRUN_ID=?" with value "57".
        if(!container.get("PRECAD_ID").equals("")) {
            condition = new String[]{"PRECAD_ID=?"};
            values = new String[]{container.get("PRECAD_ID")};
        } else {
            condition = new String[]{"CRUN_ID=?"};
            values = new String[]{container.get("CRUN_ID")};
        }
        cntrLocal = dao.Get(condition,values);
        dao.CloseConnection();
    }

    private void LoadFotos(){
        ListView listView = (ListView) getActivity().findViewById(R.id.listNEnviadas);
        // If no local container row exists, nothing is listed and the list view keeps whatever
        // adapter it had.
        if(cntrLocal.get("SUCCESS").equals("1")) {
            // get SQL
            dao = new Dao(getActivity());
            dao.setTable("FOTOS");
            dao.setColumns(new String[]{"ID","CONTAINER","FILE_PATH","FILE_NAME","ANO","MES","DIA","HAS_SEND"});
            // The CONTAINER column is matched against the local container row's ID, not the
            // container code. Ordering by ID desc puts the newest photo at index 0.
            fotos = dao.List(new String[]{"CONTAINER=? and HAS_SEND=0"},new String[]{cntrLocal.get("ID")},"ID desc");
            dao.CloseConnection();
            if(fotos != null && fotos.size() > 0) {
                EpButton btn = (EpButton) getActivity().findViewById(R.id.btnEnviarFotos);
                btn.setVisibility(View.VISIBLE);
                list = new ArrayList<HashMap<String,String>>();
                HashMap<String, String> temp;
                for (HashMap<String, String> o : fotos) {
                    temp = new HashMap<String, String>();
                    // The full path is plain concatenation, so FILE_PATH needs its trailing
                    // separator: "/dir/" plus "a.jpg" gives "/dir/a.jpg".
                    temp.put("FOTO_CAMINHO", o.get("FILE_PATH") + o.get("FILE_NAME"));
                    list.add(temp);
                }
                if (list == null) {
                    EpButton btn2 = (EpButton) getActivity().findViewById(R.id.btnEnviarFotos);
                    btn2.setVisibility(View.INVISIBLE);
                    list = new ArrayList<HashMap<String, String>>();
                }
            } else {
                // No unsent photos: the send button is hidden and an empty list is shown.
                EpButton btn3 = (EpButton) getActivity().findViewById(R.id.btnEnviarFotos);
                btn3.setVisibility(View.INVISIBLE);
                list = new ArrayList<HashMap<String, String>>();
            }
            // The "local" argument makes the adapter handle local file paths for these rows.
            adapter = new ImageListAdapter(getActivity(), list, "local");
            adapter.setShowIconRight(true);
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
        // SendFotos runs only from the callable passed to PopUp.Confirm.
        PopUp.Confirm(getActivity(), "Atenção", "Deseja Realmente Enviar a(s) Foto(s)?", new Callable<Void>() {
            @Override
            public Void call() {
                SendFotos();
                return null;
            }
        });
    }
    private void SendFotos(){
        // Sends a reversed copy of fotos so the oldest goes first. fotos stays newest-first, and
        // UnSetFotoSend maps cont_send back into it.
        ArrayList<HashMap<String,String>> envio = new ArrayList<HashMap<String,String>>(fotos);
        Collections.reverse(envio);
        FotoHelper.EnviarFotos(this,envio,container.get("CRUN_ID"),container.get("PRECAD_ID"),container.get("CONTAINER"));
    }
    private void DeleteItem(){
        // pos indexes fotos directly, which works because list was built from fotos in the same
        // order.
        int p = ImageListAdapter.pos;
        final HashMap<String,String> o = fotos.get(p);
        PopUp.Confirm(getActivity(),"Atenção", "Deseja Deletar a Foto?",  new Callable<Void>() {
            @Override
            public Void call() {
                DelItem(o);
                return null;
            }
        });

    }
    /**
     * The database row is deleted first. The file and the gallery entries are removed only when
     * that delete reports SUCCESS "1".
     */
    private void DelItem(HashMap<String,String> o){
        Dao dao = new Dao(getContext());
        dao.setTable("FOTOS");
        HashMap<String,String> result = dao.Delete(new String[]{"ID=?"},new String[]{o.get("ID")});
        dao.CloseConnection();
        if (result.get("SUCCESS").equals("1")) {
            try {
                File f = new File(o.get("FILE_PATH") + o.get("FILE_NAME"));
                f.delete();
                CameraUtils.refreshGallery(getActivity().getApplicationContext(), o.get("FILE_PATH"));
                CameraUtils.refreshGallery(getActivity().getApplicationContext(), o.get("FILE_PATH") + o.get("FILE_NAME"));
            } catch (Exception ex) {
                // A failure to delete the file is only printed; the list still reloads.
                System.out.println("ERRO: " + ex.getMessage());
            }
            // The reload refreshes fotos, so an empty result clears HAS_FOTO on the container.
            LoadFotos();
            if(fotos.size() == 0){
                UnSetContainerFoto();
            }
        }
    }

    /**
     * Recuperar o retorno da camera e realizar o upload
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK) {
                // If the container has no local row yet, FotoHelper.SaveContainer creates one
                // before the photo is saved.
                if(cntrLocal == null || !cntrLocal.get("SUCCESS").equals("1")) {
                    cntrLocal = FotoHelper.SaveContainer(getActivity(),container.get("CRUN_ID"),container.get("PRECAD_ID"),container.get("CONTAINER"));
                }
                if(cntrLocal.get("SUCCESS").equals("1")) {
                    // The photo is uploaded and saved locally against the local container ID, the
                    // gallery is refreshed, and the container is flagged as having photos.
                    FotoHelper.UploadFoto(file);
                    FotoHelper.SaveFoto(getActivity(),cntrLocal.get("ID"),cntrLocal.get("PRECAD_ID"), cntrLocal.get("PRECAD_ID"), file);
                    CameraUtils.refreshGallery(getActivity().getApplicationContext(),file.getAbsolutePath());
                    SetContainerFoto();
                } else {
                    // No local container row could be found or created, so the captured file is
                    // not recorded.
                    PopUp.Alert(getActivity(),"Atenção", "Container Local Não Encontrado!");
                }
            } else {
                // failed to capture image
            }
        }
    }

    /**
     * Abrir a camera para capturar a imagem
     */
    private void CaptureImage(){
        // file is stored before the camera opens so onActivityResult can save it.
        file = FotoHelper.BuildFile(container.get("CONTAINER"));
        FotoHelper.CaptureImage(this,file);
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // A failure reply arrives as null; it leaves its photo unsent but is counted.
        if(object == null || object instanceof  HashMap){
            HashMap<String,String> temp = (HashMap<String,String>) object;
            if(temp != null && Boolean.parseBoolean(temp.get("SUCCESS").toString()) == true) {
                // Setar como enviado no banco
                UnSetFotoSend();
            }
            // After the reply for the last photo in fotos: reload this list, refresh the sent
            // list, clear HAS_FOTO when nothing is left and reset the counter.
            if (cont_send == fotos.size()) {
                LoadFotos();
                FotoResultEnviadasActivity.LoadData();
                // Desmarca o has_foto
                if (fotos == null || fotos.size() == 0) {
                    UnSetContainerFoto();
                }
                // With three photos, replies 1 and 2 raise the count to 2 and then 3. Reply 3
                // marks fotos[0], the newest, then reloads and resets the count. Reply 1 marked
                // fotos[2], the oldest.
                cont_send = 1;
            } else {
                cont_send++;
            }
        }
    }

    // SETAR CONTAINER COMO TENDO FOTO(S)
    private void SetContainerFoto(){
        // Runs only while HAS_FOTO is "0". SUCCESS and ERROR are dropped because they are not
        // CONTAINERS columns, so Update gets only the row's own fields.
        if(cntrLocal.get("HAS_FOTO").equals("0")) {
            dao = new Dao(getActivity());
            dao.setTable("CONTAINERS");
            cntrLocal.remove("ERROR");
            cntrLocal.remove("SUCCESS");

            cntrLocal.put("HAS_FOTO","1");
            dao.Update(cntrLocal);
            dao.CloseConnection();
        }
    }
    /**
     * Unlike SetContainerFoto, this writes HAS_FOTO "0" without checking the current value.
     */
    private void UnSetContainerFoto(){
        // DESMARCAR O CONTAINER COMO TENDO FOTO(S)
        dao = new Dao(getActivity());
        dao.setTable("CONTAINERS");
        cntrLocal.remove("ERROR");
        cntrLocal.remove("SUCCESS");

        cntrLocal.put("HAS_FOTO","0");
        dao.Update(cntrLocal);
        dao.CloseConnection();
    }
    // Marcar no banco uma foto como ja enviada
    private void UnSetFotoSend(){
        // Marks the photo matching the reply just counted; fotos is newest-first, so the
        // cont_send-th oldest sits at index fotos.size() - cont_send.
        dao = new Dao(getActivity());
        dao.setTable("FOTOS");
        HashMap<String,String> o = fotos.get(fotos.size() - cont_send);
        // The flag is also changed in the map inside fotos, which keeps that row until the next
        // LoadFotos.
        o.put("HAS_SEND","1");
        dao.Update(o);
        dao.CloseConnection();
    }
}

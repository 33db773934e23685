/*
 * Shows the photos the server holds for the container in the static container map, and lets the
 * user add more from the camera or from a picker. onStart binds the activity's views and buttons
 * into static fields, then LoadData asks the fotos.asmx FotoList operation for the list, or shows
 * the alert when no container is set. A camera result (request 100) or a picker result (request
 * 300) becomes photo maps that go to FotoHelper.EnviarFotos. Replies land in SetReturnDados: an
 * ObjList rebuilds the list, and a HashMap with SUCCESS true reloads it, as after a FotoDelete.
 * LoadData is static and reads the static views, so it works only after onStart has assigned them.
 */
package com.galvara.appsister.modules.fotos.views;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.CameraUtils;
import com.galvara.appsister.lib.commons.ImageListAdapter;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.modules.fotos.lib.FotoHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class FotoResultFotosActivity extends AsyncFragment {


    public FotoResultFotosActivity() {

    }

    //----------------------------------------------------------------------------------------------
    private static AsyncFragment cntx;
    /**
     * Static views assigned in onStart; LoadData uses them, so calling it earlier meets null
     * fields.
     */
    private static LinearLayout wrapperAlert;
    private static ListView listView;
    public static FloatingActionButton btnFoto = null;
    public static FloatingActionButton btnUpFoto = null;
    /**
     * Current container record; CONTAINER, CRUN_ID and PRECAD_ID are read from it. When it is
     * null, the alert shows and the list and both buttons are hidden.
     */
    public static HashMap<String,String> container;
    private static ImageListAdapter adapter;
    /**
     * Rows of the last FotoList reply, in adapter order; DeleteItem indexes it with
     * ImageListAdapter.pos.
     */
    public static ArrayList<HashMap<String, String>> list;
    /**
     * Sent as TIPO with every photo built in onActivityResult.
     */
    public static String foto_tipo = "GRL";
    //----------------------------------------------------------------------------------------------
    private File file;

    /**
     * Restores the camera target saved by onSaveInstanceState, so a fragment recreated while the
     * camera was open still finds the file; otherwise file stays null and the capture result is
     * dropped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            file = (File) savedInstanceState.getSerializable("file");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes under the same "file" key that onCreate reads back.
        outState.putSerializable("file", file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_ attributes of the root element are not applied
        // by a parent.
        return inflater.inflate(R.layout.activity_foto_result_fotos,null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Kept static so the static LoadData can hand this fragment to each RestOpObjList request.
        cntx = this;
        // Views are looked up through the activity, not this fragment's own view, so the layout
        // must already be attached to the activity by onStart.
        wrapperAlert = (LinearLayout) getActivity().findViewById(R.id.wrapperAlert);
        listView = (ListView) getActivity().findViewById(R.id.listFotos);
        btnFoto = (FloatingActionButton) getActivity().findViewById(R.id.btnAddFoto);
        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureImage();
            }
        });
        btnUpFoto = (FloatingActionButton) getActivity().findViewById(R.id.btnUpFoto);
        btnUpFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFolder();
            }
        });
        // This repeats the visibility logic of LoadData's else branch, but here no request is sent
        // when container is null.
        if(container != null){
            LoadData();
        } else {
            wrapperAlert.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            btnFoto.setVisibility(View.GONE);
            btnUpFoto.setVisibility(View.GONE);
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void LoadData(){
        // With a container, the list and buttons become visible and FotoList is asked for that
        // container's CRUN_ID and PRECAD_ID plus the user's DEPOT_ID.
        if(container != null){
            wrapperAlert.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            btnFoto.setVisibility(View.VISIBLE);
            btnUpFoto.setVisibility(View.VISIBLE);

            RestOpObjList rest = new RestOpObjList(cntx);
            rest.FILE = "fotos.asmx";
            rest.OPERATION_NAME = "FotoList";
            rest.addParam("crun_id",container.get("CRUN_ID"));
            rest.addParam("precad_id", container.get("PRECAD_ID"));
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            // The reply comes back asynchronously, so the list stays as it was until
            // SetReturnDados receives the ObjList.
            rest.execute();
        } else {
            // Without a container, the list is hidden but a FotoList request still goes out with
            // "-2" for both ids and the user's depot.
            wrapperAlert.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            btnFoto.setVisibility(View.GONE);
            btnUpFoto.setVisibility(View.GONE);
            RestOpObjList rest = new RestOpObjList(cntx);
            rest.FILE = "fotos.asmx";
            rest.OPERATION_NAME = "FotoList";
            rest.addParam("crun_id","-2");
            rest.addParam("precad_id", "-2");
            rest.addParam("depot", Program.USER.get("DEPOT_ID"));
            rest.execute();
        }
    }

    /**
     * An ObjList is a FotoList reply and rebuilds the adapter, unless the fragment has left its
     * activity. A HashMap is the reply of another operation, and the list reloads only when
     * SUCCESS parses as true. Boolean.parseBoolean accepts only "true", ignoring case, so "1" does
     * not reload.
     */
    @Override
    public void SetReturnDados(Serializable object) {
        if(object instanceof ObjList) {
            if(getActivity() == null) return;
            ObjList temp = (ObjList) object;
            list = temp.getItens();
            // A fresh adapter is built on every reply, replacing the old one and its callback.
            adapter = new ImageListAdapter(getActivity(),list);
            adapter.setShowIconRight(true);
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call() {
                    // DeleteItem reads the static ImageListAdapter.pos, so that position must be
                    // set before the adapter runs this callback.
                    DeleteItem();
                    return null;
                }
            });
            listView.setAdapter(adapter);
        } else if(object instanceof HashMap){
            HashMap<String,String> temp = (HashMap<String,String>) object;
            // A HashMap without a SUCCESS key throws a NullPointerException at toString.
            if(Boolean.parseBoolean(temp.get("SUCCESS").toString()) == true) {
                LoadData();
            }
        }
    }

    /**
     * Remocao de uma foto
     */
    private void DeleteItem(){
        // The item is fetched now and captured as final, so the confirmation deletes this row even
        // if list is replaced before the user answers.
        int p = ImageListAdapter.pos;
        final HashMap<String,String> o = list.get(p);
        System.out.println(" ========================> ITEM: " + o);
        // DelItem runs only from the callable passed to PopUp.Confirm.
        PopUp.Confirm(getActivity(),"Atenção", "Deseja Deletar a Foto?",  new Callable<Void>() {
            @Override
            public Void call() {
                DelItem(o);
                return null;
            }
        });
    }

    /**
     * Sends FotoDelete with the ids taken from the photo row, but the container code from the
     * static container. A reply whose SUCCESS is true makes SetReturnDados reload the list.
     */
    private void DelItem(final HashMap<String,String> o){
        RestOpObject rest = new RestOpObject(cntx);
        rest.FILE = "fotos.asmx";
        rest.OPERATION_NAME = "FotoDelete";
        rest.addParam("foto_id",o.get("FOTO_ID"));
        rest.addParam("crun_id",o.get("CRUN_ID"));
        rest.addParam("precad_id", o.get("PRECAD_ID"));
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("container",container.get("CONTAINER"));
        rest.addParam("login", Program.USER.get("USUA_LOGIN"));
        rest.execute();
    }

    /**
     * Recuperar o retorno da camera e realizar o upload
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception is printed and shown to the user, and the result is dropped, so nothing is sent.
        try {
            // if the result is capturing Image
            if (requestCode == 100) {
                // file is set by CaptureImage or restored in onCreate; a cancelled capture or a
                // null file sends nothing.
                if (resultCode == getActivity().RESULT_OK && this.file != null) {
                    Date hj = new Date();
                    // The file is uploaded first, then described in a one-item list for
                    // EnviarFotos.
                    FotoHelper.UploadFoto(file);
                    ArrayList<HashMap<String,String>> fotos = new ArrayList<>();
                    HashMap<String,String> foto = new HashMap<>();
                    foto.put("CONTAINER", container.get("CONTAINER"));
                    // Date.getYear counts from 1900 and getMonth starts at 0. For month index 2
                    // the text is "3", one character long, so it becomes "03"; a day of 15 stays
                    // "15".
                    foto.put("ANO",String.valueOf(hj.getYear() + 1900));
                    foto.put("MES",String.valueOf(hj.getMonth() + 1).length() < 2 ? "0" + String.valueOf(hj.getMonth()+1) :  String.valueOf(hj.getMonth() + 1));
                    foto.put("DIA",String.valueOf(hj.getDate()).length() < 2 ? "0" + String.valueOf(hj.getDate()) : String.valueOf(hj.getDate()));
                    // For the camera, FILE_PATH is the storage directory and FILE_NAME the
                    // captured file's name. Picker results instead store the content Uri in
                    // FILE_PATH and a generated name.
                    foto.put("FILE_PATH", CameraUtils.STORAGE_PATH);
                    foto.put("FILE_NAME", file.getName());
                    // HAS_SEND "0" marks each new photo as not yet sent.
                    foto.put("HAS_SEND","0");
                    foto.put("DEPOT",Program.USER.get("DEPOT_ID"));
                    foto.put("TIPO",foto_tipo);
                    fotos.add(foto);
                    FotoHelper.EnviarFotos(this,fotos, container.get("CRUN_ID"),container.get("PRECAD_ID"),container.get("CONTAINER"));
                }

            } else if(requestCode == 300){
                // Foto pela galeria de fotos ou gerenciador de arquivos
                Date hj = new Date();

                // Only picker results get a LOCAL entry, always this fixed "FOLDER" text; camera
                // photos have none.
                String folderName   = "FOLDER";
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    // A single pick arrives in getData and several in getClipData. getData is
                    // taken only without clip data, as some pickers fill it with the first item.
                    if (data.getData() != null && data.getClipData() == null) {
                        ArrayList<HashMap<String,String>> fotos = new ArrayList<>();
                        HashMap<String,String> foto = new HashMap<>();
                        foto.put("LOCAL",folderName);
                        foto.put("CONTAINER", container.get("CONTAINER"));
                        foto.put("ANO",String.valueOf(hj.getYear() + 1900));
                        foto.put("MES",String.valueOf(hj.getMonth() + 1).length() < 2 ? "0" + String.valueOf(hj.getMonth()+1) :  String.valueOf(hj.getMonth() + 1));
                        foto.put("DIA",String.valueOf(hj.getDate()).length() < 2 ? "0" + String.valueOf(hj.getDate()) : String.valueOf(hj.getDate()));
                        foto.put("FILE_PATH", data.getData().toString());
                        // The name comes from CameraUtils.getFileName for this container code, not
                        // from the picked file.
                        foto.put("FILE_NAME",CameraUtils.getFileName(1,container.get("CONTAINER")));
                        foto.put("HAS_SEND","0");
                        foto.put("DEPOT",Program.USER.get("DEPOT_ID"));
                        foto.put("TIPO",foto_tipo);
                        fotos.add(foto);
                        FotoHelper.EnviarFotos(this,fotos, container.get("CRUN_ID"),container.get("PRECAD_ID"),container.get("CONTAINER"));
                        return;
                    } else if (data.getClipData() != null) {
                        // Selecao multipla de fotos
                        ClipData mClipData = data.getClipData();
                        ArrayList<HashMap<String,String>> fotos = new ArrayList<>();
                        // One map per picked item, all sharing the date taken once before the
                        // loop.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            System.out.println(uri.toString());
                            HashMap<String,String> foto = new HashMap<>();
                            foto.put("LOCAL",folderName);
                            foto.put("CONTAINER", container.get("CONTAINER"));
                            foto.put("ANO",String.valueOf(hj.getYear() + 1900));
                            foto.put("MES",String.valueOf(hj.getMonth() + 1).length() < 2 ? "0" + String.valueOf(hj.getMonth()+1) :  String.valueOf(hj.getMonth() + 1));
                            foto.put("DIA",String.valueOf(hj.getDate()).length() < 2 ? "0" + String.valueOf(hj.getDate()) : String.valueOf(hj.getDate()));
                            foto.put("FILE_PATH", uri.toString());
                            // The index prefix keeps the names of one batch distinct even if
                            // getFileName returns the same text on each call, e.g. "0_name" and
                            // "1_name".
                            foto.put("FILE_NAME",i + "_" + CameraUtils.getFileName(1,container.get("CONTAINER")));
                            foto.put("HAS_SEND","0");
                            foto.put("TIPO",foto_tipo);
                            foto.put("DEPOT",Program.USER.get("DEPOT_ID"));
                            fotos.add(foto);
                        }
                        // The whole selection goes out in a single EnviarFotos call.
                        FotoHelper.EnviarFotos(this,fotos, container.get("CRUN_ID"),container.get("PRECAD_ID"),container.get("CONTAINER"));
                    }
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(getActivity(), "Falha ao enviar a foto.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Abrir a camera para capturar a imagem
     */
    private void CaptureImage(){
        // The file is built and stored before the camera opens, because onActivityResult reads
        // this.file under request code 100.
        file = FotoHelper.BuildFile(container.get("CONTAINER"));
        FotoHelper.CaptureImage(this,file);
    }

    private void OpenFolder(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().getPath()), "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 300);
    }

}

/*
 * Shows the photos recorded for one container visit and lets the user take new photos or delete
 * existing ones. onStart wires both capture buttons and calls LoadData, which asks the fotos.asmx
 * FotoList operation for photos matching the CRUN_ID and PRECAD_ID of the static container map and
 * the user's depot. SetReturnDados receives either that list, bound to an ImageListAdapter whose
 * right-icon callback starts a deletion, or a result map that can trigger a reload. A captured
 * image is uploaded and described to FotoHelper in onActivityResult. The container map must be
 * assigned before the fragment starts, because LoadData and CaptureImage read it.
 */
package com.galvara.appsister.modules.entrada_saida_oficina.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.CameraUtils;
import com.galvara.appsister.lib.commons.ImageListAdapter;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.commons.RestOpObject;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpButton;
import com.galvara.appsister.modules.fotos.lib.FotoHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class EntradaSaidaOficinaConsultaResultFotosActivity extends AsyncFragment {

    /**
     * Static and assigned from outside; LoadData, DelItem, onActivityResult and CaptureImage all
     * read it, so it must be non-null before onStart.
     */
    public static HashMap<String, String> container;
    /**
     * Last photo list received; DeleteItem indexes it with the adapter's selected position.
     */
    public static ArrayList<HashMap<String, String>> list;

    /**
     * Target file handed to the camera; CaptureImage sets it and onActivityResult reads it back,
     * skipping the upload when it is null.
     */
    private File file;

    private static ListView listView;
    private static ImageListAdapter adapter;

    /**
     * Static so the static LoadData can build a request whose reply reaches this fragment; each
     * onStart reassigns it.
     */
    private static AsyncFragment cntx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.activity_entrada_saida_oficina_consulta_result_fotos, null);
    }

    @Override
    public void onStart(){

        // Must be set before LoadData below, which passes cntx to the request.
        cntx = this;

        listView = (ListView) getActivity().findViewById(R.id.listFotos);


        EpButton b = (EpButton)getActivity().findViewById(R.id.btnTirarFoto);
        // Captures only when camera permissions are already granted; otherwise it just requests
        // them, so the user has to tap again afterwards.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CameraUtils.checkPermissions(getActivity().getApplicationContext())){
                    CaptureImage();
                }else{
                    CameraUtils.requestPermission(getActivity());
                }
            }
        });

        FloatingActionButton btnAdd = (FloatingActionButton)getActivity().findViewById(R.id.btnAddFoto);
        // Same behaviour as the button above.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CameraUtils.checkPermissions(getActivity().getApplicationContext())){
                    CaptureImage();
                }else{
                    CameraUtils.requestPermission(getActivity());
                }
            }
        });


        LoadData();

        super.onStart();
    }

    /**
     * Sends the list request; the reply arrives in SetReturnDados as an ObjList.
     */
    public static void LoadData(){
        RestOpObjList rest = new RestOpObjList(cntx);
        rest.FILE = "fotos.asmx";
        rest.setOpt("list");
        rest.OPERATION_NAME = "FotoList";
        rest.addParam("crun_id", container.get("CRUN_ID"));

        rest.addParam("precad_id", container.get("PRECAD_ID"));
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));

        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object){

        if(object instanceof ObjList){
            // The reply can arrive after the fragment is detached; without an activity there is no
            // context for the adapter, so the result is dropped.
            if(getActivity() == null) return;
            ObjList result = (ObjList)object;

            list = result.getItens();
            adapter = new ImageListAdapter(getActivity(), list);
            adapter.setShowIconRight(true);
            // The adapter runs this when a row's right icon is tapped; DeleteItem then reads the
            // row from the static ImageListAdapter.pos.
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call(){
                    DeleteItem();
                    return null;
                }
            });
            listView.setAdapter(adapter);
        }else if (object instanceof HashMap){
            HashMap<String, String> result = (HashMap<String, String>)object;

            if(Boolean.parseBoolean(result.get("SUCCESS").toString())){

                if(result.get("OPT").equals("") || result.get("OPT").equals("list")) {
                    LoadData();
                }

            }
        }

    }

    /**
     * The row is resolved before the confirmation, so the deletion acts on the map held in o even
     * if the selected position changes meanwhile.
     */
    private void DeleteItem(){
        int p = ImageListAdapter.pos;
        final HashMap<String,String> o = list.get(p);
        System.out.println(" ========================> ITEM: "+ o );

        PopUp.Confirm(getActivity(), "Atenção", "Deseja Deletar a Foto?", new Callable<Void>() {
            @Override
            public Void call() {
                DelItem(o);
                return null;
            }
        });

    }

    /**
     * The photo, visit and precad ids come from the row itself, the container name from the shared
     * container map, and the depot and login from the logged-in user.
     */
    private void DelItem(HashMap<String, String> o){
        RestOpObject rest = new RestOpObject(cntx);
        rest.FILE = "fotos.asmx";
        rest.OPERATION_NAME = "FotoDelete";
        rest.addParam("foto_id", o.get("FOTO_ID"));
        rest.addParam("crun_id", o.get("CRUN_ID"));
        rest.addParam("precad_id", o.get("PRECAD_ID"));
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.addParam("container", container.get("CONTAINER"));
        rest.addParam("login", Program.USER.get("USUA_LOGIN"));

        rest.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if the result is capturing Image
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK && file != null) {
                Date hj = new Date();
                // successfully captured the image

                FotoHelper.UploadFoto(file);

                ArrayList<HashMap<String,String>> fotos = new ArrayList<>();
                HashMap<String,String> foto = new HashMap<>();
                foto.put("CONTAINER", container.get("CONTAINER"));
                // Date.getYear counts from 1900 and getMonth from 0, so both are shifted; month
                // and day are zero-padded to two digits, so 5 March gives MES "03" and DIA "05".
                foto.put("ANO", String.valueOf(hj.getYear() + 1900));
                foto.put("MES", String.valueOf(hj.getMonth() + 1).length() < 2 ? "0" + String.valueOf(hj.getMonth() + 1) : String.valueOf(hj.getMonth() + 1));
                foto.put("DIA", String.valueOf(hj.getDate()).length() < 2 ? "0" + String.valueOf(hj.getDate()) : String.valueOf(hj.getDate()));
                foto.put("FILE_PATH", CameraUtils.STORAGE_PATH);
                foto.put("FILE_NAME", file.getName());
                foto.put("HAS_SEND", "0");
                foto.put("DEPOT", Program.USER.get("DEPOT_ID"));
                fotos.add(foto);
                System.out.println(foto);
                // The one-element record list is sent together with the container's CRUN_ID,
                // PRECAD_ID and name, and this fragment is passed along as well.
                FotoHelper.EnviarFotos(this, fotos, container.get("CRUN_ID"), container.get("PRECAD_ID"), container.get("CONTAINER"));

            } else if (resultCode == getActivity().RESULT_CANCELED) {
                // user cancelled Image capture
            } else {
                // failed to capture image
            }
        }
    }

    /**
     * Each capture builds a new file from the container value, replacing the previous reference,
     * then starts the camera with this fragment so the result comes back to onActivityResult.
     */
    private void CaptureImage(){
        this.file = FotoHelper.BuildFile(this.container.get("CONTAINER"));
        FotoHelper.CaptureImage(this, file);
    }

}

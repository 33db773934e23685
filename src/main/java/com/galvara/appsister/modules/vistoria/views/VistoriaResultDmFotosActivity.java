/*
 * Fragment that lists the photos of a container's inspection and lets the user take, upload and
 * delete them. The container, list, adapter, list view and cntx are static, which lets the static
 * LoadData run from onStart and again after a successful operation. container is never assigned in
 * this class, so it must hold a value before onStart calls LoadData. SetReturnDados tells a photo
 * list (ObjList) apart from an operation result (HashMap). CaptureImage creates the target file
 * and launches the camera, and onActivityResult with request code 100 uploads that file and sends
 * its metadata.
 */
package com.galvara.appsister.modules.vistoria.views;

import android.app.Activity;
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

public class VistoriaResultDmFotosActivity extends AsyncFragment {

    private File file;
    private static ListView listView ;
    public static HashMap<String, String> container;
    public static ArrayList<HashMap<String, String>> list;
    private static ImageListAdapter adapter;
    private static AsyncFragment cntx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target after the fragment is recreated, so onActivityResult still
        // knows which file the camera wrote.
        if (savedInstanceState != null && this.file == null)
            this.file = (File) savedInstanceState.getSerializable("file");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", this.file);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_vistoria_result_dm_fotos, null);
    }
    @Override
    public void onStart() {
        super.onStart();
        cntx = this;
        listView = (ListView) getActivity().findViewById(R.id.listFotos);
        ((EpButton) getActivity().findViewById(R.id.btnTirarFoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CameraUtils.checkPermissions(getActivity().getApplicationContext()))
                    CaptureImage();
                else
                    CameraUtils.requestPermission(getActivity());
            }
        });
        ((FloatingActionButton) getActivity().findViewById(R.id.btnAddFoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CameraUtils.checkPermissions(getActivity().getApplicationContext()))
                    CaptureImage();
                else
                    CameraUtils.requestPermission(getActivity());
            }
        });
        LoadData();
    }

    /**
     * Passing cntx as the context routes the list result to this fragment's SetReturnDados.
     */
    public static void LoadData() {
        RestOpObjList rest = new RestOpObjList(cntx);
        rest.FILE = "fotos.asmx";
        rest.OPERATION_NAME = "FotoList";
        rest.addParam("crun_id", container.get("CRUN_ID"));
        rest.addParam("precad_id", container.get("PRECAD_ID"));
        rest.addParam("depot", Program.USER.get("DEPOT_ID"));
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        if(object instanceof ObjList) {
            // Drops the list if the fragment is no longer attached to an activity.
            if(getActivity() == null) return;
            ObjList result = (ObjList) object;
            list = result.getItens();
            adapter = new ImageListAdapter(getActivity(), list);
            adapter.setShowIconRight(true);
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call() {
                    DeleteItem();
                    return null;
                }
            });
            listView.setAdapter(adapter);
        }else if (object instanceof HashMap ) {
            HashMap<String, String> result = (HashMap<String, String>) object;
            // A successful operation result, such as from FotoDelete, reloads the list from the
            // server.
            if(Boolean.parseBoolean(result.get("SUCCESS").toString())) {
                LoadData();
            }
        }
    }
    private void DeleteItem() {
        // The row comes from ImageListAdapter.pos as it stands when the callback fires; o is
        // captured before the confirmation, so that row stays fixed.
        int p = ImageListAdapter.pos;
        final HashMap<String, String> o = this.list.get(p);
        System.out.println(" ========================> ITEM: " + o);
        PopUp.Confirm(getActivity(), "Atenção", "Deseja Deletar a Foto?", new Callable<Void>() {
            @Override
            public Void call() {
                DelItem(o);
                return null;
            }
        });
    }
    private void DelItem(HashMap<String, String> o) {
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
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // getMonth is 0-based and getYear counts from 1900. For 5 March, ANO gets 1900 +
                // the year offset, MES becomes "03" and DIA becomes "05", each padded to two
                // digits.
                Date hj = new Date();
                if(this.file != null) {
                    FotoHelper.UploadFoto(this.file);
                    ArrayList<HashMap<String, String>> fotos = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> foto = new HashMap<String, String>();
                    foto.put("CONTAINER", this.container.get("CONTAINER"));
                    foto.put("ANO", String.valueOf(hj.getYear() + 1900));
                    foto.put("MES", (String.valueOf(hj.getMonth() + 1).length() < 2) ? "0" + String.valueOf(hj.getMonth() + 1) : String.valueOf(hj.getMonth() + 1));
                    foto.put("DIA", (String.valueOf(hj.getDate()).length() < 2) ? "0" + String.valueOf(hj.getDate()) : String.valueOf(hj.getDate()));
                    foto.put("FILE_PATH", CameraUtils.STORAGE_PATH);
                    foto.put("FILE_NAME", this.file.getName());
                    foto.put("HAS_SEND", "0");
                    foto.put("DEPOT", Program.USER.get("DEPOT_ID"));
                    fotos.add(foto);
                    System.out.println(foto);
                    FotoHelper.EnviarFotos(this, fotos, this.container.get("CRUN_ID"), this.container.get("PRECAD_ID"), this.container.get("CONTAINER"));
                }
            }
        }
    }
    private void CaptureImage() {
        // Each capture gets a fresh file named from the container, kept in the field until the
        // camera result arrives.
        this.file = FotoHelper.BuildFile(this.container.get("CONTAINER"));
        FotoHelper.CaptureImage(this, this.file);
    }
}

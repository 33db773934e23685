/*
 * Photos tab for the current container. On each start it loads the photo list with
 * "ListFotoContainer". Deleting a row asks for confirmation, then sends "DeleteFotoContainer", and
 * a successful reply reloads the list. The add button captures a camera image into a file; when
 * the camera returns, the file is uploaded and its metadata is sent. The static container must be
 * set before onStart, and cntx is assigned in onStart so that the static LoadData has a context to
 * send requests with.
 */
package com.galvara.appsister.modules.visual_check.views;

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
import com.galvara.appsister.modules.fotos.lib.FotoHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class VisualCheckNavegacaoFotoActivity extends AsyncFragment {
    /**
     * Set by VisualCheckNavegacaoActivity before this fragment is shown; CRUN_ID and CONTAINER are
     * read from it.
     */
    public  static HashMap<String, String> container;
    /**
     * Last loaded photo rows; DeleteItem indexes into this list.
     */
    public  static ArrayList<HashMap<String, String >> list;
    private ListView listView;
    private ImageListAdapter adapter;
    private static AsyncFragment cntx;
    /**
     * Target file of the pending camera capture, kept in the saved state so onActivityResult still
     * finds it if the fragment is recreated while the camera is open.
     */
    private File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            file = (File) savedInstanceState.getSerializable("file");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; its views are looked up later through the
        // activity in onStart.
        View view = inflater.inflate(R.layout.activity_visual_check_navegacao_foto, null);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must be assigned before LoadData, which builds its request from this static reference.
        cntx = this;

        listView = (ListView) getActivity().findViewById(R.id.listFotos);

        FloatingActionButton btnAdd = (FloatingActionButton) getActivity().findViewById(R.id.btnAddFoto);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission, the tap only requests it; the user must tap again to
                // capture.
                if (CameraUtils.checkPermissions(getActivity().getApplicationContext()))
                    CaptureImage();
                else
                    CameraUtils.requestPermission(getActivity());
            }
        });

        // The list is reloaded on every start, including a return from the camera.
        LoadData();
    }

    public static void LoadData() {
        RestOpObjList rest = new RestOpObjList(cntx);
        rest.FILE = "visual_check.asmx";
        rest.OPERATION_NAME = "ListFotoContainer";
        rest.addParam("crun_id", container.get("CRUN_ID"));
        // The list request is sent with an empty token.
        rest.addParam("token", "");
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // ObjList replies carry the photo list; HashMap replies carry the delete result.
        if (object instanceof ObjList) {
            // A reply arriving after the fragment has detached is dropped, because the adapter
            // needs the activity.
            if (getActivity() == null) return;
            ObjList result = (ObjList) object;
            list = result.getItens();

            for (HashMap<String, String> o : list) {
                // Each row also gets its CAMINHO path under the FOTO_CAMINHO key.
                o.put("FOTO_CAMINHO", o.get("CAMINHO"));
            }

            adapter = new ImageListAdapter(getActivity(), list);
            adapter.setShowIconRight(true);
            // The adapter runs this callback to start a deletion.
            adapter.setCallback(new Callable<Void>() {
                @Override
                public Void call() {
                    DeleteItem();
                    return null;
                }
            });
            listView.setAdapter(adapter);
        } else if (object instanceof HashMap) {
            // A true SUCCESS reloads the list; any other value leaves it as it is.
            if(Boolean.parseBoolean(((HashMap<String, String>)object).get("SUCCESS").toString())) {
                LoadData();
            }
        }
    }

    private void DeleteItem() {
        // The row index comes from ImageListAdapter's static pos. The row is captured before the
        // dialog opens, so later changes to pos do not affect the deletion.
        int p = ImageListAdapter.pos;
        final HashMap<String, String> o = list.get(p);
        PopUp.Confirm(getActivity(), "Atenção", "Deseja Deletar a Foto?", new Callable<Void>() {
            @Override
            public Void call() {
                DelItem(o);
                return null;
            }
        });
    }

    private void DelItem(HashMap<String, String > o) {
        RestOpObject rest = new RestOpObject(cntx);
        rest.FILE = "visual_check.asmx";
        rest.OPERATION_NAME = "DeleteFotoContainer";
        // The row's own ID, CRUN_ID and CRUN_NUMERO identify the photo, and the current user's
        // login is sent with them.
        rest.addParam("id", o.get("ID"));
        rest.addParam("crun_id", o.get("CRUN_ID"));
        rest.addParam("container", o.get("CRUN_NUMERO"));
        rest.addParam("login", Program.USER.get("USUA_LOGIN"));
        rest.addParam("token", "121321321");
        rest.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK and a pending file is processed; cancelled captures
        // are ignored.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (file != null) {
                    Date hj = new Date();

                    FotoHelper.UploadFoto(file);

                    ArrayList<HashMap<String, String>> fotos = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> foto = new HashMap<>();
                    foto.put("CONTAINER", container.get("CONTAINER"));
                    foto.put("ANO", String.valueOf(hj.getYear() + 1900));
                    // getMonth is zero-based and padded to two digits; month index 2 becomes "3",
                    // then "03". The day is padded the same way, so 7 becomes "07".
                    foto.put("MES", String.valueOf(hj.getMonth() + 1).length() < 2 ? "0" + String.valueOf(hj.getMonth() + 1) : String.valueOf(hj.getMonth() + 1));
                    foto.put("DIA", String.valueOf(hj.getDate()).length() < 2 ? "0" + String.valueOf(hj.getDate()) : String.valueOf(hj.getDate()));
                    foto.put("FILE_PATH", CameraUtils.STORAGE_PATH);
                    foto.put("FILE_NAME", file.getName());
                    // HAS_SEND starts at "0" for the new photo record.
                    foto.put("HAS_SEND", "0");
                    fotos.add(foto);

                    FotoHelper.EnviarFotosVisual(this, fotos, container.get("CRUN_ID"), "0", container.get("CONTAINER"), Program.USER.get("USUA_LOGIN"));
                }
            }
        }
    }

    private void CaptureImage() {
        // The file name is built from the container number and stored in the field before capture,
        // so onActivityResult can upload it.
        file = FotoHelper.BuildFile(container.get("CONTAINER"));
        FotoHelper.CaptureImage(this, file);
    }
}

/*
 * Fragment that lists the photos already stored on the server for a container. onStart saves this
 * fragment and the list view in static fields, then LoadData runs the FotoList operation of
 * fotos.asmx with the container's CRUN_ID and PRECAD_ID. The ObjList reply is shown through an
 * ImageListAdapter. Because LoadData is static, other code can reload the list, provided
 * SetContainer has been called and onStart has run at least once.
 */
package com.galvara.appsister.modules.fotos.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ImageListAdapter;
import com.galvara.appsister.lib.commons.ObjList;
import com.galvara.appsister.lib.commons.RestOpObjList;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FotoResultEnviadasActivity extends AsyncFragment {
    private static HashMap<String, String> container;
    public static ArrayList<HashMap<String,String>> list;
    /**
     * Static target for request replies, set in onStart; LoadData needs it before it can be
     * called.
     */
    private static AsyncFragment cntx;
    private static ListView listView;

    public static void SetContainer(HashMap<String, String> container) {
        FotoResultEnviadasActivity.container = container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.activity_estimativa_dm_result_fotos_enviadas, null);
        return view;
    }

    @Override
    public void onStart() {
        cntx = this;
        // The list view is looked up in the host activity, so this fragment's layout must already
        // be attached.
        listView = (ListView) getActivity().findViewById(R.id.wrapFotos2);
        LoadData();
        super.onStart();
    }

    public static void LoadData(){
        // The reply returns to the fragment stored in cntx, which is the most recently started
        // instance.
        RestOpObjList rest = new RestOpObjList(cntx);
        rest.FILE = "fotos.asmx";
        rest.OPERATION_NAME = "FotoList";
        rest.addParam("crun_id", container.get("CRUN_ID"));
        rest.addParam("precad_id", container.get("PRECAD_ID"));
        rest.execute();
    }

    @Override
    public void SetReturnDados(Serializable object) {
        // Other result types, and replies that come after the fragment has left its activity, are
        // ignored. list keeps the last loaded photos and is visible to other classes.
        if(object instanceof ObjList){
            if(getActivity() == null) return;
            ObjList result = (ObjList) object;
            list = result.getItens();
            listView.setAdapter(new ImageListAdapter(getActivity(), list));
        }
    }
}

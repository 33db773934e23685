/*
 * Lists the photos already sent for one container. onStart stores this fragment in the static cntx
 * and calls LoadData, which asks the fotos service for the list by CRUN_ID and PRECAD_ID. The
 * reply comes back through SetReturnDados and is shown with an ImageListAdapter.
 */
package com.galvara.appsister.modules.estimativa.views;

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

public class EstimativaDmResultFotosEnviadasActivity extends AsyncFragment
{
	public static HashMap<String,String> container;
	public static ArrayList<HashMap<String,String>> list;
    private ListView listView;
    /**
     * Set in onStart. LoadData is static and uses it as the reply target, so LoadData works only
     * after the fragment has started.
     */
    private static AsyncFragment cntx;
	
	
	public EstimativaDmResultFotosEnviadasActivity()
    {
        super();
    }


	public View onCreateView( LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_estimativa_dm_result_fotos_enviadas, null);
	}


	@Override
	public void onStart()
	{	
		super.onStart();

        System.out.println("CONTAINER: "+container);
		
		cntx=this;
        listView = (ListView)getActivity().findViewById(R.id.wrapFotos2);


        this.LoadData();
	}

 
    /**
     * Can be called from other code to refresh the list. It reads the static container, which must
     * be set first.
     */
    public static void LoadData()
    {
		RestOpObjList rest=new RestOpObjList(cntx);
        rest.FILE="fotos.asmx";
		rest.OPERATION_NAME="FotoList";
		rest.addParam("crun_id", container.get("CRUN_ID"));
		rest.addParam("precad_id", container.get("PRECAD_ID"));
		rest.execute();    	    	
    }


	public void SetReturnDados(Serializable object)
	{
		// Other reply types, and replies that come after the fragment has left its activity, are
		// ignored. Each reply replaces the adapter and does not add to it.
		if(object instanceof ObjList)
		{
			if(getActivity() == null) return;
			final ObjList result=(ObjList)object;
			list=result.getItens();
			
			listView.setAdapter(new ImageListAdapter(getActivity(), list));
		}
	}
}

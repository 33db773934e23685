/*
 * History tab of the removal result. It lists the rows passed through SetList in a
 * ListItemAdapter. Each row shows REM_DATA as its first line and a second line composed from
 * REM_LOCAL_ANT and REM_LOCAL, with no icons. A null or empty list leaves the ListView without an
 * adapter.
 */
package com.galvara.appsister.modules.container.remover.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.commons.ListItemAdapter;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RemoverResultHistoricoActivity extends AsyncFragment {

    /**
     * Static, so the list assigned through SetList is shared by all instances, and the last list
     * set is the one shown.
     */
    public static ArrayList<HashMap<String , String>> list;

    public void SetList (ArrayList<HashMap<String , String>> list){
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_remover_result_historico, null);
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onStart() {
        // Init runs on every start and creates a fresh adapter each time.
        Init();
        super.onStart();
    }

    private void Init() {
        System.out.println(" =================================> LIST: " + list);
        if (list != null && list.size() > 0) {
            // The keys, in this order, make up each row's second line.
            ArrayList<String> values = new ArrayList<String>();
            values.add("REM_LOCAL_ANT");
            values.add("REM_LOCAL");

            // getView() is non-null here, because onCreateView has returned before onStart.
            ListView listView = (ListView) getView().findViewById(R.id.wrapRemocaoHistorico);
            ListItemAdapter adapter = new ListItemAdapter(getContext(), list);
            adapter.setShowIconLeft(false);
            adapter.setShowIconRight(false);
            adapter.setFirstLine("REM_DATA");

            adapter.setCompostSecondLine(values);
            listView.setAdapter(adapter);
        }
    }
}

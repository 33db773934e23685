/*
 * Fragment for the "Posicionamentos" tab of an inventory lookup result. It inflates its own layout
 * and calls LoadData from onStart. Unlike the detail tab, it is given no static data by the
 * hosting activity.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.io.Serializable;

public class SisInventarioConsultaResultPosicionamentoActivity extends AsyncFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_sis_inventario_consulta_result_posicionamento, null);

        return v;
    }

    @Override
    public void onStart() {
        LoadData();
        super.onStart();
    }

    public void LoadData () {

    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

/*
 * Fragment for the "Container" tab of an inventory lookup result. Its static maps are assigned by
 * SisInventarioConsultaResultActivity before the fragment is added. In onStart, LoadData writes
 * twelve values from those maps into text views found in the host activity's layout.
 */
package com.galvara.appsister.modules.sis_inventario.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class SisInventarioConsultaResultDetailActivity extends AsyncFragment {

    /**
     * Public static so the hosting activity can set them; each is one JSON object from the
     * Consulta reply, flattened into strings.
     */
    public static HashMap<String, String> inventario = null;
    public static HashMap<String, String> armador = null;
    public static HashMap<String, String> container = null;
    public static HashMap<String, String> localizacao = null;
    public static HashMap<String, String> type = null;
    public static HashMap<String, String> act_in = null;
    public static HashMap<String, String> moto_in = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_sis_inventario_consulta_result_detail, null);

        return v;
    }

    @Override
    public void onStart() {
        // LoadData runs before the superclass onStart, when the view from onCreateView already
        // exists.
        LoadData();
        super.onStart();
    }

    /**
     * Fills the views only when all seven maps are non-null; otherwise it leaves every view
     * untouched. The entry date drops its last three characters, so a 19-character value is shown
     * as its first 16. A value shorter than three characters would throw
     * StringIndexOutOfBoundsException, and a missing IN_DT_ENTRADA key would throw
     * NullPointerException.
     */
    public void LoadData () {
        if (inventario != null && armador != null && container != null && localizacao != null && type != null &&
                act_in != null && moto_in != null) {

            ((EpTextView) getActivity().findViewById(R.id.detailLocalizacao)).setText(localizacao.get("LOC_LOCAL"));
            ((EpTextView) getActivity().findViewById(R.id.detailContainer)).setText(inventario.get("IN_NUMERO"));
            ((EpTextView) getActivity().findViewById(R.id.detailTipo)).setText(type.get("TYPE_CODE"));
            ((EpTextView) getActivity().findViewById(R.id.detailTara)).setText(container.get("CNTR_TARA"));
            ((EpTextView) getActivity().findViewById(R.id.detailMgw)).setText(container.get("CNTR_MGW"));
            ((EpTextView) getActivity().findViewById(R.id.detailEntrada)).setText(inventario.get("IN_DT_ENTRADA").substring(
                    0, inventario.get("IN_DT_ENTRADA").length()-3));
            ((EpTextView) getActivity().findViewById(R.id.detailQtdDias)).setText(inventario.get("DIAS"));
            ((EpTextView) getActivity().findViewById(R.id.detailArmador)).setText(armador.get("ARM_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailActIn)).setText(act_in.get("ACTVY_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailMotoCpf)).setText(moto_in.get("MOTOR_CPF"));
            ((EpTextView) getActivity().findViewById(R.id.detailMotoNome)).setText(moto_in.get("MOTOR_NOME"));
            ((EpTextView) getActivity().findViewById(R.id.detailPlacaIn)).setText(inventario.get("PLACA_IN"));
        }
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

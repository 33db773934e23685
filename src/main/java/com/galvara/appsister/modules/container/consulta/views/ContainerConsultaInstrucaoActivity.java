/*
 * Fragment that fills four text fields (container number, date, type and text) from an instruction
 * map passed in through setInstrucao before the fragment starts.
 */
package com.galvara.appsister.modules.container.consulta.views;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class ContainerConsultaInstrucaoActivity extends AsyncFragment {
    /**
     * Static, so the map set on any instance is the one every instance reads.
     */
    private static HashMap<String, String> instrucao;

    public void setInstrucao(HashMap<String, String> i) {
        instrucao = i;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_consulta_instrucao, null);
    }

    @Override
    public void onStart() {
        // Filled on each start, after the layout is attached, because the fields are looked up
        // through the host activity.
        LoadData();
        super.onStart();
    }

    /**
     * Needs instrucao set with all four keys. In INST_TEXTO, each CR LF pair becomes <BR> so that
     * Html.fromHtml keeps the line breaks instead of folding them into spaces; a bare LF is left
     * unchanged.
     */
    public void LoadData() {
        ((EpTextView) getActivity().findViewById(R.id.detailInstContainer)).setText(instrucao.get("CNTR_NUMERO"));
        ((EpTextView) getActivity().findViewById(R.id.detailDtInstrucao)).setText(instrucao.get("INST_DATA"));
        ((EpTextView) getActivity().findViewById(R.id.detailTipoInstrucao)).setText(instrucao.get("TYPE_INS_NOME"));
        ((EpTextView) getActivity().findViewById(R.id.detailDesc)).setText(Html.fromHtml(instrucao.get("INST_TEXTO").replaceAll("\\r\\n", "<BR>")));
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }
}

/*
 * Shows the estimate summary: inspector, revision date, hour totals and revision. The maps live in
 * static fields, set before display through SetEstimativa and SetTotais. onStart captures the
 * activity and fills the views through the static PreecnheCampos. onSaveInstanceState writes both
 * maps into the bundle, and onCreate and onViewStateRestored read them back to refill the same
 * views. onDestroy clears the static view references only when they still belong to its own
 * activity.
 */
package com.galvara.appsister.modules.estimativa.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.lib.components.EpTextView;

import java.io.Serializable;
import java.util.HashMap;

public class EstimativaDmResultEstimativaDadosActivity extends AsyncFragment {
    /**
     * Both maps are static and shared across instances. PreecnheCampos reads them together with
     * the static activity.
     */
    public static HashMap<String,String> estimativa = null;
    public static HashMap<String,String> totais     = null;
    public static EpTextView fieldQtdHoras;
    public static EpTextView fieldTotalHoras;
    /**
     * Kept static so that the static PreecnheCampos can reach the views.
     */
    private static Activity activity;

    public void SetEstimativa(HashMap<String, String> est) {
        estimativa = est;
    }

    public void SetTotais(HashMap<String, String> totaisx) {
        totais = totaisx;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // On restore the maps come back from the keys written in onSaveInstanceState. The fields
        // are refreshed through the current activity.
        if(savedInstanceState != null) {
            // Unchecked casts: the keys hold the HashMaps written in onSaveInstanceState.
            estimativa = (HashMap<String, String>) savedInstanceState.get("estimativa");
            totais     = (HashMap<String, String>) savedInstanceState.get("totais");
            activity   = getActivity();
        }
        // Views are refilled only when both maps came back. A null map that was saved as null
        // skips the refill.
        if(savedInstanceState != null && estimativa != null && totais != null) {

            ((EpTextView) activity.findViewById(R.id.detailVistoriador)).setText(estimativa.get("FUNC_CODE"));
            ((EpTextView) activity.findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REVISAO"));
            ((EpTextView) activity.findViewById(R.id.detailQtdHoras)).setText(((totais.get("SOMA_QTD_HH").equals("")) ? "0,00" : (totais.get("SOMA_QTD_HH"))));
            ((EpTextView) activity.findViewById(R.id.detailTotalHoras)).setText(((!totais.get("SOMA_HH").equals("")) ? (totais.get("SOMA_HH")) : "0,00"));
            ((EpTextView) activity.findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same restore runs here before super.onCreate, only while the static activity set
        // by an earlier onStart is still held.
        if(savedInstanceState != null) {
            estimativa = (HashMap<String, String>) savedInstanceState.get("estimativa");
            totais     = (HashMap<String, String>) savedInstanceState.get("totais");
        }
        if(savedInstanceState != null && activity != null && estimativa != null && totais != null) {

            ((EpTextView) activity.findViewById(R.id.detailVistoriador)).setText(estimativa.get("FUNC_CODE"));
            ((EpTextView) activity.findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REVISAO"));
            ((EpTextView) activity.findViewById(R.id.detailQtdHoras)).setText(((totais.get("SOMA_QTD_HH").equals("")) ? "0,00" : (totais.get("SOMA_QTD_HH"))));
            ((EpTextView) activity.findViewById(R.id.detailTotalHoras)).setText(((!totais.get("SOMA_HH").equals("")) ? (totais.get("SOMA_HH")) : "0,00"));
            ((EpTextView) activity.findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
        }

        // The parent onCreate runs only after the restore attempt.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_estimativa_dm_result_estimativa_dados, null);
    }

    @Override
    public void onStart() {
        // The activity must be captured before PreecnheCampos, which finds every view through it.
        activity = getActivity();

        fieldQtdHoras    = ((EpTextView) activity.findViewById(R.id.detailQtdHoras));
        fieldTotalHoras  = ((EpTextView) activity.findViewById(R.id.detailTotalHoras));

        PreecnheCampos();
        super.onStart();
    }

    public static void PreecnheCampos() {
        // Fields are filled only when the estimate's "SUCCESS" value is "true". totais is read
        // without a null check, so it must be set whenever that holds.
        if (estimativa != null && estimativa.get("SUCCESS").equals("true")) {
            ((EpTextView) activity.findViewById(R.id.detailVistoriador)).setText(estimativa.get("FUNC_CODE"));
            ((EpTextView) activity.findViewById(R.id.detailDtVistoria)).setText(estimativa.get("ESMT_DT_REVISAO"));
            ((EpTextView) activity.findViewById(R.id.detailQtdHoras)).setText(((totais.get("SOMA_QTD_HH").equals("")) ? "0,00" : (totais.get("SOMA_QTD_HH"))));
            ((EpTextView) activity.findViewById(R.id.detailTotalHoras)).setText(((!totais.get("SOMA_HH").equals("")) ? (totais.get("SOMA_HH")) : "0,00"));
            ((EpTextView) activity.findViewById(R.id.detailRevisao)).setText(estimativa.get("ESMT_REVISAO"));
        }
    }

    @Override
    public void onDestroy() {
        // Clearing only when the static activity is still this fragment's activity keeps a newer
        // instance's references from being wiped.
        if (activity == getActivity()) {
            activity        = null;
            fieldQtdHoras   = null;
            fieldTotalHoras = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void SetReturnDados(Serializable object) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The maps are stored under the keys that both restore paths read back.
        outState.putSerializable("estimativa", estimativa);
        outState.putSerializable("totais", totais);
        super.onSaveInstanceState(outState);
    }
}

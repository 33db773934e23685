/*
 * Turns the JSON reply of an estimate query into an ObjConsultaEstimativa and hands it to
 * SetReturnDados on af when af is set, otherwise on a. A false top-level SUCCESS shows the reply's
 * ERROR text in an alert and hands back null instead. Each section is copied only when its own
 * SUCCESS flag is true. CONTAINER and ESTIMATIVA must be present, while the other sections may be
 * missing.
 */
package com.galvara.appsister.modules.estimativa.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpConsultaOk extends RestOperation {

    public RestOpConsultaOk(AsyncActivity a){
        super(a);
    }

    public RestOpConsultaOk(AsyncFragment af){
        super(af);
    }

    @Override
    public void ProcessResult() {
        try {
            if (debug) System.out.println(" =============================================> CONTENT: " + content);

            ObjConsultaEstimativa obj = new ObjConsultaEstimativa();
            // The request option is copied first so the receiver can tell which query this result
            // answers, even when every section is left null.
            obj.setOpt(opt);

            jsonResponse = new JSONObject(content);

            // getBoolean throws JSONException when SUCCESS is missing or not a boolean, which
            // lands in the catch below.
            if (jsonResponse.getBoolean("SUCCESS")) {

                JSONObject container;

                // getJSONObject throws if CONTAINER is absent, aborting the whole result, unlike
                // the has-guarded sections further down.
                container = jsonResponse.getJSONObject("CONTAINER");
                // Reading SUCCESS through toString and parseBoolean accepts both a JSON boolean
                // and the text "true" in any case; anything else counts as false.
                if (container.has("SUCCESS") && Boolean.parseBoolean(container.get("SUCCESS").toString())) {
                    obj.setContainer(Helper.BuildObjectFromJson(container));
                }

                JSONObject estimativa;

                estimativa = jsonResponse.getJSONObject("ESTIMATIVA");
                if (estimativa.has("SUCCESS") && Boolean.parseBoolean(estimativa.get("SUCCESS").toString())) {
                    obj.setEstimativa(Helper.BuildObjectFromJson(estimativa));
                }

                if(jsonResponse.has("TOTAIS")){
                    JSONObject totais;

                    totais = jsonResponse.getJSONObject("TOTAIS");
                    if (totais.has("SUCCESS") && Boolean.parseBoolean(totais.get("SUCCESS").toString())) {
                        obj.setTotais(Helper.BuildObjectFromJson(totais));
                    }
                }

                if(jsonResponse.has("INSTRUCAO")){
                    JSONObject instrucao;

                    instrucao = jsonResponse.getJSONObject("INSTRUCAO");
                    if (instrucao.has("SUCCESS") && Boolean.parseBoolean(instrucao.get("SUCCESS").toString())) {
                        obj.setInstrucao(Helper.BuildObjectFromJson(instrucao));
                    }
                }

                if(jsonResponse.has("CARGAS")){
                    JSONObject cargas;

                    cargas = jsonResponse.getJSONObject("CARGAS");
                    if (cargas.has("SUCCESS") && Boolean.parseBoolean(cargas.get("SUCCESS").toString())) {
                        // Row sections keep their rows in a RESULTS array; a true SUCCESS without
                        // RESULTS throws JSONException.
                        obj.setCargas(Helper.BuildListFromJson(cargas.getJSONArray("RESULTS")));
                    }
                }

                JSONObject material;

                if (jsonResponse.has("MATERIAL")) {
                    material = jsonResponse.getJSONObject("MATERIAL");
                    if (material.has("SUCCESS") && Boolean.parseBoolean(material.get("SUCCESS").toString())) {
                        obj.setMaterial(Helper.BuildObjectFromJson(material));
                    }
                }

                JSONObject itens;
                if (jsonResponse.has("ITENS")) {
                    if (jsonResponse.has("ITENS")) {
                        itens = jsonResponse.getJSONObject("ITENS");
                        if (itens.has("SUCCESS") && Boolean.parseBoolean(itens.get("SUCCESS").toString())) {
                            obj.setItens(Helper.BuildListFromJson(itens.getJSONArray("RESULTS")));
                        }
                    }
                }

                if (af != null) {af.SetReturnDados(obj);} else {a.SetReturnDados(obj);}
            } else {
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
                if (af != null) {af.SetReturnDados(null);} else {a.SetReturnDados(null);}
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

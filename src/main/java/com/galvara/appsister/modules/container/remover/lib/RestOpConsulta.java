/*
 * Parses the JSON reply of the removal query into a ConsultaRemover and passes it to the owning
 * activity through SetReturnDados. The top-level SUCCESS flag decides whether the object is built
 * or the ERROR text is shown. The CONTAINER, HISTORICO and INSTRUCAO nodes each carry their own
 * SUCCESS flag, and each fills its part of the object only when that flag is true. content and
 * jsonResponse are fields inherited from RestOperation.
 */
package com.galvara.appsister.modules.container.remover.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RestOpConsulta extends RestOperation {
    /**
     * When true, the raw content and the parsed nodes are printed to standard output.
     */
    boolean debug = true;


    public RestOpConsulta(AsyncActivity activity) {
        super(activity);
    }

    /**
     * Parses the query response into a ConsultaRemover and hands it to the activity.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void ProcessResult() {
        ConsultaRemover obj = new ConsultaRemover();

        try {
            // First we verify if was ok
            if (debug) {
                System.out.println(" =============================================> CONTENT: " + content);
            }
            jsonResponse = new JSONObject(content);
            if (jsonResponse.getBoolean("SUCCESS")) {
                JSONObject container = jsonResponse.getJSONObject("CONTAINER");
                if (debug) {
                    System.out.println(" =============================================> container: " + container);
                }
                // A false flag leaves the container null, but the object is still delivered below.
                if (container.getBoolean("SUCCESS")){
                    HashMap<String, String> cntr = Helper.BuildObjectFromJson(container);
                    obj.setContainer(cntr);
                }

                // getJSONObject throws if CONTAINER is absent, whereas HISTORICO and INSTRUCAO are
                // optional and skipped through has().
                if (jsonResponse.has("HISTORICO")) {
                    JSONObject hnode = jsonResponse.getJSONObject("HISTORICO");
                    if (debug) {
                        System.out.println(" =============================================> ESTIMATIVA: " + hnode);
                    }
                    if (hnode.getBoolean("SUCCESS")) {
                        // Each element of the RESULTS array becomes one map in the history list.
                        ArrayList<HashMap<String, String>> historico = Helper.BuildListFromJson(hnode.getJSONArray("RESULTS"));
                        obj.setHistorico(historico);
                    }
                }
                if (jsonResponse.has("INSTRUCAO")) {
                    JSONObject instrucao = jsonResponse.getJSONObject("INSTRUCAO");
                    if (instrucao.getBoolean("SUCCESS")){
                        HashMap<String, String> o = Helper.BuildObjectFromJson(instrucao);
                        obj.setInstrucao(o);
                    }
                }

                // Reached with any mix of the three parts set, even when all three are null.
                activity.SetReturnDados(obj);

            } else {
                // On a false SUCCESS the ERROR text is shown and null is delivered, which
                // RemoverActivity ignores.
                PopUp.Alert(activity, "ATENÇÃO", jsonResponse.getString("ERROR"));
                activity.SetReturnDados(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PopUp.Alert(activity, "ATENÇÃO", e.getMessage());
        }
    }
}

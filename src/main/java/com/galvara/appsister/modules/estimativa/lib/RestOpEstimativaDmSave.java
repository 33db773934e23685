/*
 * Reads the reply to an estimate save. When its RESULT section reports SUCCESS, it hands
 * SetReturnDados a map of three sections, RESULT, ESTIMATIVA and TOTAIS, each as a string map.
 * Otherwise it alerts with the ERROR from RESULT and hands back null; JSON errors only raise an
 * alert.
 */
package com.galvara.appsister.modules.estimativa.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpEstimativaDmSave extends RestOperation {

    public RestOpEstimativaDmSave(AsyncActivity a){
        super(a);
    }

    public RestOpEstimativaDmSave(AsyncFragment af) {
        super(af);
    }

    @Override
    public void ProcessResult() {
        HashMap<String,HashMap<String,String>> result = new HashMap<>();
        HashMap<String,String> save = new HashMap<>();
        HashMap<String,String> itens = new HashMap<>();
        HashMap<String, String> carga = new HashMap<>();
        try {
            if (debug) System.out.println(" =============================================> CONTENT: " + content);

            jsonResponse = new JSONObject(content);

            // Without RESULT, save stays empty, save.get returns null and parseBoolean(null) is
            // false, so the reply is treated as failed and the alert shows a null message.
            if(jsonResponse.has("RESULT")){
                save = Helper.BuildObjectFromJson(jsonResponse.getJSONObject("RESULT"));
            }

            // =========================================================================================
            // ### VERIFICA SE SALVOU CORRETAMENTE
            // =========================================================================================
            if (Boolean.parseBoolean(save.get("SUCCESS"))) {

                // ESTIMATIVA and TOTAIS are read only after a successful save; if either one is
                // missing, JSONException is thrown and no result is returned.
                HashMap<String,String> estimativa = Helper.BuildObjectFromJson(jsonResponse.getJSONObject("ESTIMATIVA"));
                HashMap<String,String> totais = Helper.BuildObjectFromJson(jsonResponse.getJSONObject("TOTAIS"));

                result.put("RESULT",save);
                result.put("ESTIMATIVA",estimativa);
                result.put("TOTAIS",totais);

                if (debug) System.out.println(" =============================================> RESULTS: " + result);

                if (af != null){ af.SetReturnDados(result);} else {a.SetReturnDados(result);}
            } else {
                PopUp.Alert(a,"ATENÇÃO",save.get("ERROR"));
                if (af != null){ af.SetReturnDados(null);} else {a.SetReturnDados(null);}
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

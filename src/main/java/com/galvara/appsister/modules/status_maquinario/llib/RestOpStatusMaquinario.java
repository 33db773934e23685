/*
 * Parses a web service reply for a fragment. When SUCCESS is true, it converts the JSON into a
 * string map and passes it to the fragment's SetReturnDados; otherwise it alerts with ERROR and
 * passes null.
 */
package com.galvara.appsister.modules.status_maquinario.llib;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpStatusMaquinario extends RestOperation {
    /**
     * While true, the raw content and the built map are printed to standard output.
     */
    boolean debug = true;
    public RestOpStatusMaquinario(AsyncFragment activity) {
        super(activity);
    }

    @Override
    public void ProcessResult() {
        try {
            if (debug){
                System.out.println(" =============================================> CONTENT: " +content);
            }
            jsonResponse = new JSONObject(content);
            // getBoolean throws JSONException when SUCCESS is missing or not a boolean, which
            // leads to the catch below.
            if (jsonResponse.getBoolean("SUCCESS")){
                HashMap<String,String> o = Helper.BuildObjectFromJson(jsonResponse);
                if (debug){
                    System.out.println(" =============================================> RESULT: " +o);
                }
                af.SetReturnDados(o);
            }else{
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
                af.SetReturnDados(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }

    }
}

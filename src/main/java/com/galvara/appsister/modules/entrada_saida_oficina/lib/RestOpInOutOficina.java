/*
 * Turns the JSON text of a finished REST call into a result for SetReturnDados. When SUCCESS is
 * true, Helper.BuildObjectFromJson flattens the whole object into a string map and that map is
 * passed on; otherwise the ERROR text is shown in an alert and null is passed.
 */
package com.galvara.appsister.modules.entrada_saida_oficina.lib;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpInOutOficina extends RestOperation {

    boolean debug = true;


    public RestOpInOutOficina(AsyncFragment activity) {
        super(activity);
    }

    @Override
    public void ProcessResult() {
        try {

            if (debug) {
                System.out.println(" =============================================> CONTENT: " + content);
            }

            jsonResponse = new JSONObject(content);
            if (jsonResponse.getBoolean("SUCCESS")) {
                HashMap<String, String> result = Helper.BuildObjectFromJson(jsonResponse);
                if (debug) {
                    System.out.println(" =============================================> RESULT: " + result);
                }
                af.SetReturnDados(result);
            } else {
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
                af.SetReturnDados(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }

}

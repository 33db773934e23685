/*
 * Turns the server's schedule-list reply into a list of string maps and passes it to the owner
 * through SetReturnDados. When SUCCESS is false, it alerts the ERROR text and passes null instead.
 */
package com.galvara.appsister.modules.container.descarga.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpListSchedule extends RestOperation {

    public RestOpListSchedule(AsyncActivity activity) {
        super(activity);
    }
    public RestOpListSchedule(AsyncFragment fragment) {
        super(fragment);
    }

    @Override
    public void ProcessResult() {
        ObjLoadByCode obj = new ObjLoadByCode();
        obj.setSuccess(false);
        try {
            if(debug)
                System.out.println(" =============================================> CONTENT: " + content);

            // Instancia o Objeto JSON de Retorno
            jsonResponse = new JSONObject(content);

            // Verifica Status De Erro Da JSON
            if(jsonResponse.getBoolean("SUCCESS")){

                obj.setSuccess(true);
                // Once SUCCESS is true, RESULTS is mandatory; without it JSONException is thrown,
                // and the owner gets only the alert from the catch, not a list.
                ArrayList<HashMap<String, String>> list = Helper.BuildListFromJson(jsonResponse.getJSONArray("RESULTS"));
                a.SetReturnDados(list);

            }else{
                // Verifica Status De Erro Da JSON
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
                // Null lets the owner tell a refused request apart from a successful one that
                // returned a list.
                a.SetReturnDados(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error no SetReturnDados call happens, so the owner keeps whatever state
            // it had.
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

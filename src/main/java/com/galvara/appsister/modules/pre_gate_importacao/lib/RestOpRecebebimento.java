/*
 * Parses the JSON text in the inherited content field after a REST call, handing the activity an
 * empty map through SetReturnDados when SUCCESS is true. If SUCCESS is false it shows an alert
 * with the server's ERROR text, and if parsing fails it shows the parse message.
 */
package com.galvara.appsister.modules.pre_gate_importacao.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpRecebebimento extends RestOperation {
    boolean debug = true;

    public RestOpRecebebimento(AsyncActivity actv) {
        super(actv);
    }

    @Override
    public void ProcessResult() {
        try{
            if(debug)
                System.out.println(" =============================================> CONTENT: " + this.content);
            this.jsonResponse = new JSONObject(this.content);

            // getBoolean throws JSONException when SUCCESS is missing or not boolean, which lands
            // in the catch and alerts with that message.
            if (this.jsonResponse.getBoolean("SUCCESS")) {
                HashMap<String, String> dados = new HashMap<String, String>();
                this.activity.SetReturnDados(dados);
            } else {
                PopUp.Alert(this.activity, "ATENÇÃO", this.jsonResponse.getString("ERROR"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(this.activity, "ATENÇÃO", e.getMessage());
        }
    }
}

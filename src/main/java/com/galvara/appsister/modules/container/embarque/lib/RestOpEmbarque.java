/*
 * Handles the reply of a call made from a fragment. On SUCCESS it signals completion by passing an
 * empty map to the fragment's SetReturnDados, otherwise it shows the server's ERROR text.
 */
package com.galvara.appsister.modules.container.embarque.lib;

import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpEmbarque extends RestOperation {
    /**
     * Declared here, so this operation prints the raw reply no matter how the inherited flag is
     * set.
     */
    boolean debug = true;
    public RestOpEmbarque(AsyncFragment activity) {
        super(activity);
    }

    @Override
    public void ProcessResult() {
        try {
            if(debug){
                System.out.println(" =============================================> CONTENT: "+this.content);
            }
            jsonResponse = new JSONObject(content);
            if (jsonResponse.getBoolean("SUCCESS")) {
                // The map carries no data and only marks success.
                af.SetReturnDados(new HashMap<String,String>());
            } else {
                PopUp.Alert(a, "ATENÇÃO",  jsonResponse.getString("ERROR"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO",  e.getMessage());
        }

    }
}

/*
 * Handles the reply of the removal request for the fragment that started it. The raw content is
 * parsed, and on a true SUCCESS the whole top-level object is flattened into a string map and
 * handed to that fragment. On failure the ERROR text is shown and null is delivered.
 */
package com.galvara.appsister.modules.container.remover.lib;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpRemover extends RestOperation {
    boolean debug = true;

    public RestOpRemover(AsyncFragment activity) {
        super(activity);
    }

    /**
     * Parses the removal response and hands it to the fragment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void ProcessResult() {
        try {
            // First we verify if was ok
            if (debug) {
                System.out.println(" =============================================> CONTENT: " + content);
            }
            jsonResponse = new JSONObject(content);
            if (jsonResponse.getBoolean("SUCCESS")) {
                // The receiving fragment reads SUCCESS and ERROR from this map as strings.
                HashMap<String, String> o = Helper.BuildObjectFromJson(jsonResponse);
                if (debug) {
                    System.out.println(" =============================================> RESULT: " + o);
                }
                fragment.SetReturnDados(o);

            } else {
                // The alert is shown on activity while the result goes to fragment; both are
                // inherited from RestOperation.
                PopUp.Alert(activity, "ATENÇÃO", jsonResponse.getString("ERROR"));
                fragment.SetReturnDados(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(activity, "ATENÇÃO", e.getMessage());
        }
    }
}

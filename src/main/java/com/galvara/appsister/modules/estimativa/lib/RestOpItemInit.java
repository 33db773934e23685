/*
 * Parses a reply carrying two row lists, RESPONSAVEIS and OFICINAS, into an ObjItemInit and hands
 * it to SetReturnDados on af when set, otherwise on a. A missing or false top-level SUCCESS shows
 * the ERROR text and hands null to a.
 */
package com.galvara.appsister.modules.estimativa.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpItemInit extends RestOperation {

    public RestOpItemInit(AsyncActivity a){
        super(a);
    }

    public RestOpItemInit(AsyncFragment af) {
        super(af);
    }

    @Override
    public void ProcessResult() {
        // Built before parsing, so a section whose SUCCESS is false keeps its empty list.
        ObjItemInit result = new ObjItemInit();

        try {
            if (debug) System.out.println(" =============================================> CONTENT: " + content);

            jsonResponse = new JSONObject(content);

            if(jsonResponse.has("SUCCESS") && Boolean.parseBoolean(jsonResponse.get("SUCCESS").toString())) {
                // Both sections must be present once SUCCESS is true; getJSONObject throws
                // otherwise, and the catch only alerts.
                JSONObject list1 = jsonResponse.getJSONObject("RESPONSAVEIS");
                if (list1.has("SUCCESS") && Boolean.parseBoolean(list1.get("SUCCESS").toString())) {
                    result.setResponsaveis(Helper.BuildListFromJson(list1.getJSONArray("RESULTS")));
                }

                JSONObject list2 = jsonResponse.getJSONObject("OFICINAS");
                if (list2.has("SUCCESS") && Boolean.parseBoolean(list2.get("SUCCESS").toString())) {
                    result.setOficinas(Helper.BuildListFromJson(list2.getJSONArray("RESULTS")));
                }

                if (debug) System.out.println(" =============================================> RESULTS: " + result);

                if (af != null){ af.SetReturnDados(result);} else {a.SetReturnDados(result);}
            } else {
                // getString throws if ERROR is missing, which skips the null hand-back and goes to
                // the catch.
                PopUp.Alert(a,"ATENÇÃO",jsonResponse.getString("ERROR"));
                a.SetReturnDados(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

/*
 * Parses a list reply into a ListLiberacao. The RESULTS array becomes its liberacao list and, when
 * present, the CONTAINERS object becomes its container list. The result goes to the fragment if
 * the task was built from one, otherwise to the activity. When SUCCESS is false it shows the ERROR
 * text in an alert and delivers null; on malformed JSON it only shows an alert.
 */
package com.galvara.appsister.lib.commons;

import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.modules.container.carregar.lib.ListLiberacao;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpList extends RestOperation{

    public RestOpList(AsyncActivity activity){
        super(activity);
    }

    public RestOpList(AsyncFragment fragment){
        super(fragment);
    }

    @Override
    public void ProcessResult(){
        ListLiberacao results = new ListLiberacao();
        try {

            if(debug){
                System.out.println(" =============================================> CONTENT: " + content);
            }

            jsonResponse = new JSONObject(content);

            if(jsonResponse.getBoolean("SUCCESS")){

                results.setLiberacao(Helper.BuildListFromJson(jsonResponse.getJSONArray("RESULTS")));

                // CONTAINERS is optional, so a reply without it leaves the containers field at its
                // default.
                if(jsonResponse.has("CONTAINERS")) {
                    results.setContainers(Helper.BuildObjectListFromJson(jsonResponse.getJSONObject("CONTAINERS")));
                }

                if(debug){
                    System.out.println(" =============================================> RESULTS: " + results);
                }
                if(fragment != null) {
                    fragment.SetReturnDados(results);
                }else {
                    activity.SetReturnDados(results);
                }
            }
            else{
                // The alert uses the activity, which both constructors set, so it also works for
                // tasks built from a fragment.
                PopUp.Alert(activity, "ATENÇÃO", jsonResponse.getString("ERROR"));
                if(fragment != null) {
                    fragment.SetReturnDados(null);
                }else {
                    activity.SetReturnDados(null);
                }
            }

        } catch (JSONException e) {
            // After a parse failure the caller receives neither data nor null.
            e.printStackTrace();
            PopUp.Alert(activity, "ATENÇÃO", e.getMessage());
        }
    }
}

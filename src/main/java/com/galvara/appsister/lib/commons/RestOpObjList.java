/*
 * Parses a reply whose RESULTS array becomes the item list of an ObjList, then hands that ObjList
 * to the fragment or activity that started the task. It follows the same flow as RestOpList,
 * without the optional CONTAINERS part.
 */
package com.galvara.appsister.lib.commons;

import com.galvara.appsister.lib.components.AsyncFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpObjList extends RestOperation{

    public RestOpObjList(AsyncActivity activity){
        super(activity);
    }

    public RestOpObjList(AsyncFragment fragment){
        super(fragment);
    }

    @Override
    public void ProcessResult(){
        ObjList results = new ObjList();
        try {

            if(debug){
                System.out.println(" =============================================> CONTENT: " + content);
            }

            jsonResponse = new JSONObject(content);

            // SUCCESS must be present; a missing key throws JSONException and ends in an alert.
            if(jsonResponse.getBoolean("SUCCESS")){

                results.setItens(Helper.BuildListFromJson(jsonResponse.getJSONArray("RESULTS")));

                if(debug){
                    System.out.println(" =============================================> RESULTS: " + results.getItens());
                }
                if(fragment != null) {
                    fragment.SetReturnDados(results);
                }else {
                    activity.SetReturnDados(results);
                }

            }
            else{
                // On a reported failure the caller receives null, so it must check for null before
                // reading the items.
                PopUp.Alert(activity, "ATENÇÃO", jsonResponse.getString("ERROR"));
                if(fragment != null) {
                    fragment.SetReturnDados(null);
                }else {
                    activity.SetReturnDados(null);
                }
            }

        } catch (JSONException e) {
            // Malformed JSON shows the parse message in an alert and sends no result at all.
            e.printStackTrace();
            PopUp.Alert(activity, "ATENÇÃO", e.getMessage());
        }
    }
}

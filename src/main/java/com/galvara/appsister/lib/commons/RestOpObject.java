/*
 * Converts a reply holding one JSON object into a flat String map, adds OPT (from setOpt) and
 * WS_ONLINE "true", and delivers the map to the fragment or activity. Unlike the other parsers, it
 * accepts objects that have no SUCCESS key. It also runs after a failed call: for the
 * ValidateInstall operation it then reports success with WS_ONLINE "false", so the caller can
 * carry on while the service is unreachable. Replies with SUCCESS false produce an alert and a
 * null result.
 */
package com.galvara.appsister.lib.commons;

import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpObject extends RestOperation{

    /**
     * This is its own copy of opt, written by the overriding setOpt; the inherited opt is left
     * untouched.
     */
    private String opt = "";

    public RestOpObject(AsyncActivity activity){
        super(activity);
    }

    public RestOpObject(AsyncFragment fragment){
        super(fragment);
    }

    @Override
    public void setOpt(String opt){
        this.opt = opt;
    }

    @Override
    public void ProcessResult(){
        HashMap<String,String> result = new HashMap<String, String>();
        if (debug) {
            System.out.println(" =============================================> CONTENT: " + content);
        }

        System.out.println("===> af");
        System.out.println(fragment);

        try {
            // The else branch is reached only for ValidateInstall. For other operations,
            // RestOperation.onPostExecute shows an alert instead of calling ProcessResult when
            // there is an error or the content is empty.
            if(error == null && !content.equals("")){

                jsonResponse = new JSONObject(content);

                // optString returns "" for a missing SUCCESS, so replies without that key skip to
                // the else branch and are treated as plain data objects.
                if(jsonResponse.optString("SUCCESS").equals("true") || jsonResponse.optString("SUCCESS").equals("false")){

                    if(jsonResponse.getBoolean("SUCCESS")){

                        result = Helper.BuildObjectFromJson(jsonResponse);
                        result.put("OPT",this.opt);
                        result.put("WS_ONLINE","true");

                        if(debug){
                            System.out.println(" =============================================> RESULTS: " + result);
                        }

                        if(fragment != null){
                            fragment.SetReturnDados(result);
                        }else {
                            activity.SetReturnDados(result);
                        }

                    }
                    else{
                        if(!jsonResponse.getBoolean("SUCCESS")) {
                            // An ERROR of "1" suppresses the alert, but the caller still receives
                            // null.
                            if(!jsonResponse.getString("ERROR").equals("1")) {
                                PopUp.Alert(activity, "ATENÇÃO", jsonResponse.getString("ERROR"));
                            }
                            if(fragment != null){
                                fragment.SetReturnDados(null);
                            }else {
                                activity.SetReturnDados(null);
                            }
                        }
                    }

                }else{

                    result = Helper.BuildObjectFromJson(jsonResponse);
                    result.put("OPT",this.opt);
                    result.put("WS_ONLINE","true");

                    if(debug){
                        System.out.println(" =============================================> RESULTS: " + result);
                    }

                    if(fragment != null){
                        fragment.SetReturnDados(result);
                    }else {
                        activity.SetReturnDados(result);
                    }

                }
            }else{
                System.out.println(" =============> TEM ERRO E VAI VER SE É VALIDAR O CLIENTE: op => " + OPERATION_NAME);
                // A failed ValidateInstall is reported as a success with WS_ONLINE "false". It is
                // delivered to the activity even when the task came from a fragment.
                if(OPERATION_NAME.equals("ValidateInstall")){
                    result.put("SUCCESS","true");
                    result.put("ERROR","");
                    result.put("OPT",this.opt);
                    result.put("WS_ONLINE","false");
                    activity.SetReturnDados(result);
                }
            }

        } catch (JSONException e) {
            // On a parse error the activity receives the map as built so far, which is the empty
            // initial map unless the failure came after BuildObjectFromJson.
            activity.SetReturnDados(result);
            PopUp.Alert(activity, "ATENÇÃO", e.getMessage());
        }
    }
}

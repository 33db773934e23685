/*
 * Gathers two totals lists from one reply into a map keyed TOTAIS_CNTR_CARGA and TOTAIS_ARM_CARGA,
 * each built by Helper.BuildListFromJson from that section's RESULTS array. Both sections must be
 * present. If either reports SUCCESS false, the top-level ERROR text is alerted and no map is
 * returned. Missing sections alert and return null, while a JSON failure only alerts.
 */
package com.galvara.appsister.modules.container.carregar.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpTotais extends RestOperation {


    public RestOpTotais(AsyncActivity a) {
        super(a);
    }

    public RestOpTotais(AsyncFragment af) {
        super(af);
    }

    @Override
    public void ProcessResult() {

        HashMap<String,ArrayList<HashMap<String,String>>> obj = new HashMap<>();

        try {
            if (debug) System.out.println(" =============================================> CONTENT: " + content);
            jsonResponse = new JSONObject(content);

            if (jsonResponse.has("TOTAIS_CNTR_CARGA")&&jsonResponse.has("TOTAIS_ARM_CARGA")) {
                // An empty error means both sections succeeded. A failing section reads ERROR from
                // the outer reply, not from the section itself, and throws into the catch when the
                // outer reply lacks it.
                String error = "";
                JSONObject totais1 = jsonResponse.getJSONObject("TOTAIS_CNTR_CARGA");
                JSONObject totais2 = jsonResponse.getJSONObject("TOTAIS_ARM_CARGA");

                if (totais1.getBoolean("SUCCESS")) {
                    ArrayList<HashMap<String, String>> list = Helper.BuildListFromJson(totais1.getJSONArray("RESULTS"));
                    obj.put("TOTAIS_CNTR_CARGA",list);
                }else{
                    error = jsonResponse.getString("ERROR");
                }

                if (totais2.getBoolean("SUCCESS")){
                    ArrayList<HashMap<String,String>> list = Helper.BuildListFromJson(totais2.getJSONArray("RESULTS"));
                    obj.put("TOTAIS_ARM_CARGA",list);
                }else{
                    error = jsonResponse.getString("ERROR");
                }

                // An ERROR value that is itself empty keeps error empty, so the map is returned
                // without the failed section's key.
                if (error.equals("")){
                    af.SetReturnDados(obj);
                }else{
                    PopUp.Alert(a, "ATENÇÃO", error);
                }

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

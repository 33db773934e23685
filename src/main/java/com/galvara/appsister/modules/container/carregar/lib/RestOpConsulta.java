/*
 * Reads a container lookup reply and always ends in SetReturnDados, with either a map or null.
 * Under a true top-level SUCCESS, the nested CONTAINER fields become a map when its own SUCCESS is
 * true, and an optional INSTRUCAO adds its text and type name to that map. A false top-level
 * SUCCESS or a JSON failure shows an alert and returns null.
 */
package com.galvara.appsister.modules.container.carregar.lib;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpConsulta extends RestOperation {

    boolean debug = true;

    public RestOpConsulta(AsyncFragment af) {
        super(af);
    }

    @Override
    public void ProcessResult() {



        try {

            if (debug) System.out.println(" =============================================> CONTENT: " + content);
            jsonResponse = new JSONObject(content);

            if (jsonResponse.getBoolean("SUCCESS")) {
                // Stays null when the nested CONTAINER reports failure, so the fragment receives
                // null even though the outer reply succeeded. CONTAINER itself must be present, or
                // getJSONObject throws.
                HashMap<String,String> cntr = null;
                JSONObject container = jsonResponse.getJSONObject("CONTAINER");

                if (debug) System.out.println(" =============================================> container: " + container);

                if (container.getBoolean("SUCCESS")) {
                    cntr = Helper.BuildObjectFromJson(container);
                }

                if(jsonResponse.has("INSTRUCAO")){
                    JSONObject instrucao = jsonResponse.getJSONObject("INSTRUCAO");
                    if (cntr != null && instrucao.getBoolean("SUCCESS")) {
                        // toString turns a JSON null into the text "null". A missing INST_TEXTO or
                        // TYPE_INS_NOME throws into the catch, which returns null.
                        cntr.put("INSTRUCAO",instrucao.get("INST_TEXTO").toString());
                        cntr.put("TYPE_INS_NOME",instrucao.get("TYPE_INS_NOME").toString());
                    }
                }



                af.SetReturnDados(cntr);

            } else {

               // A top-level failure shows an alert and also returns null to the fragment, as a
               // JSON error does.
               PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
                af.SetReturnDados(null);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
            af.SetReturnDados(null);
        }



    }

}

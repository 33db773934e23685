/*
 * Builds a ConsultaContainer that holds only the pending and already-unloaded lists from a totals
 * reply, and hands it to the owning fragment. Unlike the container lookup, it never checks a
 * top-level SUCCESS flag: both sections are optional, and a section whose own SUCCESS is false is
 * skipped. An empty or partial object is therefore still delivered.
 */
package com.galvara.appsister.modules.container.descarga.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpTotaisSchedule extends RestOperation {

    public RestOpTotaisSchedule(AsyncActivity activity) {
        super(activity);
    }
    public RestOpTotaisSchedule(AsyncFragment fragment) {
        super(fragment);
    }

    @Override
    public void ProcessResult() {
        // Number, container, schedule and precadastro are never set here, so a receiver should
        // read only the two lists.
        ConsultaContainer obj = new ConsultaContainer();
        try {
            if(debug)
                System.out.println(" =============================================> CONTENT: " + content);

            // Instancia o Objeto JSON de Retorno
            jsonResponse = new JSONObject(content);

            // Json - ADESCARREGAR
            if(jsonResponse.has("ADESCARREGAR")) {
                JSONObject adescarregar = jsonResponse.getJSONObject("ADESCARREGAR");
                // A present section without a SUCCESS key throws JSONException, and then nothing
                // is delivered.
                if (adescarregar.getBoolean("SUCCESS") == true) {
                    if (debug)
                        System.out.println(" =============================================> adescarregar: " + adescarregar);
                    ArrayList<HashMap<String, String>> list = Helper.BuildListFromJson(adescarregar.getJSONArray("RESULTS"));
                    obj.setaDescarregar(list);
                }
            }
            // ============================================================
            // Json - DESCARREGADOS
            if(jsonResponse.has("DESCARREGADOS")) {
                JSONObject descarregados = jsonResponse.getJSONObject("DESCARREGADOS");
                if (descarregados.getBoolean("SUCCESS") == true) {
                    if (debug)
                        System.out.println(" =============================================> descarregados: " + descarregados);
                    ArrayList<HashMap<String, String>> list = Helper.BuildListFromJson(descarregados.getJSONArray("RESULTS"));
                    obj.setDescarregados(list);
                }
            }

            // Reached whenever the content parses. For example, the reply {} still delivers an
            // object with both lists unset.
            af.SetReturnDados(obj);

        } catch (JSONException e) {
            e.printStackTrace();
            // The alert uses the activity reference a, while success is reported to the fragment
            // af.
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

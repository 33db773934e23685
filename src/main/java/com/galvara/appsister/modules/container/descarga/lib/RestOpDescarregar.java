/*
 * Interprets the server reply to an unload request. On a top-level SUCCESS it signals the owning
 * fragment with an empty map; otherwise it shows the server's ERROR text and sends no callback.
 */
package com.galvara.appsister.modules.container.descarga.lib;

import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpDescarregar extends RestOperation{

    /**
     * Declared here and always true, so every reply's content is printed to standard output for
     * this operation.
     */
    boolean debug = true;

    public RestOpDescarregar(AsyncFragment fragment) {
        super(fragment);
    }

    @Override
    public void ProcessResult() {

        try {
            if(debug)
                System.out.println(" =============================================> CONTENT: " + content);

            // Instancia o Objeto JSON de Retorno
            jsonResponse = new JSONObject(content);

            // Verifica Status De Erro Da JSON
            if(jsonResponse.getBoolean("SUCCESS")){
                // The map carries no data; its arrival is the success signal, and it goes to the
                // fragment af, not the activity.
                af.SetReturnDados(new HashMap<String, String>());
            }else{
                // Verifica Status De Erro Da JSON
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure or a missing SUCCESS key only produces an alert; the fragment is
            // never called back.
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

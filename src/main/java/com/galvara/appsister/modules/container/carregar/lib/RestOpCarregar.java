/*
 * Handles a load reply. When SUCCESS is true, it passes a newly constructed ConsultaContainer,
 * holding none of the reply's data, to SetReturnDados; otherwise it alerts with the ERROR text. A
 * JSON failure, including a missing SUCCESS key, alerts with the exception message, and neither
 * failure path calls SetReturnDados.
 */
package com.galvara.appsister.modules.container.carregar.lib;

import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.modules.container.consulta.lib.ConsultaContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpCarregar extends RestOperation {

    boolean debug = true;

    public RestOpCarregar(AsyncFragment af) {
        super(af);
    }

    @Override
    public void ProcessResult() {



        try {

            if (debug) System.out.println(" =============================================> CONTENT: " + content);
            jsonResponse = new JSONObject(content);

            if (jsonResponse.getBoolean("SUCCESS")) {

                af.SetReturnDados(new ConsultaContainer());

            } else {

               PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }



    }

}

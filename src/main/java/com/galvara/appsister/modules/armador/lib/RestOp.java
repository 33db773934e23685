/*
 * Turns the reply text in content into an ObjLoadByCode tagged "armador" and passes it to
 * SetReturnDados. When SUCCESS is true, the reply's fields fill its container map; otherwise its
 * error holds the ERROR text. A parse failure, or a missing SUCCESS or ERROR key, skips
 * SetReturnDados and shows an alert with the exception message instead.
 */
package com.galvara.appsister.modules.armador.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOp extends RestOperation {

    boolean debug = true;

    public RestOp(AsyncActivity a){
        super(a);
    }

    public RestOp(AsyncFragment a){
        super(a);
    }

    @Override
    public void ProcessResult() {

        ObjLoadByCode obj = new ObjLoadByCode();

        // Set before parsing so that an object handed on from the failure branch reports success
        // false.
        obj.setSuccess(false);

        try {
            if (debug) System.out.println(" =============================================> CONTENT: " + content);
            obj.setOpt("armador");
            jsonResponse = new JSONObject(content);
            if (jsonResponse.getBoolean("SUCCESS")){

                obj.setSuccess(true);
                HashMap<String,String> cntr = Helper.BuildObjectFromJson(jsonResponse);
                obj.setContainer(cntr);

                af.SetReturnDados(obj);

            }else{

                obj.setError(jsonResponse.getString("ERROR"));
                af.SetReturnDados(obj);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // No result object is delivered on this path, so the caller only sees the alert.
            PopUp.Alert(af.getActivity(), "ATENÇÃO", e.getMessage());
        }
    }

}

/*
 * Turns a list reply into a list of string maps built from RESULTS and passes it to the caller's
 * SetReturnDados. On a server failure it shows ERROR and passes null, and on a parse error it only
 * shows an alert.
 */
package com.galvara.appsister.modules.container.embarque.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.ObjLoadByCode;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpListSchedule extends RestOperation {

    public RestOpListSchedule(AsyncActivity activity) {
        super(activity);
    }

    public RestOpListSchedule(AsyncFragment activity) {
        super(activity);
    }

    @Override
    public void ProcessResult() {
        // obj only records the success flag and is never handed back, because the caller receives
        // the list itself.
        ObjLoadByCode obj = new ObjLoadByCode();
        obj.setSuccess(false);
        try {
            if(debug){
                System.out.println(" =============================================> CONTENT: "+this.content);
            }

            jsonResponse = new JSONObject(content);
            if (jsonResponse.getBoolean("SUCCESS")) {
                obj.setSuccess(true);
                ArrayList<HashMap<String,String>> list = Helper.BuildListFromJson(jsonResponse.getJSONArray("RESULTS"));
                a.SetReturnDados(list);
            } else {
                PopUp.Alert(a, "ATENÇÃO",  jsonResponse.getString("ERROR"));
                a.SetReturnDados(null);
            }

        } catch (JSONException e) {
            // A missing RESULTS array or malformed reply ends here, so the caller receives neither
            // a list nor null.
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO",  e.getMessage());
        }

    }
}

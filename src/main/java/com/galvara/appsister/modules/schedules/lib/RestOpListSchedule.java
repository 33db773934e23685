/*
 * Parses the JSON reply of a list request and hands the rows to whichever fragment or activity
 * started it. A true SUCCESS turns RESULTS into a list of string maps through
 * Helper.BuildListFromJson. A false one shows the ERROR text and delivers null.
 */
package com.galvara.appsister.modules.schedules.lib;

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

        ObjLoadByCode obj = new ObjLoadByCode();
        obj.setSuccess(false);

        try {

            if (debug) System.out.println(" =============================================> CONTENT: " + content);

            jsonResponse = new JSONObject(content);

            if (jsonResponse.getBoolean("SUCCESS")) {

                obj.setSuccess(true);

                ArrayList<HashMap<String,String>> list =
                        Helper.BuildListFromJson(jsonResponse.getJSONArray("RESULTS"));


                // A fragment receiver, when set, takes precedence and the activity is not called.
                if ( af!= null) {
                    af.SetReturnDados(list);
                }
                else {
                    a.SetReturnDados(list);
                }



            }
            else {
                // The server's message is shown first, then null is delivered so the receiver can
                // tell a failure from a list.
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
                if ( af!= null) {
                    af.SetReturnDados(null);
                }
                else {
                    a.SetReturnDados(null);
                }
            }


        } catch (JSONException e) {
            // Bad JSON, or a reply without SUCCESS, only shows the message; neither receiver is
            // called, so the screen keeps what it had.
            e.printStackTrace();

            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }

    }


}

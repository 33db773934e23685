/*
 * Parses the JSON reply of the container query into a ConsultaContainer and passes it to the
 * caller through a.SetReturnDados. The top-level SUCCESS flag gates everything. Inside it, the
 * CONTAINER, SCHEDULE, AEMBARCAR and EMBARCADOS sections are each copied only when their own
 * SUCCESS flag is true. The container number comes from the request parameter, not from the reply,
 * so it is set even when no container record exists. A container error other than the not-found
 * message shows an alert and holds back the result, while a malformed reply only shows an alert.
 */
package com.galvara.appsister.modules.container.embarque.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpConsultaContainer extends RestOperation {

    public RestOpConsultaContainer(AsyncActivity activity) {
        super(activity);
    }

    public RestOpConsultaContainer(AsyncFragment activity) {
        super(activity);
    }

    @Override
    public void ProcessResult() {
        ConsultaContainer obj = new ConsultaContainer();
        obj.setNumero(params.get("container"));
        try {
            if(debug){
                System.out.println(" =============================================> CONTENT: "+this.content);
            }
            // Stays 0 unless the container section reports a real failure. The later sections are
            // still parsed, but when error is 1 the assembled object is thrown away at the end.
            int error=0;
            jsonResponse = new JSONObject(content);
            if (jsonResponse.getBoolean("SUCCESS")) {
                JSONObject container = jsonResponse.getJSONObject("CONTAINER");
                // "no record found" is not treated as an error
                if((!container.getBoolean("SUCCESS")) && (!container.getBoolean("SUCCESS") && !container.getString("ERROR").equals("Nenhum Registro Encontrado!"))) {
                    error=1;
                    PopUp.Alert(a, "ATENÇÃO",  container.getString("ERROR"));
                } else {
                    if(debug){
                        System.out.println(" =============================================> container: "+container);
                    }
                    if(container.getBoolean("SUCCESS")){
                        HashMap<String, String> cntr = Helper.BuildObjectFromJson(container);
                        obj.setContainer(cntr);
                    }
                }

                JSONObject schedule = jsonResponse.getJSONObject("SCHEDULE");
                if(schedule.getBoolean("SUCCESS")){
                    if(debug){
                        System.out.println(" =============================================> schedule: "+schedule);
                    }
                    HashMap<String, String> sche = Helper.BuildObjectFromJson(schedule);
                    obj.setSchedule(sche);
                }

                // A reply without an AEMBARCAR key leaves the to-load list unset instead of
                // failing the whole parse.
                if(jsonResponse.has( "AEMBARCAR") && jsonResponse.get( "AEMBARCAR" )!= null){
                    JSONObject adescarregar = jsonResponse.getJSONObject("AEMBARCAR");
                    if(adescarregar.getBoolean("SUCCESS")){
                        if(debug){
                            System.out.println(" =============================================> adescarregar: "+adescarregar);
                        }
                        ArrayList<HashMap<String,String>> list = Helper.BuildListFromJson(adescarregar.getJSONArray("RESULTS"));
                        obj.setaDescarregar(list);
                    }
                }

                if(jsonResponse.has( "EMBARCADOS") && jsonResponse.get( "EMBARCADOS" )!= null){
                    JSONObject descarregados = jsonResponse.getJSONObject("EMBARCADOS");
                    if(descarregados.getBoolean("SUCCESS")){
                        if(debug){
                            System.out.println(" =============================================> descarregados: "+descarregados);
                        }
                        ArrayList<HashMap<String,String>> list = Helper.BuildListFromJson(descarregados.getJSONArray("RESULTS"));
                        obj.setDescarregados(list);
                    }
                }

                // With error 1 the caller gets no SetReturnDados call at all, unlike the top-level
                // failure branch below, which passes null.
                if(error==0){
                    a.SetReturnDados(obj);
                }

            } else {
                PopUp.Alert(a, "ATENÇÃO",  jsonResponse.getString("ERROR"));
                a.SetReturnDados(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO",  e.getMessage());
        }

    }
}

/*
 * Parses the server reply to a container lookup into a ConsultaContainer and passes it to the
 * owning activity through SetReturnDados. ProcessResult reads the inherited content string and
 * params, checks the top-level SUCCESS flag, then fills the object one section at a time:
 * CONTAINER, SCHEDULE and PRECADASTRO as single maps, ADESCARREGAR and DESCARREGADOS as lists. A
 * section whose own SUCCESS is false is left unset instead of failing the whole reply. A JSON
 * parse error or a missing required key ends in an alert, and SetReturnDados is not called.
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

public class RestOpConsultaContainer extends RestOperation {

    public RestOpConsultaContainer(AsyncActivity activity) {
        super(activity);
    }
    public RestOpConsultaContainer(AsyncFragment fragment) {
        super(fragment);
    }

    @Override
    public void ProcessResult() {
        ConsultaContainer obj = new ConsultaContainer();
        // The number comes from the request parameters, not the reply, so the result carries it
        // even when the CONTAINER section found nothing.
        obj.setNumero(params.get("container"));
        try {
            if(debug)
                System.out.println(" =============================================> CONTENT: " + content);

            // Instancia o Objeto JSON de Retorno
            jsonResponse = new JSONObject(content);

            // Verifica Status De Erro Da JSON
            if(jsonResponse.getBoolean("SUCCESS")){

                boolean error = false;

                // Json - Container
                JSONObject container = jsonResponse.getJSONObject("CONTAINER");
                // A failed CONTAINER section is fatal only when its error text differs from
                // 'Nenhum Registro Encontrado!'. A not-found container still lets the other
                // sections load and the result be delivered without a container map. A failed
                // section with no ERROR key throws JSONException and goes to the catch.
                if(!container.getBoolean("SUCCESS") && container.getBoolean("SUCCESS") == false && !container.getString("ERROR").equals("Nenhum Registro Encontrado!")){
                    error = true;
                    // Verifica Status De Erro Da JSON Abaixo
                    PopUp.Alert(a, "ATENÇÃO", container.getString("ERROR"));
                }else{
                    if(debug)
                        System.out.println(" =============================================> container: " + container);
                    // Only a successful section is copied, so on not-found getContainer stays
                    // unset.
                    if(container.getBoolean("SUCCESS") == true){
                        HashMap<String,String> cntr = Helper.BuildObjectFromJson(container);
                        obj.setContainer(cntr);
                    }
                }
                // ============================================================
                // Json - Schedule
                JSONObject schedule = jsonResponse.getJSONObject("SCHEDULE");
                if(schedule.getBoolean("SUCCESS") == true){
                    if(debug)
                        System.out.println(" =============================================> schedule: " + schedule);
                    HashMap<String,String> sche = Helper.BuildObjectFromJson(schedule);
                    obj.setSchedule(sche);
                }
                // ============================================================
                // Json - ADESCARREGAR
                if(jsonResponse.has("ADESCARREGAR")) {
                    JSONObject adescarregar = jsonResponse.getJSONObject("ADESCARREGAR");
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
                // ============================================================
                // Json - PRECADASTRO
                JSONObject precadastro = jsonResponse.getJSONObject("PRECADASTRO");
                // PRECADASTRO is read with getJSONObject and no has() check, so a reply without it
                // fails entirely through the catch.
                if(precadastro.getBoolean("SUCCESS") == true){
                    if(debug)
                        System.out.println(" =============================================> precadastro: " + precadastro);
                    HashMap<String,String> precad = Helper.BuildObjectFromJson(precadastro);
                    obj.setPrecadastro(precad);
                }
                // ============================================================

                if(error == false){
                    // After a fatal CONTAINER error the alert has already been shown and the
                    // caller receives nothing.
                    a.SetReturnDados(obj);
                }

            }else{
                // Verifica Status De Erro Da JSON
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
                // Null marks a refused lookup; DescargaActivity.SetReturnDados ignores null, so
                // the user stays on the search screen.
                a.SetReturnDados(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Covers malformed content and missing mandatory keys; only the exception message is
            // shown.
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

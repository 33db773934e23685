/*
 * Turns a reply holding one JSON object into an ObjLoadByCode and hands it to the owning fragment
 * or activity. ProcessResult is called from RestOperation.onPostExecute once the call has returned
 * content. It tags the result with a kind derived from FILE, falling back to the value passed to
 * setOpt. It then reads SUCCESS to fill in either the record or the error text.
 */
package com.galvara.appsister.lib.commons;

import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestOpGetByCode extends RestOperation{

    /**
     * This field shadows the inherited debug flag and starts with the same value.
     */
    boolean debug = Program.DEBUG;
    /**
     * This is separate from the inherited opt. setOpt below writes this one, and ProcessResult
     * reads it only when FILE matches none of the known service files.
     */
    private String opt = "";

    public RestOpGetByCode(AsyncActivity activity){
        super(activity);
    }

    public RestOpGetByCode(AsyncFragment fragment){
        super(fragment);
    }

    @Override
    public void setOpt(String opt){
        this.opt = opt;
    }

    @Override
    public void ProcessResult(){
        ObjLoadByCode obj = new ObjLoadByCode();
        obj.setSuccess(false);

        try {
            if(debug){
                System.out.println(" =============================================> CONTENT: " + content);
            }

            // For example, FILE "armador.asmx" yields opt "armador" whatever setOpt received.
            if(FILE.equals("container_tipo.asmx")){
                obj.setOpt("tipo");
            }else if(FILE.equals("armador.asmx")) {
                obj.setOpt("armador");
            }else if(FILE.equals("deposito.asmx")) {
                obj.setOpt("deposito");
            }else if(FILE.equals("transportadora.asmx")) {
                obj.setOpt("transportadora");
            }else if(FILE.equals("motorista.asmx")) {
                obj.setOpt("motorista");
            }else if(FILE.equals("precadastro.asmx")) {
                obj.setOpt("precadastro");
            }else{
                obj.setOpt(this.opt);
            }

            // getBoolean throws JSONException when SUCCESS is missing or is neither a boolean nor
            // a "true"/"false" string. That lands in the catch, which shows an alert instead of
            // delivering data.
            jsonResponse = new JSONObject(content);
            if(jsonResponse.getBoolean("SUCCESS")){

                obj.setSuccess(true);
                HashMap<String,String> cntr = Helper.BuildObjectFromJson(jsonResponse);
                obj.setContainer(cntr);

                // When the task was built from a fragment, only the fragment receives the result.
                if(fragment != null) {
                    fragment.SetReturnDados(obj);
                }else {
                    activity.SetReturnDados(obj);
                }

            }else{
                // On failure the delivered object keeps success false and carries the server's
                // ERROR text.
                obj.setError(jsonResponse.getString("ERROR"));

                if(fragment != null) {
                    fragment.SetReturnDados(obj);
                }else {
                    activity.SetReturnDados(obj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            if(fragment != null) {
                PopUp.Alert(fragment.getActivity(), "ATENÇÃO", e.getMessage());
            }else {
                PopUp.Alert(activity, "ATENÇÃO", e.getMessage());
            }
        }
    }
}

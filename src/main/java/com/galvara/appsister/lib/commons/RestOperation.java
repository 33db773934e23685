/*
 * Runs one SOAP call as an AsyncTask and passes the reply text to a subclass parser. Callers set
 * FILE and OPERATION_NAME, add string parameters with addParam, then execute the task.
 * onPreExecute shows a progress dialog, and doInBackground calls AccessWebService off the UI
 * thread to post a SOAP 1.1 envelope to URL_WEBSERVICE + PREFIX + "/" + FILE. onPostExecute
 * dismisses the dialog and then either shows an alert or calls ProcessResult. The content and
 * error fields carry the outcome from the background step to the UI step.
 */
package com.galvara.appsister.lib.commons;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class RestOperation extends AsyncTask<String, Void, Void>{

    protected boolean debug = Program.DEBUG;
    protected HashMap<String, String> params = new HashMap<String, String>();
    public String FILE = null;
    public String OPERATION_NAME = null;
    /**
     * The SOAP action is this namespace followed by OPERATION_NAME.
     */
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    protected SoapObject request;
    protected HttpTransportSE httpTransport;
    protected JSONObject jsonResponse;
    protected String opt = "";
    /**
     * content starts empty and error starts null; onPostExecute treats empty content or a non-null
     * error as a failed call.
     */
    protected String content = "", title_dialog="", message_dialog="Processando...", error = null;
    protected Object response = null;

    /**
     * a and af are aliases of activity and fragment, and the constructors set both names.
     */
    protected AsyncActivity activity, a;
    protected AsyncFragment fragment, af;
    private boolean show_dialog;
    private ProgressDialog dialog;

    /**
     * With only an activity, fragment stays null; subclasses use that to send their results to the
     * activity.
     */
    public RestOperation(AsyncActivity activity){
        this.a = this.activity = activity;
        this.show_dialog = true;
        // onPreExecute replaces this dialog with the one returned by ProgressDialog.show.
        dialog = new ProgressDialog(this.activity);
    }

    public RestOperation(AsyncFragment fragment){
        this.af = this.fragment = fragment;
        // The fragment's host activity must be an AsyncActivity, or this cast throws; it is kept
        // so dialogs and alerts have an activity to use.
        this.a = this.activity = (AsyncActivity) fragment.getActivity();
        this.show_dialog = true;
        dialog = new ProgressDialog(this.activity);
    }

    public void setOpt(String opt){
        this.opt = opt;
    }

    public String getSOAP_ACTION(){
        return WSDL_TARGET_NAMESPACE + OPERATION_NAME;
    }

    public String getSOAP_ADDRESS(){
        System.out.println("===> URL: " + Program.URL_WEBSERVICE + Program.PREFIX + "/" + FILE);
            return Program.URL_WEBSERVICE + Program.PREFIX + "/" + FILE;

    }

    /**
     * Parameters are kept in a HashMap, so a repeated key keeps its last value and the order in
     * which they are sent is not fixed.
     */
    public void addParam(String k, String v){
        params.put(k,v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread, and show needs a live activity.
        dialog = ProgressDialog.show(activity, title_dialog, message_dialog);
    }

    @Override
    protected Void doInBackground(String... params) {
        AccessWebService();
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        // Close progress dialog
        super.onPostExecute(result);

        if(show_dialog){
            dialog.dismiss();
        }

        if(FILE != null && OPERATION_NAME != null){
            if(error != null || content.equals("")){

                // ValidateInstall is the only operation whose parser still runs after a failed
                // call, so it can report the service as offline.
                if(OPERATION_NAME.equals("ValidateInstall")){
                    ProcessResult();
                }else {
                    PopUp.Alert(activity, "ATENÇÃO", error != null ? error : "O serviço não retornou dados.");
                }

            }
            else{
                ProcessResult();
            }
        }
        else{
            // Without FILE and OPERATION_NAME, whatever the background step produced is discarded
            // and only this alert is shown.
            PopUp.Alert(activity, "ATENÇÃO", "Inicie os valores de FILE e OPERATION_NAME!");
        }
    }

    public abstract void ProcessResult();

    /**
     * Any exception, including a network failure or a null response, is caught and its message
     * stored in error, leaving content unchanged. If that message is null, error stays null and
     * content stays "", so onPostExecute shows the "no data" alert.
     */
    public void AccessWebService(){
        try{

            request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            for (Map.Entry<String, String> entry : params.entrySet()){
                PropertyInfo pi = new PropertyInfo();
                pi.setName(entry.getKey());
                pi.setValue(entry.getValue());
                pi.setType(String.class);

                request.addProperty(pi);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 follow the conventions expected by .NET .asmx services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            if(debug){
                System.out.println(" =============================================> ENVELOPE: " + envelope);
                System.out.println(" =============================================> SOP ACTION: " + getSOAP_ACTION());
                System.out.println(" =============================================> SOP ADDRESS: " + getSOAP_ADDRESS());
            }

            httpTransport = new HttpTransportSE(getSOAP_ADDRESS());
            httpTransport.call(getSOAP_ACTION(), envelope);

            if(debug){
                System.out.println(" =============================================> env.getResp: " + envelope.getResponse());
            }

            response = envelope.getResponse();
            content = response.toString();

        }
        catch(Exception e){
            error = e.getMessage();
        }finally {
            // Clearing these drops the references to the request and transport after the call;
            // content still holds the reply text.
            request = null;
            response = null;
            httpTransport = null;
        }
    }



}

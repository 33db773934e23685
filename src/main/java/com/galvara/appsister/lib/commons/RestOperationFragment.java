/*
 * Runs one SOAP call as an AsyncTask for a fragment only, as a counterpart to RestOperation.
 * Callers set FILE and OPERATION_NAME, add parameters, then execute the task. The dialog and
 * alerts use the fragment's host activity. onPostExecute calls the subclass's ProcessResult only
 * when the call produced content without an error. The address depends on APP_MODE: in
 * BASE_SEPARADA it comes from the Deposito selected in Program.T_SEL, otherwise from
 * URL_WEBSERVICE and PREFIX.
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

public abstract class RestOperationFragment extends AsyncTask<String, Void, Void>{

    protected HashMap<String, String> params = new HashMap<String, String>();
    public String FILE = null;
    public String OPERATION_NAME = null;
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    protected SoapObject request;
    protected HttpTransportSE httpTransport;
    protected JSONObject jsonResponse;
    protected String content = "", title_dialog="", message_dialog="Processando...", error = null;
    protected Object response = null;

    /**
     * a is another name for fragment; the constructor sets both together.
     */
    protected AsyncFragment fragment, a;
    private boolean show_dialog;
    private ProgressDialog dialog;

    public RestOperationFragment(AsyncFragment fragment){
        this.a = this.fragment = fragment;
        this.show_dialog = true;
        // The dialog is created with the fragment's current host activity, and onPreExecute
        // replaces it.
        dialog = new ProgressDialog(this.fragment.getActivity());
    }

    public String getSOAP_ACTION(){
        return WSDL_TARGET_NAMESPACE + OPERATION_NAME;
    }

    public String getSOAP_ADDRESS(){
        if(Program.APP_MODE == AppMode.BASE_SEPARADA){
            return Program.T_SEL.getUrl_soap() + "/" + FILE;
        }else{
            return Program.URL_WEBSERVICE + Program.PREFIX + "/" + FILE;
        }
    }

    public void addParam(String k, String v){
        params.put(k,v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(fragment.getActivity(), title_dialog, message_dialog);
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
            // There is no ValidateInstall exception here: any failure or empty reply ends in an
            // alert, and ProcessResult is not called.
            if(error != null || content.equals("")){
                PopUp.Alert(fragment.getActivity(), "ATENÇÃO", error != null ? error : "O serviço não retornou dados.");
            }
            else{
                ProcessResult();
            }
        }
        else{
            PopUp.Alert(fragment.getActivity(), "ATENÇÃO", "Inicie os valores de FILE e OPERATION_NAME!");
        }
    }

    public abstract void ProcessResult();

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
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            httpTransport = new HttpTransportSE(getSOAP_ADDRESS());

            // The inner catch turns a failed call into error text and stores the same text in
            // response, so content becomes the exception string. onPostExecute still shows an
            // alert because error is set.
            try {
                httpTransport.call(getSOAP_ACTION(), envelope);
                response = envelope.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                response = e.toString();
                error = e.toString();
            }

            // If the call succeeded but getResponse returned null, this line throws and the outer
            // catch records the message.
            content = response.toString();

        }
        catch(Exception e){
            // Exceptions from building the request or the transport land here, including one from
            // getSOAP_ADDRESS when T_SEL is null.
            error = e.getMessage();
            e.printStackTrace();
        }finally {
            request = null;
            response = null;
            httpTransport = null;
        }
    }



}

/*
 * Sends a SOAP 1.1 call that carries every request parameter as a string plus an image as a byte
 * array, then reads the returned text as JSON. On a true SUCCESS the reply is converted by
 * Helper.BuildObjectFromJson into a string map tagged with OPT. That map goes to SetReturnDados on
 * af when set, otherwise on a. On a false SUCCESS the ERROR text is alerted and null goes to a.
 */
package com.galvara.appsister.modules.estimativa.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.lib.components.AsyncFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RestOpTeste extends RestOperation {
    private byte[] image;
    /**
     * Kept here because setOpt is overridden; it defaults to empty, so OPT is never null in the
     * result unless setOpt is given null.
     */
    private String opt = "";

    /**
     * Sent as the imagem property, so it must be set before AccessWebService builds the request.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    public RestOpTeste(AsyncActivity a){
        super(a);
    }

    public RestOpTeste(AsyncFragment af) {
        super(af);
    }

    @Override
    public void setOpt(String opt) {
        this.opt = opt;
    }

    @Override
    public void AccessWebService() {
        try {
            request = new SoapObject("http://tempuri.org/",OPERATION_NAME);
            // Each entry of params becomes one String-typed property, in params' iteration order.
            for (Map.Entry<String, String> value : params.entrySet()) {
                PropertyInfo pi = new PropertyInfo();
                pi.setName(value.getKey());
                pi.setValue(value.getValue());
                pi.setType(String.class);
                request.addProperty(pi);
            }

            PropertyInfo pi = new PropertyInfo();
            pi.setName("imagem");
            pi.setValue(image);
            pi.setType(byte[].class);
            request.addProperty(pi);

            SoapSerializationEnvelope envelope =  new SoapSerializationEnvelope(SoapEnvelope.VER11);
            //Encapsula a requisição SOAP
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //Cria a transporte de comunicação http
            httpTransport = new HttpTransportSE(getSOAP_ADDRESS());

            // A failed call is not rethrown: the exception text becomes the response, so content
            // holds that text instead of JSON, and ProcessResult's parse of it throws
            // JSONException.
            try {
                httpTransport.call(getSOAP_ACTION(),envelope);
                response = envelope.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
                response = e.toString();
            }

            // content is taken as a string here because the finally block clears response.
            content = response.toString();

        } catch (Exception e) {
            error = e.getMessage();
            e.printStackTrace();
        } finally {
            // Clears the per-call SOAP objects whether or not the call succeeded; the text
            // survives in content.
            request = null;
            response = null;
            httpTransport = null;
        }
    }

    @Override
    public void ProcessResult() {
        HashMap<String,String> result = new HashMap<>();
        try {
            if (debug) System.out.println(" =============================================> CONTENT: " + content);

            jsonResponse = new JSONObject(content);

            if (jsonResponse.getBoolean("SUCCESS")) {

                result = Helper.BuildObjectFromJson(jsonResponse);
                result.put("OPT",opt);
                if (debug) System.out.println(" =============================================> RESULTS: " + result);

                if (af != null){ af.SetReturnDados(result);} else {a.SetReturnDados(result);}
            } else {
                PopUp.Alert(a,"ATENÇÃO",jsonResponse.getString("ERROR"));
                a.SetReturnDados(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }
    }
}

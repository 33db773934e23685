/*
 * Calls the SOAP "Load" operation, sending every value in params as a list of strings, and turns
 * the JSON reply into a Configuracao handed back to the activity. AccessWebService fills content,
 * or sets error on failure. ProcessResult then parses content and, when SUCCESS is true, copies
 * each requested key from the reply into the Configuracao; otherwise it shows an alert with the
 * reply's ERROR text. The params values serve both as the request fields and as the keys read back
 * from the reply.
 */
package com.galvara.appsister.modules.deposito.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.RestOperation;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RestOpInit extends RestOperation {


    public RestOpInit(AsyncActivity activity){
        super(activity);
    }

    @Override
    public void AccessWebService() {
        try {

            SoapObject rpc = new SoapObject("http://tempuri.org/", "Load");

            // add parameters
            SoapObject fields = new SoapObject("http://tempuri.org/","fields");
            // Only the map's values are sent, each as a "string" element inside fields; the keys
            // play no part in the request.
            for (String item:params.values()) {
                fields.addProperty("string", item);
            }
            rpc.addSoapObject(fields);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true; // needed when web service written in
            // asp.net
            envelope.setOutputSoapObject(rpc);

            System.out.println(" ==================================> "+getSOAP_ADDRESS());

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getSOAP_ADDRESS());
            androidHttpTransport.call(getSOAP_ACTION(), envelope);

            Object response = envelope.getResponse();

            // A null response throws here and lands in the catch, leaving error set and content
            // unchanged.
            content = response.toString();

        } catch (Exception e) {
            error = e.getMessage();
            e.printStackTrace();
        }
    }

    @Override
    public void ProcessResult() {

        try {
            jsonResponse = new JSONObject(content);

            System.out.println(" ==============================================> " + jsonResponse);

            if (jsonResponse.getBoolean("SUCCESS")) {

                System.out.println(" ====> " + jsonResponse);

                Configuracao obj = new Configuracao();
                // Each requested key must appear in the reply; a missing one throws JSONException,
                // so the alert is shown and no object is returned.
                for (String item:params.values()){
                    obj.setValue(item,jsonResponse.getString(item));
                }

                a.SetReturnDados(obj);
            } else {
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"), true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage(), true);
        }

    }
}

/*
 * Calls the SOAP operation named by OPERATION_NAME with no parameters and, on a successful JSON
 * reply, rebuilds the shared Depositos list from the RESULTS object. Each RESULTS entry becomes a
 * Deposito whose SOAP address comes from Program settings rather than from the reply. Once the
 * list is filled, an empty Deposito is passed to the activity to signal that the list is ready.
 * Failures show an alert with the reply's ERROR text or the parse message.
 */
package com.galvara.appsister.modules.deposito.lib;

import com.galvara.appsister.lib.commons.AsyncActivity;
import com.galvara.appsister.lib.commons.PopUp;
import com.galvara.appsister.lib.commons.Program;
import com.galvara.appsister.lib.commons.RestOperation;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RestOpTerminal extends RestOperation {

    public RestOpTerminal(AsyncActivity activity){
        super(activity);
    }

    @Override
    public void AccessWebService() {
        try {

            SoapObject rpc = new SoapObject("http://tempuri.org/", OPERATION_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true; // needed when web service written in
            // asp.net
            envelope.setOutputSoapObject(rpc);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getSOAP_ADDRESS());
            Object response;
            try {
                androidHttpTransport.call(getSOAP_ACTION(), envelope);
                response = envelope.getResponse();
            } catch (Exception exception) {
                exception.printStackTrace();
                // The exception text becomes content, which is not JSON, so ProcessResult ends in
                // the parse-error alert rather than error being set.
                response = exception.toString();
            }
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

            if (jsonResponse.getBoolean("SUCCESS")) {

                // Clearing happens before the loop, so a parse failure partway through leaves the
                // list partly filled.
                Depositos.clear();
                JSONObject jobj = jsonResponse.getJSONObject("RESULTS");
                Iterator<String> iter = jobj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Every RESULTS value must be a JSON object; the keys are ignored and their
                    // iteration order decides the list order.
                    JSONObject temp = (JSONObject) jobj.get(key);
                    Deposito t = new Deposito();
                    t.setId( temp.getInt("ID") );
                    t.setNome( temp.getString("NOME") );
                    t.setCodigo(temp.getString("CODIGO") );
                    t.setMeta_20( temp.getInt("META_OCUP_20"));
                    t.setMeta_40(temp.getInt("META_OCUP_40"));
                    t.setMsg_restric_area(temp.getString("MSG_RESTRICT"));
                    t.setUrl_soap(Program.URL_WEBSERVICE + Program.PREFIX);
                    Depositos.Add(t);
                }

                // This Deposito carries no data; only its type tells the activity to build buttons
                // from Depositos.
                Deposito t = new Deposito();

                a.SetReturnDados(t);

            } else {
                PopUp.Alert(a, "ATENÇÃO", jsonResponse.getString("ERROR"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            PopUp.Alert(a, "ATENÇÃO", e.getMessage());
        }

    }
}

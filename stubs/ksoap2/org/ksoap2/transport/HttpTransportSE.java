/*
 * A small stand-in for the ksoap2 library, written for this project: the library is not served by
 * any registry here. It holds only what the app calls.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a SOAP 1.1 envelope to one URL over HTTP.
 */
public class HttpTransportSE {

    private String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends the envelope and reads the reply into it. A SOAP fault throws with the fault's text,
     * and any other HTTP error with its status.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        byte[] body = envelope.toXml().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();

            // An error page that is not XML throws in parse; the status is the error then.
            String fault = null;
            if (in != null) {
                try {
                    fault = envelope.parse(in);
                } catch (Exception e) {
                    if (status < 400) {
                        throw e;
                    }
                } finally {
                    in.close();
                }
            }
            if (fault != null) {
                throw new IOException(fault);
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
        } finally {
            connection.disconnect();
        }
    }
}

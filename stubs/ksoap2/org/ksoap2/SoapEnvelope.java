/*
 * A small stand-in for the ksoap2 library, written for this project: the library is not served by
 * any registry here. It holds only what the app calls.
 */
package org.ksoap2;

import java.io.InputStream;

/**
 * A SOAP envelope as HttpTransportSE sends and reads it.
 */
public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /**
     * The request document.
     */
    public abstract String toXml();

    /**
     * Reads the reply document. Returns the fault's text when the reply is a SOAP fault, else
     * null.
     */
    public abstract String parse(InputStream in) throws Exception;
}

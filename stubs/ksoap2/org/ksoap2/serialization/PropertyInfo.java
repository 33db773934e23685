/*
 * A small stand-in for the ksoap2 library, written for this project: the library is not served by
 * any registry here. It holds only what the app calls.
 */
package org.ksoap2.serialization;

/**
 * One parameter of a SOAP call: a String, a byte[] (sent as base64), a nested SoapObject, or null.
 */
public class PropertyInfo {

    String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Kept for the callers; the value's own class decides how it is written.
     */
    public void setType(Object type) {
        this.type = type;
    }
}

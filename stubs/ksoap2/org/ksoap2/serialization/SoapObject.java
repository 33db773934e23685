/*
 * A small stand-in for the ksoap2 library, written for this project: the library is not served by
 * any registry here. It holds only what the app calls.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import java.util.ArrayList;

/**
 * An element with child elements: the operation of a call, or a nested structure in it.
 */
public class SoapObject {

    String namespace;
    String name;
    private ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo pi) {
        properties.add(pi);
        return this;
    }

    public SoapObject addProperty(String name, String value) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(value);
        return addProperty(pi);
    }

    public SoapObject addSoapObject(SoapObject o) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(o.name);
        pi.setValue(o);
        return addProperty(pi);
    }

    /**
     * Writes the element and its children in document order. The namespace is declared only where
     * it differs from the parent's, so children share the operation's namespace.
     */
    void write(StringBuilder sb, String parentNamespace) {
        sb.append('<').append(name);
        if (namespace != null && !namespace.equals(parentNamespace)) {
            sb.append(" xmlns=\"").append(escape(namespace)).append('"');
        }
        sb.append('>');
        for (PropertyInfo pi : properties) {
            if (pi.value instanceof SoapObject) {
                ((SoapObject) pi.value).write(sb, namespace);
            } else if (pi.value == null) {
                sb.append('<').append(pi.name).append(" xsi:nil=\"true\"/>");
            } else {
                String text = pi.value instanceof byte[]
                        ? Base64.encodeToString((byte[]) pi.value, Base64.NO_WRAP)
                        : escape(pi.value.toString());
                sb.append('<').append(pi.name).append('>').append(text).append("</").append(pi.name).append('>');
            }
        }
        sb.append("</").append(name).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

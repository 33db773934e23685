/*
 * A small stand-in for the ksoap2 library, written for this project: the library is not served by
 * any registry here. It holds only what the app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A SOAP 1.1 envelope around one operation, in the form an ASP.NET web service (.asmx) reads, and
 * the result text of its reply.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Set by every caller. The envelope is always written the way .NET reads it.
     */
    public boolean dotNet;

    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject o) {
        bodyOut = o;
    }

    /**
     * The text of the reply's <OperationResult> element, or null when the reply has none or it is
     * nil.
     */
    public Object getResponse() {
        return response;
    }

    @Override
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"");
        sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>");
        bodyOut.write(sb, null);
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    @Override
    public String parse(InputStream in) throws Exception {
        response = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();

        if (find(root, "Fault") != null) {
            Element text = find(root, "faultstring");
            return text != null ? text.getTextContent() : "SOAP Fault";
        }
        Element result = find(root, bodyOut.name + "Result");
        if (result != null && !"true".equals(result.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
            response = result.getTextContent();
        }
        return null;
    }

    /**
     * The first element, in document order, with this local name.
     */
    private static Element find(Node node, String localName) {
        if (node instanceof Element && localName.equals(node.getLocalName())) {
            return (Element) node;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Element found = find(child, localName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

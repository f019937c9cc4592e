/*
 * Stand-in for the ksoap2-android library (not served by any registry here): a small SOAP 1.1
 * envelope. It writes bodyOut as the request body and reads the answer's body element into bodyIn.
 */
package org.ksoap2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    /**
     * The version is only stored: toXml always writes the SOAP 1.1 envelope namespace, whereas
     * ksoap2 uses the SOAP 1.2 namespace for VER12.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request document for bodyOut, a SoapObject. */
    public String toXml() {
        SoapObject req = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        sb.append("<n0:").append(req.getName()).append(" xmlns:n0=\"").append(escape(req.getNamespace())).append("\">");
        for (int i = 0; i < req.getPropertyCount(); i++) {
            String name = req.getPropertyName(i);
            Object value = req.getProperty(i);
            sb.append('<').append(name).append('>');
            sb.append(escape(value == null ? "" : value.toString()));
            sb.append("</").append(name).append('>');
        }
        sb.append("</n0:").append(req.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads an answer document; a SOAP fault becomes an IOException. */
    public void parse(byte[] answer) throws IOException, XmlPullParserException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
        } catch (Exception e) {
            throw new XmlPullParserException("bad SOAP answer: " + e.getMessage());
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element result = body == null ? null : firstChild(body, null);
        if (result == null) {
            throw new XmlPullParserException("SOAP answer has no body element");
        }
        if ("Fault".equals(result.getLocalName())) {
            throw new IOException("SOAP fault: " + result.getTextContent().trim());
        }
        SoapObject obj = new SoapObject(result.getNamespaceURI(), result.getLocalName());
        for (Node n = result.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                obj.addProperty(n.getLocalName(), readValue((Element) n));
            }
        }
        bodyIn = obj;
    }

    /**
     * Every child becomes its plain text, with nested elements merged into one string, whereas
     * ksoap2's serialization envelope builds SoapPrimitive or nested SoapObject values.
     */
    protected Object readValue(Element e) {
        return e.getTextContent();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

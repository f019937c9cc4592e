/*
 * Stand-in for ksoap2-android's serialization envelope: with MarshalBase64 registered, an answer
 * element typed base64Binary is read as byte[].
 */
package org.ksoap2.serialization;

import java.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    boolean base64Registered = false;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected Object readValue(Element e) {
        String type = e.getAttributeNS(XSI, "type");
        if (base64Registered && type.endsWith("base64Binary")) {
            return Base64.getMimeDecoder().decode(e.getTextContent().trim());
        }
        return super.readValue(e);
    }
}

/*
 * Stand-in for ksoap2-android's base64 marshal: registering it makes the envelope read
 * base64Binary elements as byte[].
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64Registered = true;
    }
}

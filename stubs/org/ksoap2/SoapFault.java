// Stands in for ksoap2's org.ksoap2.SoapFault: a SOAP Fault received from the server.
package org.ksoap2;

import java.io.IOException;

/** Thrown by HttpTransportSE.call when the reply is a SOAP Fault; the message is its text. */
public class SoapFault extends IOException {
    /**
     * ksoap2 keeps this text in a faultstring field that getMessage returns; here it is simply the
     * exception message.
     */
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}

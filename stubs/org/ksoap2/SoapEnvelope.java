// Stands in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is not served by any registry here).
// Only what the app's services use: the VER11 / VER12 constants and the version they pick.
package org.ksoap2;

import org.w3c.dom.Element;

/** A SOAP envelope of one version; subclasses write the request body and read the reply body. */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

    public final int version;

    /**
     * This stub only records the version; ksoap2's constructor also sets its env, enc, xsd and xsi
     * fields from it.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The envelope namespace of this version. */
    public String envelopeNamespace() {
        return version == VER12 ? ENV12 : ENV11;
    }

    /** Appends the XML of the request's Body content. */
    public abstract void writeBody(StringBuilder out);

    /** Takes in the Body element of a reply that carried no Fault. */
    public abstract void readBody(Element body);
}

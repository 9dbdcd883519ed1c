// Stands in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts a SOAP envelope over HTTP
// (java.net.HttpURLConnection) and hands the reply's Body to the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 15000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends the envelope (SOAP 1.1 or 1.2 by its version) and reads the reply into it. Throws
     * SoapFault for a Fault reply, IOException for a network or HTTP error or an unreadable reply.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(envelope.envelopeNamespace()).append("\">");
        xml.append("<soap:Body>");
        envelope.writeBody(xml);
        xml.append("</soap:Body></soap:Envelope>");
        byte[] request = xml.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "close"); // the server closes after replying; only its own Connection: close keeps the JDK from pooling the socket
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type",
                        "application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);

            Element body = null;
            try {
                body = parseBody(reply);
            } catch (Exception e) {
                if (status < 400) {
                    // An unparseable reply becomes an IOException here, while ksoap2's call throws
                    // XmlPullParserException for it.
                    throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
                }
            }
            Element fault = body == null ? null : child(body, "Fault");
            if (fault != null) {
                // A Fault is thrown from call here, while ksoap2 keeps the fault in the envelope
                // and throws it from getResponse, so code that expects the fault to surface only
                // at getResponse sees it one step earlier.
                throw new SoapFault(faultText(fault));
            }
            if (status >= 400 || body == null) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            envelope.readBody(body);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The Body element of a SOAP reply, or null when the document is no envelope. */
    private static Element parseBody(byte[] reply) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // throw on errors instead of printing them
        Document document = builder.parse(new ByteArrayInputStream(reply));
        Element root = document.getDocumentElement();
        return "Envelope".equals(root.getLocalName()) ? child(root, "Body") : null;
    }

    /** SOAP 1.1 faultstring, or SOAP 1.2 Reason/Text, or else all of the Fault's text. */
    private static String faultText(Element fault) {
        Element faultstring = child(fault, "faultstring");
        if (faultstring != null) {
            return faultstring.getTextContent().trim();
        }
        Element reason = child(fault, "Reason");
        if (reason != null) {
            return reason.getTextContent().trim();
        }
        return fault.getTextContent().trim();
    }

    private static Element child(Element parent, String localName) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }
}

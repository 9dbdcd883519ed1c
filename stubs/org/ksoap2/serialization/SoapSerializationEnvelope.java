// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes a SoapObject
// as the request body and keeps the operation's result from the reply for getResponse().
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: the body element and its children are in the operation's namespace, as .asmx wants. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The content of the result element (&lt;OpResult&gt; in &lt;OpResponse&gt;): a SoapObject
     * when it has child elements, else its text; null before a reply or when there is none.
     */
    public Object getResponse() {
        // A text result comes back as a String here, where ksoap2 gives a SoapPrimitive, so a cast
        // to SoapPrimitive fails; with several result elements only the first is kept, where
        // ksoap2 returns a Vector of them.
        return response;
    }

    @Override
    public void writeBody(StringBuilder out) {
        if (bodyOut == null) {
            return;
        }
        String tag = dotNet ? bodyOut.getName() : "n0:" + bodyOut.getName();
        String xmlns = dotNet ? "xmlns" : "xmlns:n0";
        out.append('<').append(tag).append(' ').append(xmlns).append("=\"")
                .append(escape(bodyOut.getNamespace())).append("\">");
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            PropertyInfo property = bodyOut.getPropertyInfo(i);
            out.append('<').append(property.getName()).append('>');
            if (property.getValue() != null) {
                // A value goes out only as its toString() text, so a nested SoapObject is not
                // written as child elements as ksoap2 writes it.
                out.append(escape(property.getValue().toString()));
            }
            out.append("</").append(property.getName()).append('>');
        }
        out.append("</").append(tag).append('>');
    }

    @Override
    public void readBody(Element body) {
        Element opResponse = firstChildElement(body);
        Element result = opResponse == null ? null : firstChildElement(opResponse);
        response = result == null ? null : toValue(result);
    }

    /** A SoapObject for an element with child elements, else the element's text. */
    private static Object toValue(Element element) {
        if (firstChildElement(element) == null) {
            return element.getTextContent();
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                PropertyInfo property = new PropertyInfo();
                property.setName(n.getLocalName());
                property.setValue(toValue((Element) n));
                object.addProperty(property);
            }
        }
        return object;
    }

    private static Element firstChildElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stands in for ksoap2's org.ksoap2.serialization.SoapObject: an XML element with child elements.
// A child element holding only text (or nothing) is kept as a String value, a child element with
// child elements of its own as a nested SoapObject.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /** The value (a String or a SoapObject) of the child at index. */
    public Object getProperty(int index) {
        // Text children come back as plain Strings here, whereas ksoap2 gives SoapPrimitive
        // objects.
        return properties.get(index).getValue();
    }

    /** The value of the first child of that name, or null when there is none. */
    public Object getProperty(String name) {
        // A missing name gives null here, whereas ksoap2's getProperty(String) throws a
        // RuntimeException.
        PropertyInfo property = find(name);
        return property == null ? null : property.getValue();
    }

    /** null when absent, "" for a child with child elements, else the child's text. */
    public Object getPrimitivePropertySafely(String name) {
        PropertyInfo property = find(name);
        if (property == null) {
            return null;
        }
        return text(property.getValue());
    }

    /** "" when absent or a child with child elements, else the child's text. */
    public String getPrimitivePropertySafelyAsString(String name) {
        PropertyInfo property = find(name);
        return property == null ? "" : text(property.getValue());
    }

    PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    private PropertyInfo find(String name) {
        for (PropertyInfo property : properties) {
            if (name.equals(property.getName())) {
                return property;
            }
        }
        return null;
    }

    private static String text(Object value) {
        if (value == null || value instanceof SoapObject) {
            return "";
        }
        return value.toString();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(name).append('{');
        for (PropertyInfo property : properties) {
            out.append(property.getName()).append('=').append(property.getValue()).append("; ");
        }
        return out.append('}').toString();
    }
}

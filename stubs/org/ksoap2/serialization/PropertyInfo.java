// Stands in for ksoap2's org.ksoap2.serialization.PropertyInfo: one named value of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Kept only for callers; every value is sent as its text. */
    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }
}

/*
 * VariableLog whose stored form is a String. getObject and setObject let VariableLog read and
 * write this field.
 */
package com.briraria.xflow.wfengine.context.log;

/**
 * A variable stored as a string.
 */
public class StringVariableLog extends VariableLog {

    private String stringValue;

    protected Object getObject() {
        return stringValue;
    }

    protected void setObject(Object object) {
        // Without a converter, the raw value must already be a String or null, or the cast fails.
        stringValue = (String) object;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}

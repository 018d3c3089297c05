/*
 * VariableLog whose stored form is a byte array, for example the output of
 * SerializableToByteArrayConverter.
 */
package com.briraria.xflow.wfengine.context.log;

/**
 * A variable stored as bytes.
 */
public class ByteArrayVariableLog extends VariableLog {

    private byte[] bytes;

    protected Object getObject() {
        return bytes;
    }

    protected void setObject(Object object) {
        // The cast throws ClassCastException unless the stored form is a byte array or null.
        bytes = (byte[]) object;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}

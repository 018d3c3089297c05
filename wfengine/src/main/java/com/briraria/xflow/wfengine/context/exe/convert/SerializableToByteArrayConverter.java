/*
 * Converter between a Serializable value and the bytes of its Java serialization. VariableLog
 * reaches it through Converters, calling convert when storing and revert after loading.
 */
package com.briraria.xflow.wfengine.context.exe.convert;

import com.briraria.xflow.wfengine.context.exe.Converter;
import com.briraria.xflow.wfengine.exception.WfEngineException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores a Serializable value as the bytes of its Java serialization.
 */
public class SerializableToByteArrayConverter implements Converter {

    /**
     * Only the top-level value is checked. A Serializable object that holds a non-serializable
     * field passes here but fails in convert.
     */
    public boolean supports(Object value) {
        return value instanceof Serializable;
    }

    public Object convert(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes and flushes the stream before toByteArray is read, so all
        // written bytes are included.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (Exception e) {
            throw new WfEngineException("couldn't serialize " + value, e);
        }
        return bytes.toByteArray();
    }

    public Object revert(Object value) {
        // The stored value must be the byte array that convert produced. Any other type fails the
        // cast, and that failure is wrapped the same way as a read failure.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) value))) {
            return in.readObject();
        } catch (Exception e) {
            throw new WfEngineException("couldn't deserialize a stored value", e);
        }
    }
}

/*
 * VariableTypeMatcher that accepts any class assignable to Serializable, such as String or
 * Integer.
 */
package com.briraria.xflow.wfengine.context.exe.matcher;

import com.briraria.xflow.wfengine.context.exe.VariableTypeMatcher;

import java.io.Serializable;

/**
 * Takes values of any Serializable class.
 */
public class SerializableMatcher implements VariableTypeMatcher {

    private static final long serialVersionUID = 1L;

    public boolean matches(Class type) {
        return Serializable.class.isAssignableFrom(type);
    }
}

/*
 * Pairs a matcher, an optional converter and a VariableLog class. VariableLogContainer calls
 * matches to choose a type and createVariableLog to store a value with it.
 */
package com.briraria.xflow.wfengine.context.log;

import com.briraria.xflow.wfengine.context.exe.Converter;
import com.briraria.xflow.wfengine.context.exe.VariableTypeMatcher;
import com.briraria.xflow.wfengine.exception.WfEngineException;

/**
 * A configured way of storing variables: which values it takes (matcher), how they are converted
 * (converter, may be null) and the VariableLog class that holds them.
 */
public class VariableLogType {

    private VariableTypeMatcher matcher;
    private Converter converter;
    private Class variableLogClass;

    public VariableLogType(VariableTypeMatcher matcher, Converter converter, Class variableLogClass) {
        this.matcher = matcher;
        this.converter = converter;
        this.variableLogClass = variableLogClass;
    }

    public boolean matches(Object value) {
        // Both checks must pass: first the matcher on the value's runtime class, then the
        // converter if there is one. The value must be non-null, since getClass is called on it.
        return matcher.matches(value.getClass()) && (converter == null || converter.supports(value));
    }

    public VariableLog createVariableLog(String name, Object value) {
        VariableLog variableLog;
        try {
            // The log class needs an accessible no-argument constructor; any failure becomes
            // WfEngineException.
            variableLog = (VariableLog) variableLogClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new WfEngineException("couldn't create variable log " + variableLogClass.getName(), e);
        }
        variableLog.setName(name);
        if (converter != null) {
            // Only the class name is kept, and Converters supplies the instance by that name. The
            // converter class therefore also needs a no-argument constructor.
            variableLog.setConverterClassName(converter.getClass().getName());
        }
        // Must come after setConverterClassName, because setValue converts only when a converter
        // class name is set.
        variableLog.setValue(value);
        return variableLog;
    }
}

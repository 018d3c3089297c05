package com.briraria.xflow.wfengine.context.exe;

import com.briraria.xflow.wfengine.graph.exe.Token;
import com.briraria.xflow.wfengine.module.exe.ModuleInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables of a process instance. Variables are stored with the instance; transient
 * variables only pass values between the parts of one run and are never stored.
 */
public class ContextInstance extends ModuleInstance {

    private static final long serialVersionUID = 1L;

    private HashMap<String, Object> variables = new HashMap<String, Object>();
    private transient Map<String, Object> transientVariables;

    public Object getVariable(String name) {
        return variables.get(name);
    }

    /**
     * Variables belong to the whole instance, so every token sees the same ones.
     */
    public Object getVariable(String name, Token token) {
        return getVariable(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public void addVariables(Map variables) {
        this.variables.putAll(variables);
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public Object getTransientVariable(String name) {
        return transientVariables == null ? null : transientVariables.get(name);
    }

    public void setTransientVariable(String name, Object value) {
        if (transientVariables == null) {
            transientVariables = new HashMap<String, Object>();
        }
        transientVariables.put(name, value);
    }
}

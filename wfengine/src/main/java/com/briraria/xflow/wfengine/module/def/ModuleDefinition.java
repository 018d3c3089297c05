/*
 * Abstract, definition-side half of a module: it belongs to one process definition and acts as a
 * factory for its runtime ModuleInstance. Subclasses supply the concrete instance type through
 * createInstance.
 */
package com.briraria.xflow.wfengine.module.def;

import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.module.exe.ModuleInstance;

import java.io.Serializable;

/**
 * A module of a process definition; each process instance gets the module instance it creates.
 */
public abstract class ModuleDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private ProcessDefinition processDefinition;

    /**
     * Takes no process instance, so the caller must bind the returned object with
     * ModuleInstance.setProcessInstance.
     */
    public abstract ModuleInstance createInstance();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProcessDefinition getProcessDefinition() {
        return processDefinition;
    }

    public void setProcessDefinition(ProcessDefinition processDefinition) {
        this.processDefinition = processDefinition;
    }
}

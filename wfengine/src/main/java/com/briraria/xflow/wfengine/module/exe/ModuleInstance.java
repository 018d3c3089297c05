/*
 * Runtime module state that holds a back reference to its process instance.
 */
package com.briraria.xflow.wfengine.module.exe;

import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;

import java.io.Serializable;

/**
 * The runtime part of a module, bound to one process instance.
 */
public class ModuleInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Protected so subclasses can reach the owning process instance directly; null until
     * setProcessInstance is called.
     */
    protected ProcessInstance processInstance;

    public String getId() {
        return id;
    }

    public ProcessInstance getProcessInstance() {
        return processInstance;
    }

    public void setProcessInstance(ProcessInstance processInstance) {
        this.processInstance = processInstance;
    }
}

/*
 * Binds a designed actor, identified by designId, to whoever acts for it in one process instance,
 * either by name or by passynId. It also links back to that ProcessInstance.
 */
package com.briraria.xflow.wfengine.graph.exe;

import java.io.Serializable;

/**
 * Who actually acts for a designed actor in one process instance: a user, or another unit
 * (passynId).
 */
public class RealActor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String designId;
    private String name;
    private String passynId;
    private ProcessInstance processInstance;

    /**
     * There is no setter, so this class's own methods never assign the id.
     */
    public String getId() {
        return id;
    }

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassynId() {
        return passynId;
    }

    public void setPassynId(String passynId) {
        this.passynId = passynId;
    }

    public ProcessInstance getProcessInstance() {
        return processInstance;
    }

    public void setProcessInstance(ProcessInstance processInstance) {
        this.processInstance = processInstance;
    }
}

package com.briraria.xflow.wfengine.graph.def;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A participant of a process definition (an organization, element or candidate of the design)
 * and the nodes it carries out.
 */
public class Actor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String design_id;
    private String name;
    /** the design element's type: "1" and "3" are other units, "4" a candidate */
    private String type;
    private String instanceName;
    /** the passsyn id of the unit the actor is assigned to */
    private String assigned;
    private Set<Node> nodes;
    private ProcessDefinition processDef;

    public void addNode(Node node) {
        if (nodes == null) {
            nodes = new HashSet<Node>();
        }
        nodes.add(node);
        node.setActor(this);
    }

    public String getId() {
        return id;
    }

    public String getDesign_id() {
        return design_id;
    }

    public void setDesign_id(String design_id) {
        this.design_id = design_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getAssigned() {
        return assigned;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public Set<Node> getNodes() {
        return nodes;
    }

    public ProcessDefinition getProcessDef() {
        return processDef;
    }

    public void setProcessDef(ProcessDefinition processDef) {
        this.processDef = processDef;
    }
}

/*
 * Serializable payload sent between units; callers fill it field by field before sending. The two
 * notification maps start empty and are filled through the add methods. Because it travels as a
 * JMS object message, every value placed in variables and in the maps must also be serializable
 * for the message to be sent.
 */
package com.briraria.xflow.wfengine.msg;

import com.briraria.xflow.wfengine.graph.exe.NotifyNodeStatus;
import com.briraria.xflow.wfengine.graph.exe.NotifyRealActor;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands a process instance over to another unit: the node to enter, the variables, the known real
 * actors (keyed by design id) and the node statuses (keyed by activity id).
 */
public class CooperateMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String processId;
    private String instanceId;
    private String subject;
    /**
     * Untyped map of process variables; null until setVariables is called, unlike the two
     * notification maps.
     */
    private Map variables;
    private String actorName;
    private String nodeName;
    private Date startDate;
    /**
     * The from* fields describe the sender: its passsyn id, design id, instance name and name.
     */
    private String fromPassSysId;
    private String fromDesignId;
    private String fromInstanceName;
    private String fromName;
    private Map<String, NotifyRealActor> notifyActor = new HashMap<String, NotifyRealActor>();
    private Map<String, NotifyNodeStatus> nofifyNodeStatus = new HashMap<String, NotifyNodeStatus>();

    /**
     * Returns the live map, not a copy, so changes a caller makes show up in the message.
     */
    public Map<String, NotifyRealActor> getNotifyActor() {
        return notifyActor;
    }

    /**
     * A key already present is replaced, so the map holds at most one actor per key.
     */
    public void addNotifyRealActor(String key, NotifyRealActor actor) {
        notifyActor.put(key, actor);
    }

    public Map<String, NotifyNodeStatus> getNofifyNodeStatus() {
        return nofifyNodeStatus;
    }

    /**
     * Same replace-on-duplicate rule as addNotifyRealActor, one status per key.
     */
    public void addNofifyNodeStatus(String key, NotifyNodeStatus status) {
        nofifyNodeStatus.put(key, status);
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Map getVariables() {
        return variables;
    }

    public void setVariables(Map variables) {
        this.variables = variables;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getFromPassSysId() {
        return fromPassSysId;
    }

    public void setFromPassSysId(String fromPassSysId) {
        this.fromPassSysId = fromPassSysId;
    }

    public String getFromDesignId() {
        return fromDesignId;
    }

    public void setFromDesignId(String fromDesignId) {
        this.fromDesignId = fromDesignId;
    }

    public String getFromInstanceName() {
        return fromInstanceName;
    }

    public void setFromInstanceName(String fromInstanceName) {
        this.fromInstanceName = fromInstanceName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }
}

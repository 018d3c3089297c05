/*
 * Snapshot of a process instance for callers. Scalar fields hold the ids, subject, dates and
 * status. Maps keyed by activity id hold each activity's status, start and end times, input and
 * output variable maps, and remarks. Real actors are kept in a map keyed by design id. Each add
 * method puts into one map, so a second add for the same key replaces the earlier value. The
 * getters return the live maps, not copies.
 */
package com.briraria.xflow.wfengine.graph.exe;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * What a process instance shows its caller: its real actors, and per activity the status, times,
 * input and output logs and remarks.
 */
public class PrcoessInstanceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String instanceId;
    private String procureId;
    private String subject;
    private Date start;
    private Date end;
    /**
     * Held as a String, like the values of nodeStatus.
     */
    private String status;
    /**
     * Design id to actor name.
     */
    private Map<String, String> realActors = new HashMap<String, String>();
    private Map<String, String> nodeStatus = new HashMap<String, String>();
    private Map<String, Date> nodeStartTimes = new HashMap<String, Date>();
    private Map<String, Date> nodeEndTimes = new HashMap<String, Date>();
    /**
     * Activity id to that activity's name-to-value variable map; the inner map is raw-typed.
     */
    private Map<String, Map> inputLogs = new HashMap<String, Map>();
    private Map<String, Map> outputLogs = new HashMap<String, Map>();
    /**
     * Activity id to the remark text of that activity.
     */
    private Map<String, String> nodeMarks = new HashMap<String, String>();

    public void addRealActor(String designId, String name) {
        // A second actor for the same design id replaces the first.
        realActors.put(designId, name);
    }

    public void addNodeStatus(String activityId, String status) {
        nodeStatus.put(activityId, status);
    }

    public void addNodeStartTime(String activityId, Date time) {
        nodeStartTimes.put(activityId, time);
    }

    public void addNodeEndTime(String activityId, Date time) {
        nodeEndTimes.put(activityId, time);
    }

    public void addInputLog(String activityId, Map variables) {
        inputLogs.put(activityId, variables);
    }

    public void addOutputLog(String activityId, Map variables) {
        outputLogs.put(activityId, variables);
    }

    public void addNodeMark(String activityId, String remarks) {
        // Takes the complete remarks string for an activity and replaces any earlier one.
        nodeMarks.put(activityId, remarks);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getProcureId() {
        return procureId;
    }

    public void setProcureId(String procureId) {
        this.procureId = procureId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, String> getRealActors() {
        // Live map: changes made by the caller show up in this object.
        return realActors;
    }

    public Map<String, String> getNodeStatus() {
        return nodeStatus;
    }

    public Map<String, Date> getNodeStartTimes() {
        return nodeStartTimes;
    }

    public Map<String, Date> getNodeEndTimes() {
        return nodeEndTimes;
    }

    public Map<String, Map> getInputLogs() {
        return inputLogs;
    }

    public Map<String, Map> getOutputLogs() {
        return outputLogs;
    }

    public Map<String, String> getNodeMarks() {
        return nodeMarks;
    }
}

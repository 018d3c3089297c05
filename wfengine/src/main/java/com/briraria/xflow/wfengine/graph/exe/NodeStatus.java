/*
 * Status record of one activity in a process instance. It holds the activity id, an integer status
 * code, start and end times, and the owning ProcessInstance.
 */
package com.briraria.xflow.wfengine.graph.exe;

import java.io.Serializable;
import java.util.Date;

/**
 * The status of one activity of a process instance (see WfStatus) with its start and end.
 */
public class NodeStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String activityId;
    private Date start;
    private Date end;
    /**
     * Integer code that stays 0 until it is set.
     */
    private int status;
    private ProcessInstance processInstance;

    public String getStatusString() {
        // Decimal form of the code, not a name for it: status 3 gives "3".
        return String.valueOf(status);
    }

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ProcessInstance getProcessInstance() {
        return processInstance;
    }

    public void setProcessInstance(ProcessInstance processInstance) {
        this.processInstance = processInstance;
    }
}

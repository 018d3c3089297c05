/*
 * Holds the same activity id, times and status code as NodeStatus, but no id and no
 * ProcessInstance reference. Only these four values travel with the message.
 */
package com.briraria.xflow.wfengine.graph.exe;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable copy of a node's status, carried by a CooperateMessage.
 */
public class NotifyNodeStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activityId;
    private Date start;
    private Date end;
    /**
     * Plain integer code; it stays 0 until it is set.
     */
    private int status;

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
}

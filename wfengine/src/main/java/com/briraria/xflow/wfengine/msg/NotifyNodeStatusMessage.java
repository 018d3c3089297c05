/*
 * Serializable value object that reports a status to another unit. It carries only ids, dates and
 * an integer status, and has no behaviour beyond its accessors.
 */
package com.briraria.xflow.wfengine.msg;

import java.io.Serializable;
import java.util.Date;

/**
 * A node's status (with activityId) or the instance's end (without) sent to another unit.
 */
public class NotifyNodeStatusMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String instanceId;
    private String activityId;
    private Date start;
    private Date end;
    /**
     * A primitive int, so an unset status reads as 0, never null.
     */
    private int wfStatus;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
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

    public int getWfStatus() {
        return wfStatus;
    }

    public void setWfStatus(int wfStatus) {
        this.wfStatus = wfStatus;
    }
}

package com.briraria.app.xflow.qms.model;

/**
 * Stand-in for the platform's design transition between two activities.
 */
public class WfTransition {
    private String id;
    private QmsActivity source;
    private QmsActivity target;
    private String condition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public QmsActivity getSource() {
        return source;
    }

    public void setSource(QmsActivity source) {
        this.source = source;
    }

    public QmsActivity getTarget() {
        return target;
    }

    public void setTarget(QmsActivity target) {
        this.target = target;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}

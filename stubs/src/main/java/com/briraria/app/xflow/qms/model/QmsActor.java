package com.briraria.app.xflow.qms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's design actor: a swimlane of a procedure, bound to an element or a
 * candidate, holding its activities.
 */
public class QmsActor {
    private String id;
    private String name;
    private Candidate candidate;
    private QmsElement qmsElement;
    private List<QmsActivity> qmsActivities = new ArrayList<QmsActivity>();

    /** Adds the activity to this actor and makes this actor its owner. */
    public void addQmsActivity(QmsActivity activity) {
        activity.setActor(this);
        qmsActivities.add(activity);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Candidate getCandidate() {
        return candidate;
    }

    public void setCandidate(Candidate candidate) {
        this.candidate = candidate;
    }

    public QmsElement getQmsElement() {
        return qmsElement;
    }

    public void setQmsElement(QmsElement qmsElement) {
        this.qmsElement = qmsElement;
    }

    public List<QmsActivity> getQmsActivities() {
        return qmsActivities;
    }

    public void setQmsActivities(List<QmsActivity> qmsActivities) {
        this.qmsActivities = qmsActivities;
    }
}

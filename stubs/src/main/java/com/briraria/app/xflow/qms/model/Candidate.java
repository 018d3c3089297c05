package com.briraria.app.xflow.qms.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the platform's candidate: a group of elements any of which may take a task.
 */
public class Candidate {
    private String id;
    private Set<QmsElement> qmsElements = new HashSet<QmsElement>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Set<QmsElement> getQmsElements() {
        return qmsElements;
    }

    public void setQmsElements(Set<QmsElement> qmsElements) {
        this.qmsElements = qmsElements;
    }
}

package com.briraria.app.xflow.qms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's process design: the procedure a designer saves, with its actors.
 */
public class WfProcedure {
    private String id;
    private String name;
    private List<QmsActor> qmsActors = new ArrayList<QmsActor>();
    /** False once a deployment of this design failed. */
    private boolean perfect = true;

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

    public List<QmsActor> getQmsActors() {
        return qmsActors;
    }

    public void setQmsActors(List<QmsActor> qmsActors) {
        this.qmsActors = qmsActors;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public void setPerfect(boolean perfect) {
        this.perfect = perfect;
    }
}

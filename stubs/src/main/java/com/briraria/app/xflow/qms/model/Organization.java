package com.briraria.app.xflow.qms.model;

/**
 * Stand-in for the platform's organization: a unit with its passsyn id (the unit's address).
 */
public class Organization {
    private String id;
    private String name;
    private String passsyn;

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

    public String getPasssyn() {
        return passsyn;
    }

    public void setPasssyn(String passsyn) {
        this.passsyn = passsyn;
    }
}

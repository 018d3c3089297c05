package com.briraria.app.xflow.qms.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the platform's organization element (a station or role) an actor is bound to.
 * Type "1" names other units through its organizations.
 */
public class QmsElement {
    private String id;
    private String type;
    private Set<Organization> organizations = new HashSet<Organization>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }
}

package com.briraria.app.xflow.qms.model.product;

/**
 * Stand-in for the platform's module a procedure is started from, and the object its menu
 * entry is attached to.
 */
public class StartModule {
    private String id;
    private String bundleName;
    private String relationObject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getRelationObject() {
        return relationObject;
    }

    public void setRelationObject(String relationObject) {
        this.relationObject = relationObject;
    }
}

package com.briraria.xfile.model;

/**
 * Stand-in for the platform's form template; its id is given by whoever stores it and its data
 * definition lists the template's fields.
 */
public class XfileTemplate {
    private String id;
    private String name;
    private String datadefContent;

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

    public String getDatadefContent() {
        return datadefContent;
    }

    public void setDatadefContent(String datadefContent) {
        this.datadefContent = datadefContent;
    }
}

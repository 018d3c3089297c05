/*
 * One field reference of an Application: its own id and the fieldId of the form field.
 */
package com.briraria.xflow.wfengine.graph.node;

import java.io.Serializable;

/**
 * A form field an application reads or writes.
 */
public class Parameter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only readable; there is no setter.
     */
    private String id;
    private String fieldId;

    public String getId() {
        return id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }
}

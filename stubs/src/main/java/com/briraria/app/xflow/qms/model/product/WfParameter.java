package com.briraria.app.xflow.qms.model.product;

/**
 * Stand-in for the platform's application parameter: the field it passes.
 */
public class WfParameter {
    private String id;
    private String fieldId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }
}

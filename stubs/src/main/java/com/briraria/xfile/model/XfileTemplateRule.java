package com.briraria.xfile.model;

/**
 * Stand-in for the platform's template rule: a field of the template and the expression over a
 * source record that fills it.
 */
public class XfileTemplateRule {
    private String id;
    private String templateId;
    private String field;
    private String expression;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}

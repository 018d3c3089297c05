package com.briraria.xflow.wfengine.graph.node;

/**
 * A task on a form: its records are those of the form template XFormTemplate in "formdata".
 */
public class XFlowTaskNode extends TaskNode {

    private static final long serialVersionUID = 1L;

    private String xFormTemplate;
    private String formOperation;

    public String getXFormTemplate() {
        return xFormTemplate;
    }

    public void setXFormTemplate(String xFormTemplate) {
        this.xFormTemplate = xFormTemplate;
    }

    public String getFormOperation() {
        return formOperation;
    }

    public void setFormOperation(String formOperation) {
        this.formOperation = formOperation;
    }
}

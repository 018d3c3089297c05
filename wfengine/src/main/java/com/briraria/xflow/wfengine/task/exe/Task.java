package com.briraria.xflow.wfengine.task.exe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a user sees of a task instance in the task list, and what the user hands back when saving
 * or completing it: the variables set on the task go into the process instance.
 */
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the id of the task instance this task shows */
    private String instanceId;
    private String name;
    /** the instance id of the process instance */
    private String processInstanceId;
    private String subject;
    private Map<String, Object> variables = new HashMap<String, Object>();

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }
}

/*
 * When a token arrives, creates a task instance through the process instance's task management,
 * passing the node's task name, application and actor settings. The node's fields are only
 * configuration; viewClass is held here but is not passed on.
 */
package com.briraria.xflow.wfengine.graph.node;

import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;

/**
 * Creates a task for the arriving token and waits until the task is ended.
 */
public class TaskNode extends Node {

    private static final long serialVersionUID = 1L;

    private String taskName;
    private String viewClass;
    private Application application;
    /** "all", an element id, or a candidate id when actorType is "candidate" */
    private String realActor;
    /**
     * Read together with realActor; see that field's comment for the "candidate" case.
     */
    private String actorType;

    @Override
    public void execute(ExecutionContext executionContext) {
        // execute returns without signalling, so the token stays on this node; TaskInstance.end
        // signals it later.
        executionContext.getToken().getProcessInstance().getTaskMgmtInstance()
                .createTaskInstance(executionContext, taskName, application, realActor, actorType);
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getViewClass() {
        return viewClass;
    }

    public void setViewClass(String viewClass) {
        this.viewClass = viewClass;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getRealActor() {
        return realActor;
    }

    public void setRealActor(String realActor) {
        this.realActor = realActor;
    }

    public String getActorType() {
        return actorType;
    }

    public void setActorType(String actorType) {
        this.actorType = actorType;
    }
}

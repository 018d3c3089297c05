/*
 * Holds the task instances of one module instance in a lazily created hash set. createTaskInstance
 * builds a task, fills in its actor and application, ties it to the current token when a context
 * is given, and registers it in that set.
 */
package com.briraria.xflow.wfengine.task.exe;

import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.Token;
import com.briraria.xflow.wfengine.graph.node.Application;
import com.briraria.xflow.wfengine.module.exe.ModuleInstance;
import com.briraria.xflow.wfengine.task.def.TaskMgmtDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 管理流程实例中的任务实例。
 */
public class TaskMgmtInstance extends ModuleInstance {
    private static final long serialVersionUID = -1457565504361583606L;
    private static Log log = LogFactory.getLog(TaskMgmtInstance.class);
    /**
     * Stays null until the first add, so getTaskInstances returns null rather than an empty
     * collection before any task is added.
     */
    Set taskInstances = null;
    TaskMgmtDefinition taskMgmtDefinition = null;

    public TaskMgmtInstance() {

    }

    public TaskMgmtInstance(TaskMgmtDefinition taskMgmtDefinition) {
        this.taskMgmtDefinition = taskMgmtDefinition;
    }

    public TaskInstance createTaskInstance(ExecutionContext executionContext, String taskName, Application application, String realActor,
                                           String actorType) {

        TaskInstance taskInstance = new TaskInstance(taskName);
        taskInstance.setActorName(realActor);
        taskInstance.setActorType(actorType);
        taskInstance.setApplication(application);

        // With a null context the task gets no token and create() is not called, but it is still
        // added to the set.
        if (executionContext != null) {
            Token token = executionContext.getToken();
            taskInstance.setToken(token);
            taskInstance.create();
        }

        addTaskInstance(taskInstance);

        return taskInstance;
    }

    public Collection getTaskInstances() {
        return taskInstances;
    }

    public void addTaskInstance(TaskInstance taskInstance) {
        if (taskInstances == null) {
            taskInstances = new HashSet();
        }
        // Because this is a HashSet, a task already present by equals is not added a second time.
        taskInstances.add(taskInstance);
    }

    public void removeTaskInstance(TaskInstance taskInstance) {
        // Removing before any task was ever added does nothing.
        if (taskInstances != null) {
            taskInstances.remove(taskInstance);
        }
    }

}

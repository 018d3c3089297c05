/*
 * Runs workflow progress asynchronously: one call advances a whole process instance, and the other
 * either completes or stores a task, with the flag choosing which.
 */
package com.briraria.xflow.wfengine.runtime;

import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.persistence.PersistenceService;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;

public interface ProcessInstanceExecutor {
    public void excute(ProcessInstance processInstance, PersistenceService persistenceService);
    public void excute(TaskInstance taskInstance, Task task,PersistenceService persistenceService, boolean isComplete);
}

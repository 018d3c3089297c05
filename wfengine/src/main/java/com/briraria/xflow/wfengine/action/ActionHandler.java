package com.briraria.xflow.wfengine.action;

import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;

/**
 * This interface is used to perform actions. In a process definition, a task command can describe an action executor to execute.
 */
public interface ActionHandler {
    /**
     * the handler execute method which is to be defined by the implementing class.
     */
    void execute(ExecutionContext executionContext) throws Exception;

}

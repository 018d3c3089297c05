/*
 * Module definition for task management whose factory method yields a TaskMgmtInstance bound to
 * this definition, so each instance can reach its definition.
 */
package com.briraria.xflow.wfengine.task.def;

import com.briraria.xflow.wfengine.module.def.ModuleDefinition;
import com.briraria.xflow.wfengine.module.exe.ModuleInstance;
import com.briraria.xflow.wfengine.task.exe.TaskMgmtInstance;

/**
 * 任务管理模块的定义，用于创建任务管理实例。
 */
public class TaskMgmtDefinition extends ModuleDefinition {

    private static final long serialVersionUID = -4975850388007109144L;

    @Override
    public ModuleInstance createInstance() {
        return new TaskMgmtInstance(this);
    }

}

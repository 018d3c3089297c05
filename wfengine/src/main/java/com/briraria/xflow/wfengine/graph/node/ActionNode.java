/*
 * Node that, on execute, creates a new ActionHandler from className and runs it, then leaves. A
 * BaseActionHandler is first given the service provider from ServiceProviderFactory.
 */
package com.briraria.xflow.wfengine.graph.node;

import com.briraria.xflow.wfengine.action.ActionHandler;
import com.briraria.xflow.wfengine.action.BaseActionHandler;
import com.briraria.xflow.wfengine.action.ServiceProviderFactory;
import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.util.ClassLoaderUtil;

/**
 * Runs the ActionHandler named by className, then leaves.
 */
public class ActionNode extends Node {

    private static final long serialVersionUID = 1L;

    private String className;

    @Override
    public void execute(ExecutionContext executionContext) {
        try {
            // A new handler is created for each execution, so no handler object is reused between
            // runs. The class needs an accessible no-argument constructor.
            ActionHandler handler = (ActionHandler) ClassLoaderUtil.loadClass(className).newInstance();
            if (handler instanceof BaseActionHandler) {
                ((BaseActionHandler) handler).setServiceProvider(ServiceProviderFactory.getServiceProvider());
            }
            handler.execute(executionContext);
        } catch (Exception e) {
            // Any failure, including one thrown by the handler itself, becomes WfEngineException,
            // and leave is not reached.
            throw new WfEngineException("action '" + className + "' failed", e);
        }
        // Runs only after the handler has returned normally.
        leave(executionContext);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}

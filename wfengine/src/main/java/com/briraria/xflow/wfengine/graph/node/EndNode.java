package com.briraria.xflow.wfengine.graph.node;

import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.Token;
import com.briraria.xflow.wfengine.graph.exe.WfStatus;

/**
 * Ends the arriving token; when that is the root token the process instance ends, and the other
 * units taking part learn of it.
 */
public class EndNode extends Node {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(ExecutionContext executionContext) {
        Token token = executionContext.getToken();
        token.end();
        token.modifyProcessInstanceStatus(WfStatus.END);
    }
}

package com.briraria.xflow.wfengine.graph.node;

import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.Token;

/**
 * Joins the child tokens a split created: each arriving child ends, and the parent token leaves
 * the join once all arriving transitions have arrived.
 */
public class JoinNode extends Node {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(ExecutionContext executionContext) {
        Token token = executionContext.getToken();
        Token joining = token;
        if (!token.isRoot()) {
            joining = token.getParent();
            token.end(false);
            if (equals(joining.getNode())) {
                joining.increaseArrived();
            } else {
                joining.setNode(this);
                joining.initArrived();
            }
        } else {
            joining.initArrived();
        }
        if (joining.isAllArrived()) {
            leave(new ExecutionContext(joining));
        }
    }
}

package com.briraria.xflow.wfengine.graph.node;

import com.briraria.xflow.wfengine.graph.def.Node;

/**
 * Where the root token of a new process instance stands until the instance is signalled.
 */
public class StartNode extends Node {

    private static final long serialVersionUID = 1L;
}

/*
 * Holds the default context name constant for workflow processing.
 */
package com.briraria.xflow.wfengine;

/**
 *
 * 流程处理上下文
 */
public class WorkFlowContext {
	public static final String DEFAULT_CONTEXT_NAME="default.context";
}

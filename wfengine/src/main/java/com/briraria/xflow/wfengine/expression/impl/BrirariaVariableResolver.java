/*
 * Resolves expression variables by name from the workflow's context instance, scoped to the token
 * of the execution context. setExecutionContext must be called before resolveVariable.
 */
package com.briraria.xflow.wfengine.expression.impl;

import com.briraria.xflow.wfengine.context.exe.ContextInstance;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.Token;
import com.briraria.xflow.workflow.expression.ELException;
import com.briraria.xflow.workflow.expression.VariableResolver;

public class BrirariaVariableResolver  implements VariableResolver  {

	private ExecutionContext executionContext;
	
	public void setExecutionContext(ExecutionContext executionContext){
		this.executionContext=executionContext;
	}
	
	/**
	 * The context and token are read afresh on each lookup, so a token changed between evaluations
	 * is seen.
	 */
	public Object resolveVariable(String pName) throws ELException {
		ContextInstance contextInstance= executionContext.getContextInstance();
		Token token=executionContext.getToken();
		return contextInstance.getVariable(pName, token);
	}

}

package com.briraria.xflow.workflow.expression;

/**
 * Gives the value of a name used in an expression.
 */
public interface VariableResolver {

    Object resolveVariable(String pName) throws ELException;
}

package com.briraria.xflow.workflow.expression;

/**
 * An error while resolving or evaluating an expression.
 */
public class ELException extends Exception {

    private static final long serialVersionUID = 1L;

    public ELException(String message) {
        super(message);
    }

    public ELException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Evaluates #{...} expressions. A constant comparison needs no execution context, so null is
 * passed, while a bare name is read from the variables of the instance reached through the
 * context.
 */
package com.briraria.xflow.wfengine.expression.impl;

import static org.junit.Assert.assertEquals;

import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.exe.Token;

import org.junit.Test;

public class BrirariaExpressionEvaluatorTest {

    @Test
    public void evaluatesComparisons() {
        assertEquals(Boolean.TRUE, BrirariaExpressionEvaluator.evaluate("#{(120>100)}", null));
        assertEquals(Boolean.FALSE, BrirariaExpressionEvaluator.evaluate("#{(80>100)}", null));
    }

    @Test
    public void resolvesNamesThroughTheContext() {
        ProcessInstance processInstance = new ProcessInstance();
        processInstance.getContextInstance().setVariable("amount", 120);
        // The token links the context to an instance whose variable amount is 120, so the name
        // amount resolves and amount>100 gives true.
        ExecutionContext executionContext = new ExecutionContext(new Token(processInstance, null));
        assertEquals(Boolean.TRUE, BrirariaExpressionEvaluator.evaluate("#{amount>100}", executionContext));
    }
}

/*
 * Evaluates EL expressions against an ExecutionContext. Each call builds a fresh
 * BrirariaVariableResolver and StandardELContext and adds VariableELResolver, so top-level
 * identifiers are looked up through the resolver. It then creates the value expression with result
 * type Object and evaluates it. EL failures become WfEngineException. The nested resolver only
 * reads: lookups with a null base go to the variable resolver, and writes are ignored.
 */
package com.briraria.xflow.wfengine.expression.impl;

import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;

import java.beans.FeatureDescriptor;
import java.util.Iterator;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.StandardELContext;
import javax.el.ValueExpression;

/**
 * Evaluates "#{...}" expressions with the EL implementation; every top-level name is resolved
 * through a BrirariaVariableResolver on the execution context.
 */
public class BrirariaExpressionEvaluator {

    /**
     * Created once and shared by all calls; only the ELContext and the resolver are created per
     * call.
     */
    private static final ExpressionFactory factory = ExpressionFactory.newInstance();

    public static Object evaluate(String expression, ExecutionContext executionContext) {
        BrirariaVariableResolver variableResolver = new BrirariaVariableResolver();
        variableResolver.setExecutionContext(executionContext);
        StandardELContext elContext = new StandardELContext(factory);
        // Each evaluation gets its own resolver bound to its own execution context, so no lookup
        // state carries over between calls.
        elContext.addELResolver(new VariableELResolver(variableResolver));
        try {
            // Syntax errors in the expression surface here as ELException and are wrapped below.
            ValueExpression valueExpression = factory.createValueExpression(elContext, expression, Object.class);
            return valueExpression.getValue(elContext);
        } catch (ELException e) {
            throw new WfEngineException("couldn't evaluate expression '" + expression + "'", e);
        }
    }

    /**
     * Hands lookups of top-level names (base == null) to the variable resolver.
     */
    static class VariableELResolver extends ELResolver {

        private final BrirariaVariableResolver variableResolver;

        VariableELResolver(BrirariaVariableResolver variableResolver) {
            this.variableResolver = variableResolver;
        }

        @Override
        public Object getValue(ELContext context, Object base, Object property) {
            // Returning null without marking the property resolved leaves property access on
            // objects, such as a.b, to the other resolvers of the context.
            if (base != null) {
                return null;
            }
            // The name is marked resolved even when the variable resolver returns null. An unknown
            // name therefore evaluates to null instead of failing as not found.
            context.setPropertyResolved(true);
            try {
                return variableResolver.resolveVariable(String.valueOf(property));
            } catch (com.briraria.xflow.workflow.expression.ELException e) {
                throw new ELException(e.getMessage(), e);
            }
        }

        @Override
        public Class<?> getType(ELContext context, Object base, Object property) {
            // No type information is offered. isReadOnly reports true and setValue does nothing,
            // so assignments through this resolver have no effect.
            return null;
        }

        @Override
        public void setValue(ELContext context, Object base, Object property, Object value) {
        }

        @Override
        public boolean isReadOnly(ELContext context, Object base, Object property) {
            return true;
        }

        @Override
        public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
            return null;
        }

        @Override
        public Class<?> getCommonPropertyType(ELContext context, Object base) {
            // Top-level names are Strings; for a non-null base this resolver claims no property
            // type.
            return base == null ? String.class : null;
        }
    }
}

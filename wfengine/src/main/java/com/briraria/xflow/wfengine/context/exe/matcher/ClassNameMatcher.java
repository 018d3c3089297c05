/*
 * VariableTypeMatcher that accepts a class only when its name equals the configured name.
 */
package com.briraria.xflow.wfengine.context.exe.matcher;

import com.briraria.xflow.wfengine.context.exe.VariableTypeMatcher;

/**
 * Takes values of exactly the named class.
 */
public class ClassNameMatcher implements VariableTypeMatcher {

    private static final long serialVersionUID = 1L;

    private String className;

    public ClassNameMatcher(String className) {
        this.className = className;
    }

    public boolean matches(Class type) {
        // Exact name comparison: a subclass or an implementing class does not match. For example,
        // java.util.ArrayList does not match "java.util.List".
        return className.equals(type.getName());
    }
}

/*
 * Feeds a string and a nested map to a VariableLogContainer and checks that it gives the same map
 * back. The string must be kept in a StringVariableLog and every other value in a
 * ByteArrayVariableLog.
 */
package com.briraria.xflow.wfengine.context.log;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class VariableLogContainerTest {

    @Test
    public void givesBackStringAndSerializableValues() {
        Map<String, Object> amounts = new HashMap<String, Object>();
        // amounts holds a map, not a string, so its value must round-trip through bytes.
        amounts.put("amount", 120);
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put("subject", "order 7");
        variables.put("amounts", amounts);

        VariableLogContainer container = new VariableLogContainer();
        container.addVariables(variables);

        assertEquals(variables, container.getVariables());
        // the configured types: strings in a string column, the rest as bytes
        for (VariableLog log : container.getLogs()) {
            assertEquals(log.getName().equals("subject") ? StringVariableLog.class : ByteArrayVariableLog.class,
                    log.getClass());
        }
    }
}

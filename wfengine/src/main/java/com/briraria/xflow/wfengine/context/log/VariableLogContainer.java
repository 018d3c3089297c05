/*
 * Holds the VariableLogs of one node log and converts between them and a plain name-to-value map.
 * For each non-null entry, addVariables picks the first configured VariableLogType that matches in
 * list order. It builds a log through that type and links the log back to this container.
 * getVariables reverts every log back to its value. The order of the configured types matters: an
 * earlier, broader type shadows the later ones.
 */
package com.briraria.xflow.wfengine.context.log;

import com.briraria.xflow.wfengine.WfConfiguration;
import com.briraria.xflow.wfengine.graph.exe.NodeLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The variables of a node's input or output, stored as VariableLogs of the configured types.
 */
public class VariableLogContainer {

    private static final Log log = LogFactory.getLog(VariableLogContainer.class);

    private String id;
    private NodeLog nodeLog;
    private List<VariableLog> logs = new ArrayList<VariableLog>();

    /**
     * Stores each entry as the log of the first type that takes its value; null values and
     * values no type takes are skipped.
     */
    public void addVariables(Map variables) {
        // Fetched once per call from the WfConfiguration singleton. The order of this list decides
        // which type wins.
        List<VariableLogType> types = WfConfiguration.getInstance().getVariableLogTypes();
        Iterator iter = variables.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            // Null values are never stored. After a round trip, a name that had a null value is
            // therefore absent from getVariables.
            if (value == null) {
                continue;
            }
            VariableLogType type = findType(types, value);
            if (type == null) {
                log.debug("no variable type takes '" + name + "' of " + value.getClass().getName());
                continue;
            }
            // logs is a list, not a map keyed by name. Adding the same map twice appends duplicate
            // logs.
            VariableLog variableLog = type.createVariableLog(name, value);
            variableLog.setContainer(this);
            logs.add(variableLog);
        }
    }

    private VariableLogType findType(List<VariableLogType> types, Object value) {
        for (VariableLogType type : types) {
            if (type.matches(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The stored variables, their values reverted.
     */
    public Map getVariables() {
        // Built fresh on each call. If two logs share a name, the later one in the list overwrites
        // the earlier one.
        Map<String, Object> variables = new HashMap<String, Object>();
        for (VariableLog variableLog : logs) {
            variables.put(variableLog.getName(), variableLog.getValue());
        }
        return variables;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NodeLog getNodeLog() {
        return nodeLog;
    }

    public void setNodeLog(NodeLog nodeLog) {
        this.nodeLog = nodeLog;
    }

    public List<VariableLog> getLogs() {
        return logs;
    }

    public void setLogs(List<VariableLog> logs) {
        this.logs = logs;
    }
}

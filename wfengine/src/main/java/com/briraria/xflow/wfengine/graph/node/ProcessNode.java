/*
 * Starts a sub-process instance from a token and copies variables between the two instances in
 * both directions. execute creates the sub-process instance under the current token, copies the
 * mapped variables in and signals it to start. leave copies the mapped variables back before the
 * normal departure. Both directions use the one mapping list looked up by processName, swapping
 * which side of each VariableAccess is read and which is written.
 */
package com.briraria.xflow.wfengine.graph.node;

import com.briraria.xflow.wfengine.context.def.VariableAccess;
import com.briraria.xflow.wfengine.context.def.VariableAccessType;
import com.briraria.xflow.wfengine.context.exe.ContextInstance;
import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.def.Transition;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;

import java.util.List;

/**
 * Runs a sub-process: the variables VariableAccessType names for processName go in when it
 * starts and come back when it has ended and this node leaves.
 */
public class ProcessNode extends Node {

    private static final long serialVersionUID = 1L;

    /**
     * Key for the VariableAccessType mapping list; a name with no list makes copy do nothing in
     * either direction.
     */
    private String processName;
    private ProcessDefinition subProcessDefinition;

    @Override
    public void execute(ExecutionContext executionContext) {
        ProcessInstance subProcessInstance = executionContext.getToken().createSubProcessInstance(subProcessDefinition);
        // The copy happens before signal, so the sub-process already holds its inputs when its
        // token leaves the start node.
        copy(executionContext.getContextInstance(), subProcessInstance.getContextInstance(), true);
        subProcessInstance.signal();
    }

    @Override
    public void leave(ExecutionContext executionContext, List<Transition> transitions) {
        ProcessInstance subProcessInstance = executionContext.getSubProcessInstance();
        // Null when no sub-process instance is attached to the context; then nothing is copied
        // back, but the node still leaves.
        if (subProcessInstance != null) {
            copy(subProcessInstance.getContextInstance(), executionContext.getContextInstance(), false);
        }
        super.leave(executionContext, transitions);
    }

    private void copy(ContextInstance from, ContextInstance to, boolean in) {
        List<VariableAccess> accesses = VariableAccessType.getVariableAccessList(processName);
        if (accesses == null) {
            return;
        }
        for (VariableAccess access : accesses) {
            // Going in, the parent's variable name is read and the mapped name is written; coming
            // back, the roles swap. Example: an access with variable "amount" and mapped name
            // "total" sends amount to total in the sub-process, and later sends total back to
            // amount.
            String fromName = in ? access.getVariableName() : access.getMappedName();
            String toName = in ? access.getMappedName() : access.getVariableName();
            Object value = from.getVariable(fromName);
            // Null values are skipped, so a variable missing on the source side leaves any value
            // already on the target untouched rather than clearing it.
            if (value != null) {
                to.setVariable(toName, value);
            }
        }
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public ProcessDefinition getSubProcessDefinition() {
        return subProcessDefinition;
    }

    public void setSubProcessDefinition(ProcessDefinition subProcessDefinition) {
        this.subProcessDefinition = subProcessDefinition;
    }
}

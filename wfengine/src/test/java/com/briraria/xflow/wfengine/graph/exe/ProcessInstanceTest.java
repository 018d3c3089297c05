/*
 * Builds process definitions in code and runs them in memory. newDefinition starts a definition
 * with one actor, node names a node and adds it to that actor, and new Transition links two nodes.
 * Each test signals the instance out of start and ends its open task instances with Task objects
 * whose variables pass into the instance. It then checks where the instance stopped, what it
 * stored and whether it ended. Exclaim also serves the database tests as an action class.
 */
package com.briraria.xflow.wfengine.graph.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briraria.xflow.wfengine.action.ActionHandler;
import com.briraria.xflow.wfengine.graph.def.Actor;
import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.def.Transition;
import com.briraria.xflow.wfengine.graph.node.ActionNode;
import com.briraria.xflow.wfengine.graph.node.EndNode;
import com.briraria.xflow.wfengine.graph.node.JoinNode;
import com.briraria.xflow.wfengine.graph.node.ProcessNode;
import com.briraria.xflow.wfengine.graph.node.StartNode;
import com.briraria.xflow.wfengine.graph.node.TaskNode;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Processes defined in code and run in memory, without a database.
 */
public class ProcessInstanceTest {

    /** An action that appends "!" to testString. */
    public static class Exclaim implements ActionHandler {
        /**
         * A missing testString becomes "null!" by string concatenation; "hello" becomes "hello!".
         */
        public void execute(ExecutionContext executionContext) {
            Object value = executionContext.getContextInstance().getVariable("testString");
            executionContext.getContextInstance().setVariable("testString", value + "!");
        }
    }

    /**
     * The definition and actor being built; newDefinition replaces both, so a test can keep one
     * definition as a sub-process and build another.
     */
    private ProcessDefinition definition;
    private Actor actor;

    /**
     * The name doubles as design id, so definition.getNode("actor", name) finds the node; node
     * needs newDefinition first, as it adds to the current actor.
     */
    private <N extends Node> N node(N node, String name) {
        node.setName(name);
        node.setDesign_id(name);
        actor.addNode(node);
        return node;
    }

    private void newDefinition() {
        definition = ProcessDefinition.createNewProcessDefinition();
        actor = new Actor();
        actor.setDesign_id("actor");
        actor.setName("actor");
        actor.setType("5");
        definition.addActor(actor);
    }

    private TaskNode task(String name) {
        TaskNode task = node(new TaskNode(), name);
        task.setTaskName(name);
        return task;
    }

    /**
     * Ended task instances stay in the list, so only those not yet ended are kept.
     */
    private List<TaskInstance> openTasks(ProcessInstance instance) {
        List<TaskInstance> open = new ArrayList<TaskInstance>();
        for (Object o : instance.getTaskMgmtInstance().getTaskInstances()) {
            if (!((TaskInstance) o).hasEnded()) {
                open.add((TaskInstance) o);
            }
        }
        return open;
    }

    @Test
    public void taskWaitsAndItsEndStoresTheTaskAndMovesOn() {
        newDefinition();
        // The Transition constructor links the two nodes, so the object itself is not kept.
        new Transition(node(new StartNode(), "start"), task("approve"));
        new Transition(definition.getNode("actor", "approve"), node(new EndNode(), "end"));
        ProcessInstance instance = new ProcessInstance(definition, new HashMap(), "subject");
        // signal leaves start and stops at approve, which waits for its task.
        instance.signal();

        List<TaskInstance> tasks = openTasks(instance);
        assertEquals(1, tasks.size());
        assertFalse(instance.hasEnded());
        Task task = new Task();
        task.setVariable("approved", "yes");
        // Ending the task copies its variables into the instance, marks approve ended and moves on
        // to end.
        tasks.get(0).end(task);

        assertEquals("yes", instance.getContextInstance().getVariable("approved"));
        assertTrue(instance.hasEnded());
        assertEquals(WfStatus.END, instance.getNodeStatus("approve").getStatus());
        // An ended instance must refuse a further signal with IllegalStateException.
        try {
            instance.signal();
            fail("an ended instance was signalled");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void splitGoesOnAtTheJoinOnlyOnceBothArrived() {
        newDefinition();
        StartNode start = node(new StartNode(), "start");
        JoinNode join = node(new JoinNode(), "join");
        // Both tasks leave start, so the one signal opens two tasks, each on its own token.
        for (String name : new String[] {"left", "right"}) {
            TaskNode task = task(name);
            new Transition(start, task);
            new Transition(task, join);
        }
        new Transition(join, node(new EndNode(), "end"));
        ProcessInstance instance = new ProcessInstance(definition);
        instance.signal();

        List<TaskInstance> tasks = openTasks(instance);
        assertEquals(2, tasks.size());
        assertTrue(tasks.get(0).getToken() != tasks.get(1).getToken());
        // One arrival at the join does not let it go on; the instance ends only after the second.
        tasks.get(0).end(new Task());
        assertFalse(instance.hasEnded());
        tasks.get(1).end(new Task());
        assertTrue(instance.hasEnded());
    }

    @Test
    public void actionNodeRunsItsHandler() {
        newDefinition();
        ActionNode action = node(new ActionNode(), "action");
        action.setClassName(Exclaim.class.getName());
        new Transition(node(new StartNode(), "start"), action);
        new Transition(action, node(new EndNode(), "end"));
        Map variables = new HashMap();
        variables.put("testString", "hello");
        // A null subject is accepted; no node waits, so one signal runs Exclaim and reaches end.
        ProcessInstance instance = new ProcessInstance(definition, variables, null);
        instance.signal();

        assertEquals("hello!", instance.getContextInstance().getVariable("testString"));
        assertTrue(instance.hasEnded());
    }

    @Test
    public void processNodeMapsVariablesIntoTheSubProcessAndBack() {
        newDefinition();
        ActionNode action = node(new ActionNode(), "action");
        action.setClassName(Exclaim.class.getName());
        new Transition(node(new StartNode(), "start"), action);
        new Transition(action, node(new EndNode(), "end"));
        // Kept before newDefinition replaces the fields, to serve as the sub-process.
        ProcessDefinition sub = definition;

        newDefinition();
        ProcessNode processNode = node(new ProcessNode(), "testTask");
        processNode.setProcessName("testTask");
        processNode.setSubProcessDefinition(sub);
        new Transition(node(new StartNode(), "start"), processNode);
        // check after the process node makes the parent wait with one open task once the
        // sub-process has returned.
        new Transition(processNode, task("check"));
        Map variables = new HashMap();
        variables.put("testString", "in");
        variables.put("other", "kept");
        ProcessInstance instance = new ProcessInstance(definition, variables, "parent");
        instance.signal();

        // testString went in as "in" and came back as "in!", other stayed out of the sub-process,
        // and the parent's subject passed down.
        assertEquals("in!", instance.getContextInstance().getVariable("testString"));
        assertEquals(1, openTasks(instance).size());
        ProcessInstance subInstance = instance.getCascadeProcessInstance().get(0);
        assertTrue(subInstance.hasEnded());
        assertNull(subInstance.getContextInstance().getVariable("other"));
        assertEquals("parent", subInstance.getSubject());
    }
}

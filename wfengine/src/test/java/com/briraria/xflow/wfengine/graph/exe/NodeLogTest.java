/*
 * Runs a one-task design on the test database and checks the node logs of that task. The input
 * holds the variables as they stood when the task opened, and the output adds what the task set.
 * Both are read back through the instance info and the stored instance, with a list beside a
 * string to cover values that are not strings.
 */
package com.briraria.xflow.wfengine.graph.exe;

import static com.briraria.xflow.wfengine.Designs.activity;
import static com.briraria.xflow.wfengine.Designs.actor;
import static com.briraria.xflow.wfengine.Designs.application;
import static org.junit.Assert.assertEquals;

import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.xflow.wfengine.Designs;
import com.briraria.xflow.wfengine.WorkFlowSession;
import com.briraria.xflow.wfengine.task.exe.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Node logs stored through the configured variable log types, on the test database.
 */
public class NodeLogTest {

    @Test
    public void completedTaskShowsItsInputAndOutputLogsAsTheyWere() {
        WfProcedure procedure = Designs.procedure("nodelog");
        QmsActor clerks = actor(procedure, "clerks", "5", null);
        QmsActivity start = activity(clerks, "start", 0, null);
        // Node logs are keyed by the node's design id, which is the activity id, so check.getId()
        // finds them below.
        QmsActivity check = activity(clerks, "check", 4, application("nodelog-check", 1, "CheckView"));
        start.addTransition(check, null);
        check.addTransition(activity(clerks, "end", 5, null), null);
        Designs.deploy(procedure);

        WorkFlowSession session = Designs.login("carol", "clerk");
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put("text", "a string");
        variables.put("amounts", Arrays.asList(1, 2));
        session.startProcess("nodelog", variables, "logs", "nodelog-1", null, null);
        // The task list may hold other tests' tasks, so it is filtered by instance id.
        Task task = session.getTaskList().stream().filter(t -> "nodelog-1".equals(t.getProcessInstanceId()))
                .findFirst().get();
        task.setVariable("checked", Boolean.TRUE);
        session.completeTask(task);

        PrcoessInstanceInfo info = session.getProcessInstanceInfo("nodelog-1");
        Map input = info.getInputLogs().get(check.getId());
        assertEquals("a string", input.get("text"));
        assertEquals(Arrays.asList(1, 2), input.get("amounts"));
        // checked was set during the task, so it is absent from the input log and present in the
        // output.
        assertEquals(null, input.get("checked"));
        assertEquals(Boolean.TRUE, info.getOutputLogs().get(check.getId()).get("checked"));

        Map stored = Designs.stored("nodelog-1").getNodeLogs().get(check.getId()).getOutput().getVariables();
        assertEquals("a string", stored.get("text"));
        assertEquals(Boolean.TRUE, stored.get("checked"));
    }
}

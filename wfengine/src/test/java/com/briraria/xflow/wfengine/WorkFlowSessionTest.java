/*
 * Runs workflow sessions on the test database. Each test deploys a small design, logs users in
 * with roles and starts an instance. It then reads the stored instance back to check where its
 * token stands, who sees each task and what was recorded. start deploys a design and starts it
 * under the id procedure id plus "-1", and fork builds the design that two tests share, each under
 * its own procedure id.
 */
package com.briraria.xflow.wfengine;

import static com.briraria.xflow.wfengine.Designs.activity;
import static com.briraria.xflow.wfengine.Designs.actor;
import static com.briraria.xflow.wfengine.Designs.application;
import static com.briraria.xflow.wfengine.Designs.chain;
import static com.briraria.xflow.wfengine.Designs.stored;
import static com.briraria.xflow.wfengine.Designs.task;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.xflow.wfengine.graph.exe.NodeRemark;
import com.briraria.xflow.wfengine.graph.exe.PrcoessInstanceInfo;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstanceTest;
import com.briraria.xflow.wfengine.graph.exe.RealActor;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;
import com.briraria.xflow.wfengine.util.InstanceIdGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/**
 * The jobs of a workflow session on the test database, the engine wired by xflow-context.xml.
 */
public class WorkFlowSessionTest {

    /** Deploys the design and has the user start it as instance id-1. */
    private static String start(WfProcedure procedure, WorkFlowSession session) {
        // Deploying first lets startProcess find the procedure id; "wfs-start" gives the instance
        // id "wfs-start-1".
        Designs.deploy(procedure);
        String instanceId = procedure.getId() + "-1";
        Map<String, Object> variables = new HashMap<String, Object>();
        // testString starts as "hello"; the exclaim action in fork appends "!", which
        // completingTasksMovesTheTokenThroughJoinAndActionToTheEnd checks.
        variables.put("testString", "hello");
        // The two trailing nulls leave out the external starter's id and name, which
        // anOutDefinitionRecordsTheExternalStarterAsRealActor passes.
        assertTrue(session.startProcess(procedure.getId(), variables, "subject", instanceId, null, null));
        return instanceId;
    }

    /** start splits to left and right (clerks); join, an action, review (reviewers), end. */
    private static WfProcedure fork(String id) {
        WfProcedure procedure = Designs.procedure(id);
        QmsActor clerks = actor(procedure, "clerks", "5", null);
        QmsActivity start = activity(clerks, "start", 0, null);
        QmsActivity join = activity(clerks, "join", 2, null);
        // Both sides run from start to join, so one start opens a left and a right task.
        for (String side : new String[] {"left", "right"}) {
            QmsActivity task = activity(clerks, side, 4, application(id + "-" + side, 1, "View"));
            start.addTransition(task, null);
            task.addTransition(join, null);
        }
        // Naming Exclaim as the application class makes this activity run the handler instead of
        // opening a task.
        QmsActivity action = activity(clerks, "exclaim", 4,
                application(id + "-exclaim", 0, ProcessInstanceTest.Exclaim.class.getName()));
        // The real actor of the reviewers actor is stored under procedure id plus actor name, e.g.
        // "wfs-list-reviewers".
        QmsActor reviewers = actor(procedure, "reviewers", "5", null);
        QmsActivity review = activity(reviewers, "review", 4, application(id + "-review", 1, "View"));
        join.addTransition(action, null);
        action.addTransition(review, null);
        review.addTransition(activity(reviewers, "end", 5, null), null);
        return procedure;
    }

    /**
     * Names the node where the stored instance's root token stands, e.g. "join" while one side of
     * the fork is still open.
     */
    private static String nodeOf(String instanceId) {
        return stored(instanceId).getRootToken().getNode().getName();
    }

    @Test
    public void loginOpensASessionOfTheUserBesideTheDefaultSession() {
        WfEngineSever server = Designs.server();
        // login returns a session id. The session it names holds the given user, roles and
        // candidates, and it is not the server's default session.
        String id = server.login("wfs-ann", new String[] {"clerk"}, "wfs-candidates");
        WorkFlowSession ann = server.getWorkFlowSession(id);
        assertEquals("wfs-ann", ann.getUserName());
        assertArrayEquals(new String[] {"clerk"}, ann.getRoles());
        assertEquals("wfs-candidates", ann.getCandidates());
        assertNotSame(ann, server.getWorkFlowSession(server.getDefaultWorkFlowSessionId()));
    }

    @Test
    public void startGivesTheFirstTaskToTheStarter() {
        // Only the starter gets the first task: ann is its user and real actor, while bob, with
        // the same role, does not see it.
        WorkFlowSession ann = Designs.login("wfs-ann", "clerk");
        String id = start(chain("wfs-start", "check", "approve"), ann);
        ProcessInstance instance = stored(id);
        assertEquals("check", instance.getRootToken().getNode().getName());
        // check is the only task instance just after start.
        TaskInstance check = (TaskInstance) instance.getTaskMgmtInstance().getTaskInstances().iterator().next();
        assertEquals("wfs-ann", check.getUserId());
        assertNotNull(check.getStart());
        assertEquals("wfs-ann", instance.getRealActor("wfs-start-check").getName());
        assertNotNull(task(ann, id, "check"));
        assertNull(task(Designs.login("wfs-bob", "clerk"), id, "check"));
    }

    @Test
    public void generatedInstanceIdsNeverRepeatEvenFromTwoThreadsAtOnce() throws Exception {
        // Two threads add 1000 ids each to a concurrent set; a size of 2000 means no id repeated
        // within or across them.
        Set<String> ids = ConcurrentHashMap.newKeySet();
        Runnable generate = () -> {
            for (int i = 0; i < 1000; i++) {
                ids.add(InstanceIdGenerator.generateId());
            }
        };
        Thread other = new Thread(generate);
        other.start();
        generate.run();
        other.join();
        assertEquals(2000, ids.size());
    }

    @Test
    public void anOutDefinitionRecordsTheExternalStarterAsRealActor() {
        WfProcedure procedure = Designs.procedure("wfs-out");
        // The partners actor, of type "1" with unit "wfs-unit", makes startProcess take the
        // external id and name given last and store them as the real actor of "wfs-out-partners".
        QmsActor partners = actor(procedure, "partners", "1", "wfs-unit");
        QmsActivity ask = activity(partners, "ask", 4, application("wfs-out-ask", 1, "View"));
        activity(partners, "start", 0, null).addTransition(ask, null);
        ask.addTransition(activity(partners, "end", 5, null), null);
        Designs.deploy(procedure);
        Designs.login("wfs-ann", "clerk").startProcess("wfs-out", null, "out", "wfs-out-1", "wfs-ext", "External Ltd");

        RealActor starter = stored("wfs-out-1").getRealActor("wfs-out-partners");
        assertEquals("External Ltd", starter.getName());
        assertEquals("wfs-ext", starter.getPassynId());
    }

    @Test
    public void generalTasksGoToUsersWithRolesFirstTasksOnlyToTheStarterNoneOfStatus2() {
        String id = start(fork("wfs-list"), Designs.login("wfs-ann", "clerk"));
        // The left task is hidden from bob, who did not start the instance and lacks the clerk
        // role, and from ann logged in with no role.
        assertNull(task(Designs.login("wfs-bob", "manager"), id, "left"));
        assertNull(task(Designs.login("wfs-ann"), id, "left"));
        WorkFlowSession ann = Designs.login("wfs-ann", "clerk");
        ann.completeTask(task(ann, id, "left"));
        ann.completeTask(task(ann, id, "right"));

        // review comes after the first tasks, so bob, with the manager role, sees it and becomes
        // the stored real actor of the reviewers actor.
        WorkFlowSession bob = Designs.login("wfs-bob", "manager");
        assertNotNull(task(bob, id, "review"));
        assertEquals("wfs-bob", stored(id).getRealActor("wfs-list-reviewers").getName());
        ProcessInstance instance = bob.getGraphSession().getProcessInstanceById(id);
        // Saving the instance with status "2" through bob's graph session takes its review task
        // out of his list.
        instance.setStatus("2");
        bob.getGraphSession().save(instance);
        assertNull(task(bob, id, "review"));
    }

    @Test
    public void savingATaskStoresItsVariablesAndKeepsItOpen() {
        WorkFlowSession ann = Designs.login("wfs-ann", "clerk");
        String id = start(chain("wfs-save", "check"), ann);
        Task check = task(ann, id, "check");
        check.setVariable("draft", "half done");
        // saveTask writes the task's variables into the instance context without completing it, so
        // check is still found afterwards and carries the draft.
        ann.saveTask(check);
        assertEquals("half done", stored(id).getContextInstance().getVariable("draft"));
        assertEquals("half done", task(ann, id, "check").getVariables().get("draft"));
    }

    @Test
    public void completingTasksMovesTheTokenThroughJoinAndActionToTheEnd() {
        WorkFlowSession ann = Designs.login("wfs-ann", "clerk");
        // Completing left stops the token at join. Completing right lets join go on, so exclaim
        // turns "hello" into "hello!" and the token waits at review. Completing review reaches end
        // and sets the end time.
        String id = start(fork("wfs-complete"), ann);
        ann.completeTask(task(ann, id, "left"));
        assertEquals("join", nodeOf(id));
        ann.completeTask(task(ann, id, "right"));
        assertEquals("review", nodeOf(id));
        assertEquals("hello!", stored(id).getContextInstance().getVariable("testString"));
        ann.completeTask(task(ann, id, "review"));
        ProcessInstance instance = stored(id);
        assertNotNull(instance.getEnd());
        assertEquals("end", instance.getRootToken().getNode().getName());
    }

    @Test
    public void instanceInfosShowRealActorsNodeStatusTimesAndRemarksNewestFirst() throws Exception {
        WorkFlowSession ann = Designs.login("wfs-ann", "clerk");
        String id = start(chain("wfs-info", "check", "approve"), ann);
        ann.completeTask(task(ann, id, "check"));
        // Remarks and node status are keyed by "wfs-info-check-check", real actors by
        // "wfs-info-check"; the two remarks are stored in the order added.
        ann.addNodeRemark(id, "wfs-info-check-check", new NodeRemark("wfs-ann", "first"));
        ann.addNodeRemark(id, "wfs-info-check-check", new NodeRemark("wfs-bob", "second"));
        List<NodeRemark> remarks = stored(id).getNodeRemarks().get("wfs-info-check-check").getLists();
        assertEquals("first", remarks.get(0).getContent());
        assertEquals("second", remarks.get(1).getContent());

        // Each of the three lookups must give the same info; the list of all instances is filtered
        // by id because other tests' instances share the database.
        assertInfo(ann.getProcessInstanceInfo(id));
        assertInfo(ann.getProcessInstanceInfos("wfs-info").get(0));
        assertInfo(ann.getAllProcessInstanceInfos().stream().filter(i -> id.equals(i.getInstanceId())).findFirst().get());
        assertEquals(id, ann.getProcessInstance("wfs-info").get(0).getInstanceId());
    }

    /**
     * After check is completed its status reads "2" with start and end times, while the open
     * approve reads "1". The remarks text lists the newest first, each line being the user, any
     * text, ": " and the content.
     */
    private static void assertInfo(PrcoessInstanceInfo info) {
        assertEquals("wfs-info", info.getProcureId());
        assertEquals("wfs-ann", info.getRealActors().get("wfs-info-check"));
        assertEquals("2", info.getNodeStatus().get("wfs-info-check-check"));
        assertEquals("1", info.getNodeStatus().get("wfs-info-approve-approve"));
        assertNotNull(info.getNodeStartTimes().get("wfs-info-check-check"));
        assertNotNull(info.getNodeEndTimes().get("wfs-info-check-check"));
        String remarks = info.getNodeMarks().get("wfs-info-check-check");
        assertTrue(remarks, remarks.matches("wfs-bob .*: second\nwfs-ann .*: first\n"));
    }

    @Test
    public void assemblingATokensTasksGivesThemToTheEmployee() {
        WorkFlowSession ann = Designs.login("wfs-ann", "clerk");
        String id = start(chain("wfs-assemble", "check", "approve"), ann);
        ann.completeTask(task(ann, id, "check"));
        // The root token now stands at approve, so its tasks go to wfs-emp, who then sees approve
        // and is recorded as real actor of the approve actor.
        ann.assembleTokenTaskInstance(stored(id).getRootToken().getId(), "wfs-emp");
        assertNotNull(task(Designs.login("wfs-emp"), id, "approve"));
        assertEquals("wfs-emp", stored(id).getRealActor("wfs-assemble-approve").getName());
    }
}

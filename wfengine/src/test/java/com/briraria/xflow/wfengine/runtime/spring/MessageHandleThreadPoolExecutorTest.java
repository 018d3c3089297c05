/*
 * Tests how unit2 takes over a process that unit1 hands off, and how statuses and the end flow
 * back to unit1. The class setup builds a second Spring context on another database and gives its
 * engine its own JmsMessageService. It then deploys the same "coop" design on both units. The
 * first test drives the real flow through the broker and polls both databases. The other tests
 * feed messages straight into a handler that runs its jobs on the calling thread. Afterwards the
 * factory gets unit1's service back before unit2's is disconnected.
 */
package com.briraria.xflow.wfengine.runtime.spring;

import static com.briraria.xflow.wfengine.Designs.activity;
import static com.briraria.xflow.wfengine.Designs.actor;
import static com.briraria.xflow.wfengine.Designs.application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.xflow.wfengine.Designs;
import com.briraria.xflow.wfengine.WfEngineSever;
import com.briraria.xflow.wfengine.WorkFlowSession;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.exe.WfStatus;
import com.briraria.xflow.wfengine.msg.CooperateMessage;
import com.briraria.xflow.wfengine.msg.JmsMessageService;
import com.briraria.xflow.wfengine.msg.MessageServiceFactory;
import com.briraria.xflow.wfengine.msg.NotifyNodeStatusMessage;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.persistence.PersistenceService;
import com.briraria.xflow.wfengine.task.exe.Task;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.task.SyncTaskExecutor;

/**
 * Two units in one JVM on one embedded broker: unit1 is the shared test engine (database
 * xflow_test), unit2 a second engine on xflow_test2 listening on queue "unit2". The design "coop":
 * clerks of unit1 start and fill, managers of unit2 approve and end.
 */
public class MessageHandleThreadPoolExecutorTest {

    /**
     * Created unrefreshed in twoUnits so its jdbc.url can be replaced before any bean exists;
     * closed in closeUnit2.
     */
    private static ClassPathXmlApplicationContext unit2;
    /**
     * unit2's own message service, identified as "unit2"; disconnected in closeUnit2 after the
     * factory has been pointed back at unit1's service.
     */
    private static JmsMessageService unit2Messages;
    /**
     * Id of the clerks actor. Each deploy call overwrites it, so it holds the value from the last
     * call, for unit2. Tests use it as the key of real actors and, with "-start" or "-fill", of
     * node statuses.
     */
    private static String clerks;
    /**
     * Id of the approve activity, set by deploy the same way as clerks.
     */
    private static String approve;

    @BeforeClass
    public static void twoUnits() {
        // unit1 starts first: its start takes the factory's default service (queue unit1)
        Designs.login("alice", "staff");
        deploy(Designs.context());
        // The false argument skips the refresh so the property source below is in place before
        // beans read jdbc.url.
        unit2 = new ClassPathXmlApplicationContext(new String[] {"xflow-context.xml"}, false);
        // added first, so it wins over the system property surefire sets
        unit2.getEnvironment().getPropertySources().addFirst(new MapPropertySource("unit2",
                Collections.singletonMap("jdbc.url", "jdbc:mariadb://localhost:3306/xflow_test2")));
        // Builds unit2's beans, now using the xflow_test2 URL.
        unit2.refresh();
        unit2Messages = new JmsMessageService();
        unit2Messages.setPassSynId("unit2");
        WfEngineSever server2 = unit2.getBean(WfEngineSever.class);
        // Gives unit2's server its own service instead of the factory's default one that unit1
        // took.
        server2.setMessageService(unit2Messages);
        server2.login("bob", new String[] {"manager"}, null);
        deploy(unit2);
    }

    @AfterClass
    public static void closeUnit2() throws Exception {
        // Puts unit1's service back in the factory before unit2's service is disconnected on the
        // next line.
        MessageServiceFactory.setMessageService(Designs.server().getMessageService());
        unit2Messages.disConnect();
        unit2.close();
    }

    /**
     * Builds the design: start then fill for clerks at unit1, then approve then end for managers
     * at unit2. It saves the design through the unit's GraphSession and deploys a definition that
     * names only the design id "coop". The save therefore has to come first.
     */
    private static void deploy(ClassPathXmlApplicationContext unit) {
        WfProcedure procedure = Designs.procedure("coop");
        QmsActor clerkActor = actor(procedure, "clerks", "1", "unit1");
        QmsActor managers = actor(procedure, "managers", "1", "unit2");
        QmsActivity start = activity(clerkActor, "start", 0, null);
        QmsActivity fill = activity(clerkActor, "fill", 4, application("coop-fill", 1, "FillView"));
        QmsActivity approveActivity = activity(managers, "approve", 4, application("coop-approve", 1, "ApproveView"));
        start.addTransition(fill, null);
        fill.addTransition(approveActivity, null);
        approveActivity.addTransition(activity(managers, "end", 5, null), null);
        clerks = clerkActor.getId();
        approve = approveActivity.getId();
        unit.getBean(GraphSession.class).save(procedure);
        WfEngineSever server = unit.getBean(WfEngineSever.class);
        ProcessDefinition definition = new ProcessDefinition();
        definition.setDesign_id("coop");
        // Deploys through the server's default session, so twoUnits logs in on each unit before
        // calling deploy.
        server.getWorkFlowSession(server.getDefaultWorkFlowSessionId()).deployProcessDefinition(definition);
    }

    /**
     * Runs the checks until they pass (at most 20 s): the other thread's save reaches the
     * database in several statements, so a read can come between them.
     */
    private static void eventually(Runnable checks) throws InterruptedException {
        // Up to 201 runs, with 100 ms between them: i runs from 0 to 200, about 20 s in all.
        // RuntimeException is caught too, because a check on a not-yet-stored instance fails with
        // an exception rather than an assertion.
        for (int i = 0;; i++) {
            try {
                checks.run();
                return;
            } catch (AssertionError | RuntimeException e) {
                // On the last attempt the latest failure is rethrown, so the report shows what was
                // still wrong.
                if (i == 200) {
                    throw e;
                }
            }
            Thread.sleep(100);
        }
    }

    private static Task task(WorkFlowSession session, String instanceId) {
        // First task in the session's list that belongs to the instance, or null if the instance
        // has none.
        return session.getTaskList().stream().filter(t -> instanceId.equals(t.getProcessInstanceId()))
                .findFirst().orElse(null);
    }

    /** unit2's handler running its jobs on the calling thread. */
    private static MessageHandleThreadPoolExecutor handler2() {
        // With a SyncTaskExecutor, handler() returns only after the job has run and been saved, so
        // the tests can assert without polling.
        MessageHandleThreadPoolExecutor handler = new MessageHandleThreadPoolExecutor();
        handler.setTaskExecutor(new SyncTaskExecutor());
        handler.setPersistenceService(unit2.getBean(PersistenceService.class));
        return handler;
    }

    /**
     * A message as if unit1's clerks were handing the instance to the managers' approve node.
     */
    private static CooperateMessage cooperate(String processId, String instanceId, String name, Object value) {
        CooperateMessage message = new CooperateMessage();
        message.setProcessId(processId);
        message.setInstanceId(instanceId);
        message.setActorName("managers");
        message.setNodeName("approve");
        message.setFromDesignId(clerks);
        message.setFromPassSysId("unit1");
        message.setFromInstanceName("clerks");
        // A mutable HashMap copy, because singletonMap cannot be changed.
        message.setVariables(new HashMap<String, Object>(Collections.singletonMap(name, value)));
        return message;
    }

    @Test
    public void processGoesToTheOtherUnitAndTheFirstLearnsItsStatusesAndEnd() throws Exception {
        WorkFlowSession alice = Designs.login("alice", "staff");
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put("days", "3");
        alice.startProcess("coop", variables, "leave", "coop-1", null, null);
        // Completing alice's task moves the instance from unit1's fill to unit2's approve, which
        // sends it across the broker.
        alice.completeTask(task(alice, "coop-1"));

        eventually(() -> {
            ProcessInstance there = Designs.stored(unit2, "coop-1");
            assertEquals("approve", there.getRootToken().getNode().getName());
            assertEquals(1, there.getRealActors().size());
            // The sender is recorded as a real actor keyed by the clerks id, with its pass system
            // id from unit1.
            assertEquals("unit1", there.getRealActors().get(clerks).getPassynId());
            assertEquals(WfStatus.END, there.getNodeStatus(clerks + "-fill").getStatus());
            assertEquals(WfStatus.END, there.getNodeStatus(clerks + "-start").getStatus());
            assertEquals(WfStatus.START, there.getNodeStatus(approve).getStatus());
            assertEquals("3", there.getContextInstance().getVariable("days"));
        });
        // entering approve in unit2 reports its status to unit1, which saves it on its message thread
        eventually(() -> assertEquals(WfStatus.START, Designs.stored("coop-1").getNodeStatus(approve).getStatus()));

        WfEngineSever server2 = unit2.getBean(WfEngineSever.class);
        WorkFlowSession bob = server2.getWorkFlowSession(server2.login("bob", new String[] {"manager"}, null));
        bob.completeTask(task(bob, "coop-1"));
        // Unit2 ends the instance on bob's thread, so this check needs no polling. Unit1 learns of
        // the end only through a message, hence eventually below.
        assertNotNull(Designs.stored(unit2, "coop-1").getEnd());
        eventually(() -> assertNotNull(Designs.stored("coop-1").getEnd()));
    }

    @Test
    public void secondMessageAddsNoActorKeepsTheVariablesAndNotificationsUpdateTheInstance() {
        MessageHandleThreadPoolExecutor handler = handler2();
        // The first message creates coop-2 in unit2. The second one, for the same instance, must
        // reuse the actor and merge the variables.
        handler.handler(cooperate("coop", "coop-2", "days", "3"));
        String sender = Designs.stored(unit2, "coop-2").getRealActors().get(clerks).getId();
        handler.handler(cooperate("coop", "coop-2", "approved", "yes"));

        ProcessInstance instance = Designs.stored(unit2, "coop-2");
        assertEquals(1, instance.getRealActors().size());
        assertEquals(sender, instance.getRealActors().get(clerks).getId());
        assertEquals("3", instance.getContextInstance().getVariable("days"));
        assertEquals("yes", instance.getContextInstance().getVariable("approved"));

        NotifyNodeStatusMessage status = new NotifyNodeStatusMessage();
        status.setInstanceId("coop-2");
        status.setActivityId(clerks + "-fill");
        status.setStart(new Date(1000));
        status.setWfStatus(WfStatus.END);
        // A status notice without an end date changes only that node's status; the instance stays
        // unended.
        handler.handler(status);
        assertEquals(WfStatus.END, Designs.stored(unit2, "coop-2").getNodeStatus(clerks + "-fill").getStatus());
        assertNull(Designs.stored(unit2, "coop-2").getEnd());

        NotifyNodeStatusMessage end = new NotifyNodeStatusMessage();
        end.setInstanceId("coop-2");
        end.setEnd(new Date(2000));
        // A notice carrying only an end date sets the instance's end to exactly that time, here
        // 2000 ms.
        handler.handler(end);
        assertEquals(2000, Designs.stored(unit2, "coop-2").getEnd().getTime());
    }

    @Test
    public void messagesForAnUnknownDefinitionOrInstanceChangeNothing() {
        MessageHandleThreadPoolExecutor handler = handler2();
        // The definition "nosuch" is unknown, so no instance is created.
        handler.handler(cooperate("nosuch", "coop-3", "days", "3"));
        assertNull(Designs.stored(unit2, "coop-3"));

        NotifyNodeStatusMessage end = new NotifyNodeStatusMessage();
        end.setInstanceId("coop-4");
        end.setEnd(new Date());
        // An end notice for an instance that unit2 has never stored does not create one.
        handler.handler(end);
        assertNull(Designs.stored(unit2, "coop-4"));
    }
}

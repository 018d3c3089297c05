/*
 * Starts two message services on one in-memory broker, each listening as its own unit. It checks
 * that a CooperateMessage sent from unitA to unitB reaches B with its fields and notify actors,
 * and does not reach A. Handlers put what they receive into blocking queues so the test thread can
 * wait for delivery.
 */
package com.briraria.xflow.wfengine.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.briraria.xflow.wfengine.graph.exe.NotifyRealActor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class JmsMessageServiceTest {

    private static final String BROKER_URL = "vm://localhost?broker.persistent=false&broker.useJmx=false";

    private JmsMessageService unit(String passSynId, BlockingQueue<Object> received) {
        JmsMessageService service = new JmsMessageService();
        service.setBrokerUrl(BROKER_URL);
        service.setPassSynId(passSynId);
        // Every message the handler gets goes into the queue passed in.
        service.addMessageHandler(received::add);
        service.start();
        return service;
    }

    @Test
    public void messageReachesOnlyTheUnitItIsSentTo() throws Exception {
        BlockingQueue<Object> receivedA = new LinkedBlockingQueue<Object>();
        BlockingQueue<Object> receivedB = new LinkedBlockingQueue<Object>();
        JmsMessageService unitA = unit("unitA", receivedA);
        JmsMessageService unitB = unit("unitB", receivedB);
        try {
            NotifyRealActor actor = new NotifyRealActor();
            actor.setDesignId("actorA");
            actor.setName("Unit A");
            actor.setPassynId("unitA");
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("amount", 42);
            CooperateMessage message = new CooperateMessage();
            message.setInstanceId("instance-1");
            message.setNodeName("review");
            message.setFromDesignId("actorA");
            message.setVariables(variables);
            message.addNotifyRealActor("actorA", actor);

            // toName may be null, as Transition.remoteTake can pass it
            unitA.send("unitB", message, "subject", "kind", "instance-1", null);

            // poll waits up to ten seconds and gives null on timeout, which assertNotNull then
            // reports.
            CooperateMessage received = (CooperateMessage) receivedB.poll(10, TimeUnit.SECONDS);
            assertNotNull(received);
            assertEquals("instance-1", received.getInstanceId());
            assertEquals("review", received.getNodeName());
            assertEquals("actorA", received.getFromDesignId());
            assertEquals(variables, received.getVariables());
            assertEquals("unitA", received.getNotifyActor().get("actorA").getPassynId());
            assertEquals("Unit A", received.getNotifyActor().get("actorA").getName());
            // Half a second with nothing on A's queue shows the sender's own unit did not receive
            // the message.
            assertNull(receivedA.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            // Disconnecting in finally closes both services even when an assertion fails.
            unitA.disConnect();
            unitB.disConnect();
        }
    }
}

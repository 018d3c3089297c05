/*
 * Implements both the engine's message interface and the broker connection controls over one
 * shared ActiveMQ connection. connect builds the connection, registers one listener on the unit's
 * own queue, and publishes the connection only after it has started. send opens a short-lived
 * session on that connection for each call. disConnect and reConnect close and rebuild it. The
 * connection field is the only shared state: it is volatile so senders can read it without
 * locking, while connect, disConnect and reConnect are synchronized so they never overlap.
 */
package com.briraria.xflow.wfengine.msg;

import com.briraria.xflow.message.node.interfaces.RemoteBrokerConnectControllor;
import com.briraria.xflow.wfengine.WfConfiguration;
import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.util.ConstantUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The default message service: JMS over ActiveMQ. The unit receives on the queue named by its own
 * passsyn id and sends to the queue named by the receiver's passsyn id. Settings not set here come
 * from "message.broker.url" and "passsyn.id".
 */
public class JmsMessageService implements MessageService, RemoteBrokerConnectControllor {

    private static final Log log = LogFactory.getLog(JmsMessageService.class);

    /** Packages whose classes may be deserialized from received messages. */
    private static final List<String> TRUSTED_PACKAGES = Arrays.asList(
            "com.briraria", "java.lang", "java.util", "java.math", "java.sql");

    private String brokerUrl;
    private String passSynId;
    /**
     * Copy-on-write, so handlers can be added while onMessage is iterating; each message sees the
     * list as it was when its iteration began.
     */
    private final List<IMessageHandler> handlers = new CopyOnWriteArrayList<IMessageHandler>();
    /**
     * Null means not connected; it is set only after con.start() has succeeded.
     */
    private volatile ActiveMQConnection connection;

    public void addMessageHandler(IMessageHandler handler) {
        handlers.add(handler);
    }

    public void start() {
        try {
            connect();
        } catch (JMSException e) {
            // Rethrown as the engine's unchecked exception because start() in MessageService
            // declares no JMSException.
            throw new WfEngineException("cannot connect to the broker " + getBrokerUrl(), e);
        }
    }

    /**
     * Sends on a session of its own, so any thread may send. Needs start() (or connect()) first.
     */
    public void send(String toPassSysId, Serializable message, String subject, String kind,
            String exchangeId, String toName) {
        if (connection == null) {
            throw new WfEngineException("the message service is not started");
        }
        try {
            // A new non-transacted session for each call, because JMS sessions are not meant to be
            // shared across threads; closing it in finally also closes the producer created on it.
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            try {
                ObjectMessage objectMessage = session.createObjectMessage(message);
                objectMessage.setStringProperty(ConstantUtil.MESSAGE_PROP_SUBJECT, subject);
                objectMessage.setStringProperty(ConstantUtil.MESSAGE_PROP_KIND, kind);
                objectMessage.setStringProperty(ConstantUtil.MESSAGE_PROP_EXCHANGE_ID, exchangeId);
                objectMessage.setStringProperty(ConstantUtil.MESSAGE_PROP_TO_NAME, toName);
                // The queue name is the receiver's passsyn id, the same name that the receiver's
                // connect listens on.
                session.createProducer(session.createQueue(toPassSysId)).send(objectMessage);
            } finally {
                session.close();
            }
        } catch (JMSException e) {
            throw new WfEngineException("cannot send to " + toPassSysId, e);
        }
    }

    /**
     * Connects to the broker and hands the object of each message on the own queue to the handlers.
     */
    public synchronized void connect() throws JMSException {
        // A second call while connected keeps the existing connection and listener.
        if (connection != null) {
            return;
        }
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(getBrokerUrl());
        // Limits which classes ObjectMessage.getObject may deserialize in onMessage to the listed
        // packages.
        factory.setTrustedPackages(TRUSTED_PACKAGES);
        ActiveMQConnection con = (ActiveMQConnection) factory.createConnection();
        Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // This session stays open for the life of the connection because its consumer feeds
        // onMessage; closing the connection closes it.
        session.createConsumer(session.createQueue(getPassSynId())).setMessageListener(this::onMessage);
        con.start();
        // Assigned after start, so send and getConstate never see a connection that is not yet
        // delivering.
        connection = con;
        log.info("listening on queue " + getPassSynId() + " at " + getBrokerUrl());
    }

    private void onMessage(Message message) {
        try {
            // getObject deserializes the payload within the factory's package list; the same
            // object instance goes to every handler in turn.
            Object object = ((ObjectMessage) message).getObject();
            for (IMessageHandler handler : handlers) {
                handler.handler(object);
            }
        } catch (JMSException e) {
            // A message that cannot be read is logged and dropped, and no handler is called for
            // it.
            log.error("cannot read a message on queue " + getPassSynId(), e);
        }
    }

    public synchronized void disConnect() throws JMSException {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    public synchronized void reConnect() throws JMSException {
        // Holding the lock across both steps keeps another thread from connecting in between; the
        // lock is reentrant, so the nested synchronized calls do not block.
        disConnect();
        connect();
    }

    /**
     * Stays true after connecting even if the transport later fails; isValidCenterCon also checks
     * that case.
     */
    public boolean getConstate() {
        return connection != null;
    }

    public boolean isValidCenterCon() {
        // The volatile field is read once, so the null check and both state checks test the same
        // connection.
        ActiveMQConnection con = connection;
        return con != null && !con.isClosed() && !con.isTransportFailed();
    }

    private String getBrokerUrl() {
        // Resolved on every call: a set value wins, and a null value falls back to the
        // configuration key.
        return brokerUrl != null ? brokerUrl : WfConfiguration.Configs.getString("message.broker.url");
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    private String getPassSynId() {
        return passSynId != null ? passSynId : WfConfiguration.Configs.getString("passsyn.id");
    }

    public void setPassSynId(String passSynId) {
        this.passSynId = passSynId;
    }
}

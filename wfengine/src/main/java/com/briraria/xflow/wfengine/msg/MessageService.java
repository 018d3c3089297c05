package com.briraria.xflow.wfengine.msg;

import java.io.Serializable;

/**
 * Carries messages between units: each unit receives on its own passsyn id.
 */
public interface MessageService {
    public void addMessageHandler(IMessageHandler handler);

    /**
     * Connects and begins handing received messages to the handlers.
     */
    public void start();

    public void send(String toPassSysId, Serializable message, String subject, String kind,
            String exchangeId, String toName);
}

package com.briraria.xflow.wfengine.msg;

/**
 * Holds the engine's message service; the default one is JMS over ActiveMQ.
 */
public class MessageServiceFactory {

    private static MessageService messageService;

    public static synchronized MessageService getMessageService() {
        if (messageService == null) {
            messageService = new JmsMessageService();
        }
        return messageService;
    }

    public static synchronized void setMessageService(MessageService service) {
        messageService = service;
    }
}

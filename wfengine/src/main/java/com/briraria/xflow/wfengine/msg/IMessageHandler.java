package com.briraria.xflow.wfengine.msg;

/**
 * Receives the objects that arrive from other units.
 */
public interface IMessageHandler {
    public void handler(Object message);
}

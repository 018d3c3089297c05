/*
 * Marks a message handler that also needs the persistence service injected before it handles
 * messages.
 */
package com.briraria.xflow.wfengine.runtime;

import com.briraria.xflow.wfengine.msg.IMessageHandler;
import com.briraria.xflow.wfengine.persistence.PersistenceService;

public interface MessageHandleExecutor extends IMessageHandler {
    public void setPersistenceService(PersistenceService persistenceService);
}

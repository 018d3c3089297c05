/*
 * Bundles the graph, message and identity sessions behind one service, which the runtime executors
 * receive and query for a graph session.
 */
package com.briraria.xflow.wfengine.persistence;

import com.briraria.xflow.wfengine.identity.IdentitySession;
import com.briraria.xflow.wfengine.msg.MessageService;
import com.briraria.xflow.wfengine.svc.Service;

public interface PersistenceService extends Service {
    public GraphSession getGraphSession();
    public MessageService getMessageService();
    public IdentitySession getIdentitySession();
}

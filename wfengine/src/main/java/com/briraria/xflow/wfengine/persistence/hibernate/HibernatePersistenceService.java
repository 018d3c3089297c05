/*
 * Supplies a PersistenceService whose graph session is injected through its setter and is null
 * until then. It builds a new identity session on each call, offers no message service and does
 * nothing on close.
 */
package com.briraria.xflow.wfengine.persistence.hibernate;

import com.briraria.xflow.wfengine.identity.IdentitySession;
import com.briraria.xflow.wfengine.identity.hibernate.HibernateIdentitySession;
import com.briraria.xflow.wfengine.msg.MessageService;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.persistence.PersistenceService;

public class HibernatePersistenceService implements PersistenceService {
    
    private GraphSession graphSession;
    
    public HibernatePersistenceService() {
    }

    public GraphSession getGraphSession() {
        return graphSession;
    }

    public IdentitySession getIdentitySession() {
        return new HibernateIdentitySession();
    }

    public MessageService getMessageService() {
        return null;
    }

    public void close() {
    }

    /**
     * Must be called before getGraphSession is used, since the executors call methods on its
     * result.
     */
    public void setGraphSession(GraphSession graphSession) {
        this.graphSession = graphSession;
    }
}

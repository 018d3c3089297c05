package com.briraria.xflow.wfengine.identity.hibernate;

import com.briraria.xflow.wfengine.identity.IdentitySession;

/**
 * The identity session of the Hibernate persistence service.
 */
public class HibernateIdentitySession implements IdentitySession {
}

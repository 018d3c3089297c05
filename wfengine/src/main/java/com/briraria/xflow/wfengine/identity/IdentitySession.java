package com.briraria.xflow.wfengine.identity;

/**
 * The session the persistence service hands out for users and groups.
 */
public interface IdentitySession {
}

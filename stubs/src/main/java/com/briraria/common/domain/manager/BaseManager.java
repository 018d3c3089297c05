package com.briraria.common.domain.manager;

import java.io.Serializable;

/**
 * Stand-in for the platform's base manager: stores and loads mapped entities.
 */
public interface BaseManager {
    /** Saves or updates the entity and makes the change durable at once. */
    void save(Object entity);

    /** Loads the entity of the given object's class with that id, or null. */
    Object get(Object entity, Serializable id);

    /** Loads the entity of that class with that id, or null. */
    Object get(Class clazz, Serializable id);
}

package com.briraria.common.domain.manager.impl;

import com.briraria.common.domain.manager.BaseManager;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Stand-in for the platform's base manager, backed by one Hibernate session per manager.
 * <p>
 * The engine's executor jobs run on pool threads and hand the same entities between threads, so
 * all threads share this one session. Every call on {@link #dao}, and on each query it returns,
 * runs while holding one lock. There are no explicit transactions: the session factory is set up
 * with autocommit and updates outside transactions, so a flush or a bulk update takes effect at
 * once.
 */
public class BaseManagerImpl implements BaseManager {
    private final Object lock = new Object();

    /** The shared session; calls on it and on its queries are serialized. */
    protected Session dao;

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.dao = (Session) locked(sessionFactory.openSession(), new Class<?>[] { Session.class });
    }

    /** Closes the shared session; the engine's context calls it when it shuts down. */
    public void close() {
        dao.close();
    }

    public void save(Object entity) {
        synchronized (lock) {
            dao.saveOrUpdate(entity);
            dao.flush();
        }
    }

    public Object get(Object entity, Serializable id) {
        return get(entity.getClass(), id);
    }

    public Object get(Class clazz, Serializable id) {
        return dao.get(clazz, id);
    }

    /**
     * Wraps the target so that each call holds the lock. Queries returned by a call are wrapped
     * the same way; a call returning its own target returns the wrapper.
     */
    private Object locked(Object target, Class<?>[] interfaces) {
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces, (proxy, method, args) -> {
            synchronized (lock) {
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (result == target) {
                    return proxy;
                }
                if (result instanceof javax.persistence.Query) {
                    return locked(result, interfacesOf(result.getClass()));
                }
                return result;
            }
        });
    }

    private static Class<?>[] interfacesOf(Class<?> type) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        return interfaces.toArray(new Class<?>[0]);
    }
}

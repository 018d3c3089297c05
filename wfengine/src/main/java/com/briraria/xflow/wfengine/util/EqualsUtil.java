package com.briraria.xflow.wfengine.util;

import org.hibernate.proxy.HibernateProxy;

/**
 * Identity equality that sees through Hibernate proxies.
 */
public class EqualsUtil {

    public static boolean equals(Object thisObject, Object otherObject) {
        return thisObject == initHibernateProxyClass(otherObject);
    }

    /**
     * The object a Hibernate proxy stands for (loading it), or the object itself.
     */
    public static Object initHibernateProxyClass(Object object) {
        if (object instanceof HibernateProxy) {
            return ((HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
        }
        return object;
    }
}

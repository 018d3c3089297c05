package com.briraria.xflow.wfengine.persistence.hibernate;

import java.io.Serializable;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.CollectionType;
import org.hibernate.type.Type;

/**
 * Gives an entity saved with a null collection the empty collection it has when loaded. The
 * graph session keeps the objects the engine built and saved instead of loading them again, and
 * the engine reads such collections as loaded ones (a start node's arriving transitions, a
 * token's children).
 */
public class EmptyCollectionInterceptor extends EmptyInterceptor {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
        boolean changed = false;
        for (int i = 0; i < types.length; i++) {
            if (state[i] == null && types[i].isCollectionType()) {
                state[i] = ((CollectionType) types[i]).instantiate(-1);
                changed = true;
            }
        }
        return changed;
    }
}

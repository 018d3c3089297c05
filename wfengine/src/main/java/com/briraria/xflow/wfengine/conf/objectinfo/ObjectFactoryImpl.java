/*
 * Builds objects from parsed object infos. The constructor indexes the named infos,
 * createObject(String) looks a name up, and createObject(ObjectInfo) either creates a new object
 * or reuses a cached singleton. Infos such as lists call back into createObject(ObjectInfo) for
 * their children, so the same singleton rule applies to nested objects.
 */
package com.briraria.xflow.wfengine.conf.objectinfo;

import com.briraria.xflow.wfengine.conf.ObjectFactory;
import com.briraria.xflow.wfengine.exception.WfEngineException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates objects from object infos; named infos can be asked for by name, and singletons are
 * created once.
 */
public class ObjectFactoryImpl implements ObjectFactory {

    private static final long serialVersionUID = 1L;

    private Map<String, ObjectInfo> namedObjectInfos = new HashMap<String, ObjectInfo>();
    private Map<ObjectInfo, Object> singletons = new HashMap<ObjectInfo, Object>();

    /**
     * Unnamed infos are not indexed; they can only be reached as children of other infos. When two
     * infos share a name, the later one replaces the earlier.
     */
    public ObjectFactoryImpl(List<ObjectInfo> objectInfos) {
        for (ObjectInfo objectInfo : objectInfos) {
            if (objectInfo.hasName()) {
                namedObjectInfos.put(objectInfo.getName(), objectInfo);
            }
        }
    }

    public boolean hasObject(String name) {
        return namedObjectInfos.containsKey(name);
    }

    public Object createObject(String name) {
        ObjectInfo objectInfo = namedObjectInfos.get(name);
        if (objectInfo == null) {
            // An unknown name throws instead of returning null; hasObject lets a caller check
            // first.
            throw new WfEngineException("no object named '" + name + "'");
        }
        return createObject(objectInfo);
    }

    /**
     * Synchronized so that two threads asking for the same singleton cannot create it twice;
     * nested calls from list children re-enter the same lock.
     */
    public synchronized Object createObject(ObjectInfo objectInfo) {
        if (!objectInfo.isSingleton()) {
            return objectInfo.createObject(this);
        }
        // Cached singletons are keyed by the info object, so each singleton info yields one
        // instance per factory.
        Object object = singletons.get(objectInfo);
        if (object == null) {
            object = objectInfo.createObject(this);
            singletons.put(objectInfo, object);
        }
        return object;
    }
}

/*
 * Reads the name and singleton flag that every object info shares from its XML element;
 * ObjectFactoryImpl uses hasName to index named infos and isSingleton to decide whether to cache
 * what it creates.
 */
package com.briraria.xflow.wfengine.conf.objectinfo;

import org.w3c.dom.Element;

/**
 * Base of the object infos: the name and singleton attributes of the element.
 */
public abstract class AbstractObjectInfo implements ObjectInfo {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean singleton;

    public AbstractObjectInfo(Element element, ObjectFactoryParser objectFactoryParser) {
        // Without a name attribute the name stays null, so hasName is false and the factory cannot
        // look the info up by name.
        if (element.hasAttribute("name")) {
            name = element.getAttribute("name");
        }
        // Only "true", in any letter case, sets the flag; a missing attribute or any other value
        // leaves it false.
        singleton = "true".equalsIgnoreCase(element.getAttribute("singleton"));
    }

    public boolean hasName() {
        return name != null;
    }

    public String getName() {
        return name;
    }

    public boolean isSingleton() {
        return singleton;
    }
}

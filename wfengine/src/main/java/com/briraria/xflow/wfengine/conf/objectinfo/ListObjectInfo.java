/*
 * Describes a list element. Its children are parsed into object infos once, in the constructor,
 * and each createObject call builds a new List by asking the factory for each child's object in
 * document order.
 */
package com.briraria.xflow.wfengine.conf.objectinfo;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A "list" element: a List of the objects its child elements describe, in their order.
 */
public class ListObjectInfo extends AbstractObjectInfo {

    private static final long serialVersionUID = 1L;

    private List<ObjectInfo> elementInfos;

    public ListObjectInfo(Element element, ObjectFactoryParser objectFactoryParser) {
        super(element, objectFactoryParser);
        elementInfos = objectFactoryParser.parseElements(element);
    }

    public Object createObject(ObjectFactoryImpl objectFactory) {
        List<Object> list = new ArrayList<Object>();
        for (ObjectInfo elementInfo : elementInfos) {
            // The child is created through the factory rather than directly, so a child marked
            // singleton is the same instance in every list that contains it.
            list.add(objectFactory.createObject(elementInfo));
        }
        return list;
    }
}

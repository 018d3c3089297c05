/*
 * Maps an XML element to an ObjectInfo by its tag name. The tags "variable-type", "bean" and
 * "list" each get their own ObjectInfo class, and any other tag raises WfEngineException. Each
 * ObjectInfo is built from the element and this parser.
 */
package com.briraria.xflow.wfengine.conf.objectinfo;

import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns object elements into object infos: "list", "bean" and "variable-type".
 */
public class ObjectFactoryParser {

    /**
     * Only the exact tag name is compared, and the comparison is case-sensitive. A prefixed tag
     * such as "x:bean" therefore matches none of the three names.
     */
    public ObjectInfo parse(Element element) {
        String tagName = element.getTagName();
        if ("variable-type".equals(tagName)) {
            return new VariableLogTypeObjectInfo(element, this);
        }
        if ("bean".equals(tagName)) {
            return new BeanObjectInfo(element, this);
        }
        if ("list".equals(tagName)) {
            return new ListObjectInfo(element, this);
        }
        throw new WfEngineException("unknown object element: " + XmlUtil.toString(element));
    }

    /**
     * Parses every child element of parent.
     */
    public List<ObjectInfo> parseElements(Element parent) {
        List<ObjectInfo> objectInfos = new ArrayList<ObjectInfo>();
        // Walks only the direct children, in document order. Text and comment nodes are skipped,
        // so whitespace between elements does no harm. An empty parent gives an empty list. An
        // unknown child tag aborts the whole call with the exception thrown by parse.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                objectInfos.add(parse((Element) node));
            }
        }
        return objectInfos;
    }
}

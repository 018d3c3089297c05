/*
 * Describes a bean element. The constructor checks the class attribute and reads the optional
 * string child when the configuration is parsed, and createObject later loads the class and calls
 * either its no-argument constructor or its single-String constructor.
 */
package com.briraria.xflow.wfengine.conf.objectinfo;

import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.util.ClassLoaderUtil;
import com.briraria.xflow.wfengine.util.XmlUtil;

import org.w3c.dom.Element;

/**
 * A "bean" element: an instance of the class attribute, built with the text of an optional
 * "string" child element as its constructor argument.
 */
public class BeanObjectInfo extends AbstractObjectInfo {

    private static final long serialVersionUID = 1L;

    private String className;
    private String argument;

    public BeanObjectInfo(Element element, ObjectFactoryParser objectFactoryParser) {
        super(element, objectFactoryParser);
        // A bean element without a class attribute fails while it is being parsed, not later when
        // an object is requested.
        if (!element.hasAttribute("class")) {
            throw new WfEngineException("class is a required attribute in a bean element: " + XmlUtil.toString(element));
        }
        className = element.getAttribute("class");
        Element argumentElement = XmlUtil.element(element, "string");
        if (argumentElement != null) {
            // The text is trimmed, so whitespace around it in the XML is dropped; a string child
            // that is present but empty still selects the String constructor.
            argument = argumentElement.getTextContent().trim();
        }
    }

    public Object createObject(ObjectFactoryImpl objectFactory) {
        Class clazz = ClassLoaderUtil.loadClass(className);
        try {
            // A null argument means there was no string child, so the class must provide a
            // no-argument constructor.
            if (argument == null) {
                return clazz.getDeclaredConstructor().newInstance();
            }
            return clazz.getDeclaredConstructor(String.class).newInstance(argument);
        } catch (Exception e) {
            throw new WfEngineException("couldn't create bean of class " + className, e);
        }
    }
}

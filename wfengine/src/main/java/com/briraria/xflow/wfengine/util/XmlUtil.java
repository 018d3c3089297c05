/*
 * Static helpers that read an XML resource from the classpath into a DOM, pick child elements, and
 * write an element back out as text. Resource and parse failures, and write failures, are reported
 * as XmlException.
 */
package com.briraria.xflow.wfengine.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Small DOM helpers.
 */
public class XmlUtil {

    /**
     * Parses an XML resource from the classpath.
     */
    public static Document parseXmlResource(String resource) {
        // Uses the ClassLoaderUtil loader choice, so resources resolve the way classes do: the
        // context loader first, otherwise this library's loader.
        InputStream in = ClassLoaderUtil.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new XmlException("resource not found: " + resource);
        }
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream input = in) {
            // A default factory is created on each call; it is not namespace aware.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
        } catch (Exception e) {
            throw new XmlException("couldn't parse xml resource " + resource, e);
        }
    }

    /**
     * The first child element of parent with the given tag name, or null.
     */
    public static Element element(Element parent, String name) {
        // Only direct children are scanned, not deeper descendants; text, comment and other
        // non-element nodes are skipped.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // getNodeName returns the name as written, prefix included, so a tag written x:item
            // does not match "item".
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The first child element of parent, or null.
     */
    public static Element element(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The element as XML text.
     */
    public static String toString(Element element) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Leaves out the XML declaration, so the text can be placed inside another document.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            // Transformer errors are rethrown unchecked, naming the element.
            throw new XmlException("couldn't write element " + element.getNodeName(), e);
        }
    }
}

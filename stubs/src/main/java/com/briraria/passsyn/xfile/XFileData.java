package com.briraria.passsyn.xfile;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the platform's form record: a template id and, per field id, a list of values.
 * In bytes it is the UTF-8 document {@code <xfile template="T"><field id="f">v</field>...</xfile>}.
 */
public class XFileData {
    private final String templateId;
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    public XFileData(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    /** Returns the field's values, or null when the record lacks the field. */
    public List<String> getValue(String field) {
        return values.get(field);
    }

    public void addValue(String field, String value) {
        values.computeIfAbsent(field, f -> new ArrayList<String>()).add(value);
    }

    Set<String> getFields() {
        return values.keySet();
    }

    public byte[] toBytes() {
        Document doc = XFileManager.newBuilder().newDocument();
        Element root = doc.createElement("xfile");
        root.setAttribute("template", templateId);
        doc.appendChild(root);
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            for (String value : entry.getValue()) {
                Element field = doc.createElement("field");
                field.setAttribute("id", entry.getKey());
                field.setTextContent(value);
                root.appendChild(field);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

package com.briraria.passsyn.xfile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.el.ELException;
import javax.el.ExpressionFactory;
import javax.el.StandardELContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the platform's form-record manager: reads records and templates, and transforms
 * records with conditions and rules.
 * <p>
 * Conditions and rule expressions are EL expressions over a record: each field id of the record
 * (a whole identifier) stands for the field's first value, a number or true/false as it is, other
 * text as a string literal.
 */
public final class XFileManager {
    private static final Log log = LogFactory.getLog(XFileManager.class);

    private static final ExpressionFactory EL = ExpressionFactory.newInstance();
    private static final Pattern PLAIN = Pattern.compile("-?\\d+(\\.\\d+)?|true|false");

    private XFileManager() {
    }

    /** Reads a record written by {@link XFileData#toBytes()}; null for anything else. */
    public static XFileData toXFileData(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            Element root = parse(new InputSource(new ByteArrayInputStream(bytes)));
            if (!"xfile".equals(root.getTagName()) || !root.hasAttribute("template")) {
                return null;
            }
            XFileData data = new XFileData(root.getAttribute("template"));
            for (Element field : fields(root)) {
                data.addValue(field.getAttribute("id"), field.getTextContent());
            }
            return data;
        } catch (SAXException | IOException e) {
            return null;
        }
    }

    /** Parses a data definition such as {@code <template><field id="a"/></template>}. */
    public static XFileTemp toXFileTemplate(String datadefContent, String id) {
        List<String> ids = new ArrayList<String>();
        try {
            for (Element field : fields(parse(new InputSource(new StringReader(datadefContent))))) {
                ids.add(field.getAttribute("id"));
            }
        } catch (SAXException | IOException e) {
            throw new IllegalArgumentException("bad data definition of template " + id, e);
        }
        return new XFileTemp(id, ids);
    }

    public static List<XFile> transform(List<XFile> sources, XFileTemp target, RuleSet rules) {
        return transform(sources, target, rules, null);
    }

    /**
     * Keeps the sources meeting every condition; without rules they are returned as they are,
     * otherwise each becomes a new record of the target template filled by the rules.
     */
    public static List<XFile> transform(List<XFile> sources, XFileTemp target, RuleSet rules,
            List<Condition> conditions) {
        List<XFile> kept = new ArrayList<XFile>();
        for (XFile source : sources) {
            if (holds(conditions, source.getData())) {
                kept.add(source);
            }
        }
        if (rules == null) {
            return kept;
        }
        List<XFile> result = new ArrayList<XFile>();
        for (XFile source : kept) {
            XFileData data = new XFileData(target.getId());
            for (Rule rule : rules.getRules()) {
                rule.apply(source.getData(), data);
            }
            result.add(new XFile(target, data));
        }
        return result;
    }

    /** A condition that cannot be evaluated, e.g. one naming a field the record lacks, fails. */
    private static boolean holds(List<Condition> conditions, XFileData data) {
        if (conditions != null) {
            for (Condition condition : conditions) {
                try {
                    if (!Boolean.TRUE.equals(evaluate(condition.getExpression(), data))) {
                        return false;
                    }
                } catch (ELException e) {
                    log.debug("condition " + condition.getExpression() + " not met", e);
                    return false;
                }
            }
        }
        return true;
    }

    static Object evaluate(String expression, XFileData data) {
        StandardELContext context = new StandardELContext(EL);
        return EL.createValueExpression(context, "${" + substitute(expression, data) + "}", Object.class)
                .getValue(context);
    }

    private static String substitute(String expression, XFileData data) {
        if (data.getFields().isEmpty()) {
            return expression;
        }
        // longest ids first, so an id is never matched as the start of a longer one
        String ids = data.getFields().stream().sorted(Comparator.comparingInt(String::length).reversed())
                .map(Pattern::quote).collect(Collectors.joining("|"));
        Matcher m = Pattern.compile("(?<![\\w$.])(" + ids + ")(?![\\w$])").matcher(expression);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String value = data.getValue(m.group(1)).get(0);
            if (!PLAIN.matcher(value).matches()) {
                value = "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The text of a value; numbers in plain notation, without a trailing ".0". */
    static String text(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if ((value instanceof Double || value instanceof Float) && Double.isFinite(((Number) value).doubleValue())) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    static DocumentBuilder newBuilder() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element parse(InputSource in) throws SAXException, IOException {
        DocumentBuilder builder = newBuilder();
        builder.setErrorHandler(new DefaultHandler()); // fail quietly instead of printing
        return builder.parse(in).getDocumentElement();
    }

    private static List<Element> fields(Element root) {
        List<Element> fields = new ArrayList<Element>();
        NodeList nodes = root.getElementsByTagName("field");
        for (int i = 0; i < nodes.getLength(); i++) {
            fields.add((Element) nodes.item(i));
        }
        return fields;
    }
}

package com.briraria.passsyn.xfile;

import java.util.List;

import javax.el.ELException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the platform's field rule: sets a target field to the value of an expression over
 * the source record. An expression that is just a source field id copies that field's values.
 */
public class FieldRelation implements Rule {
    private static final Log log = LogFactory.getLog(FieldRelation.class);

    private final String field;
    private final String expression;

    public FieldRelation(String field, String expression) {
        this.field = field;
        this.expression = expression;
    }

    /** A value that cannot be computed leaves the target field unset. */
    public void apply(XFileData source, XFileData target) {
        List<String> copied = source.getValue(expression);
        if (copied != null) {
            for (String value : copied) {
                target.addValue(field, value);
            }
            return;
        }
        try {
            Object value = XFileManager.evaluate(expression, source);
            if (value != null) {
                target.addValue(field, XFileManager.text(value));
            }
        } catch (ELException e) {
            log.warn("cannot compute field " + field + " from " + expression, e);
        }
    }
}

package com.briraria.passsyn.xfile;

import java.util.List;

/**
 * Stand-in for the platform's parsed form template: its id and field ids.
 */
public class XFileTemp {
    private final String id;
    private final List<String> fields;

    public XFileTemp(String id, List<String> fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public List<String> getFields() {
        return fields;
    }
}

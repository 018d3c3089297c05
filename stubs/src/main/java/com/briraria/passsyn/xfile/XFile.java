package com.briraria.passsyn.xfile;

/**
 * Stand-in for the platform's form: a record with the template it follows.
 */
public class XFile {
    private final XFileTemp template;
    private final XFileData data;

    public XFile(XFileTemp template, XFileData data) {
        this.template = template;
        this.data = data;
    }

    public XFileTemp getTemplate() {
        return template;
    }

    public XFileData getData() {
        return data;
    }
}

package com.briraria.xflow.wfengine.task.exe;

import java.io.Serializable;

/**
 * One form record (the bytes of a passsyn xfile record) carried in the variable "formdata".
 */
public class XFlowData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private byte[] data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

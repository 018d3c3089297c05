/*
 * A remark by a user on an activity. It holds the user name, the content and its creation time,
 * and links to the NodeRemarkList that holds it.
 */
package com.briraria.xflow.wfengine.graph.exe;

import java.io.Serializable;
import java.util.Date;

/**
 * A remark a user leaves on an activity of a process instance.
 */
public class NodeRemark implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userName;
    private String content;
    /**
     * Set when the object is constructed, by either constructor; there is no setter.
     */
    private Date time = new Date();
    private NodeRemarkList nodeRemarkList;

    public NodeRemark() {
    }

    public NodeRemark(String userName, String content) {
        this.userName = userName;
        this.content = content;
    }

    /**
     * One line: user, time and content.
     */
    public String getRemarkString() {
        // The time is printed in Date's toString form, and a null user name or content prints as
        // "null". The trailing newline lets remarks be joined one per line.
        return userName + " " + time + ": " + content + "\n";
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public Date getTime() {
        return time;
    }

    public NodeRemarkList getNodeRemarkList() {
        return nodeRemarkList;
    }

    public void setNodeRemarkList(NodeRemarkList nodeRemarkList) {
        this.nodeRemarkList = nodeRemarkList;
    }
}

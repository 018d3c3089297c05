/*
 * Groups the remarks recorded for one node of a process instance and joins them into one string,
 * newest first.
 */
package com.briraria.xflow.wfengine.graph.exe;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程实例NodeRemark列表
 */
public class NodeRemarkList {

  /**
   * 流程实例ID
   */
  private String id;

  /**
   * 对应节点NodeRemark列表
   */
  private List<NodeRemark> lists = new ArrayList<NodeRemark>();

  /**
   * 对应节点ID
   */
  private String name;

  /**
   * 流程实例
   */
  private ProcessInstance processInstance;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<NodeRemark> getLists() {
    return lists;
  }

  public void setLists(List<NodeRemark> lists) {
    this.lists = lists;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ProcessInstance getProcessInstance() {
    return processInstance;
  }

  public void setProcessInstance(ProcessInstance processInstance) {
    this.processInstance = processInstance;
  }

  /**
   * 添加到NodeRemark列表
   *
   * @param nodeRemark 备注
   */
  public void addNodeRemark(NodeRemark nodeRemark) {
    // The remark is appended and then pointed back at this list, so both sides of the link stay in
    // step; later additions sit later in the list.
    lists.add(nodeRemark);
    nodeRemark.setNodeRemarkList(this);
  }

  /**
   * 获取所有意见
   *
   * @return 所有意见
   */
  public String getAllNodeRemarkString() {
    String str = "";
    // Walks from the last entry to the first. For remarks r1, r2 and r3 added in that order, the
    // result is r3 + r2 + r1; an empty list gives an empty string.
    for (int i = lists.size() - 1; i >= 0; i--) {
      str += lists.get(i).getRemarkString();
    }
    return str;
  }

}

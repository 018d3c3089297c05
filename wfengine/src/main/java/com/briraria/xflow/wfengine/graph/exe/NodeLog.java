package com.briraria.xflow.wfengine.graph.exe;

import com.briraria.xflow.wfengine.context.log.VariableLogContainer;

import java.util.Map;

/**
 * 节点日志实体类
 */
public class NodeLog {

  /**
   * 节点ID
   */
  private String id;

  /**
   * 节点名称
   */
  private String name;

  /**
   * 节点输入
   */
  private VariableLogContainer input;

  /**
   * 节点输出
   */
  private VariableLogContainer output;

  /**
   * 流程实例
   */
  private ProcessInstance processInstance;

  /**
   * @return 节点名称
   */
  public String getName() {
    return name;
  }

  /**
   * @param logName 节点名称
   */
  public void setName(String logName) {
    this.name = logName;
  }

  /**
   * @return 节点ID
   */
  public String getId() {
    return id;
  }

  /**
   * @param id 节点ID
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @return 节点输入
   */
  public VariableLogContainer getInput() {
    return input;
  }

  /**
   * @param input 节点输入
   */
  public void setInput(VariableLogContainer input) {
    this.input = input;
  }

  /**
   * @return 节点输出
   */
  public VariableLogContainer getOutput() {
    return output;
  }

  /**
   * @param output 节点输出
   */
  public void setOutput(VariableLogContainer output) {
    this.output = output;
  }

  /**
   * @return 流程实例
   */
  public ProcessInstance getProcessInstance() {
    return processInstance;
  }

  /**
   * @param processInstance 流程实例
   */
  public void setProcessInstance(ProcessInstance processInstance) {
    this.processInstance = processInstance;
  }

  /**
   * 设置节点输入
   *
   * @param inVariableMap 节点输入
   */
  public void setInputVariables(Map inVariableMap) {
    // The input container is created on first use and linked back to this log; later calls add to
    // the same container instead of replacing it.
    if (input == null) {
      input = new VariableLogContainer();
      input.setNodeLog(this);
    }
    input.addVariables(inVariableMap);
  }

  /**
   * 设置节点输出
   *
   * @param outVariableMap 节点输出
   */
  public void setOutVariables(Map outVariableMap) {
    // Same lazy pattern as the input side: repeated calls accumulate variables into one output
    // container bound to this log.
    if (output == null) {
      output = new VariableLogContainer();
      output.setNodeLog(this);
    }
    output.addVariables(outVariableMap);
  }
}

/*
 * Carries what one step of token movement needs: the token being moved, the chosen transition, and
 * a subprocess instance when a finished child process resumes its parent. The context instance is
 * not stored; each call reaches it through the token's process instance.
 */
package com.briraria.xflow.wfengine.graph.exe;

import com.briraria.xflow.wfengine.context.exe.ContextInstance;
import com.briraria.xflow.wfengine.graph.def.Transition;

/**
 * 流程实例执行上下文，封装了token、transition和子流程实例的引用。
 * 在token的signal方法中调用，用来传递Node之间的信息
 */
public class ExecutionContext {

  /**
   * 令牌
   */
  private Token token;

  /**
   * 子流程实例
   */
  protected ProcessInstance subProcessInstance = null;

  /**
   * 迁移路径
   */
  protected Transition transition = null;

  public ExecutionContext(Token token) {
    this.token = token;
  }

  public Token getToken() {
    return token;
  }

  public Transition getTransition() {
    return transition;
  }

  public void setTransition(Transition transition) {
    this.transition = transition;
  }

  public void setSubProcessInstance(ProcessInstance subProcessInstance) {
    this.subProcessInstance = subProcessInstance;
  }

  public ProcessInstance getSubProcessInstance() {
    return subProcessInstance;
  }

  /**
   * 页面表单与流程数据容器
   */
  public ContextInstance getContextInstance() {
    // Resolved on every call, so it always follows the token's current process instance.
    return this.getToken().getProcessInstance().getContextInstance();
  }
}

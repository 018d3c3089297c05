/*
 * Marks a position in the node graph of one process instance and moves it along transitions.
 * signal asks the current node for its default leaving transitions and passes them to the node's
 * leave; status and logs are recorded on the process instance under the node's design id. Tokens
 * form a tree: a child shares its parent's instance and node. When the last active child ends, the
 * parent ends, and so on up to the root, whose end ends the process instance. A join counter
 * tracks how many arriving transitions have been reached, and createSubProcessInstance links a
 * child process back to this token.
 */
package com.briraria.xflow.wfengine.graph.exe;

import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.def.Transition;
import com.briraria.xflow.wfengine.util.EqualsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * token的实现类,实现了对流程态的控制。
 * 它通过对具体流程实例及流程定义的控制，正确的实现节点之间的顺序和同步转换，实现了流程
 * 中状态的运行和转换，使流程执行和监控成为可能。
 */
public class Token implements Serializable {

  private static final long serialVersionUID = 6296252379940432108L;

  /**
   * token的id。
   */
  private String id;

  /**
   * 当前token所在的节点。
   */
  protected Node node = null;

  /**
   * token所属的流程实例。
   */
  protected ProcessInstance processInstance = null;

  /**
   * token的父亲，如果token没有父亲，那它就是根令牌
   */
  protected Token parent = null;

  /**
   * token的所属孩子的集合
   */
  protected List children = null;

  /**
   * Creation time, set by every constructor except the no-argument one.
   */
  protected Date start = null;

  /**
   * 进入节点的时间
   */
  protected Date nodeEnter = null;

  /**
   * token结束的时间
   */
  protected Date end = null;

  /**
   * token的名称。默认情况下，根令牌名称为空
   */
  protected String name = null;

  boolean isSuspended = false;

  boolean isLocked = false;

  /**
   * 到达的transition
   */
  private int arrivedTransition = 0;

  /**
   * 子流程实例的引用
   */
  private ProcessInstance subProcessInstance;


  /**
   * Leaves node, process instance and start null; signal fails until a node is set.
   */
  public Token() {
  }

  /**
   * 给parent创建一个新的孩子节点。
   * <p/>
   * 新节点共用和parent节点相同的所属流程实例和所属
   * 节点。这种情况一般是进行并行的分支或是分支的聚合处理时，此时建立新的token进行
   * 并行的处理。
   *
   * @param parent 父亲
   */
  public Token(Token parent) {
    // 建立token的启动时间
    this.start = new Date();
    // token属于parent所属的流程实例
    this.processInstance = parent.getProcessInstance();
    // 指定当前节点
    this.node = parent.getNode();
    // 初始化当前节点的父亲节点
    this.parent = parent;
    // 给parent加入新的孩子
    parent.addChild(this);
  }

  /**
   * 给流程实例processInstance新建一个根令牌
   *
   * @param processInstance 流程实例
   */
  public Token(ProcessInstance processInstance) {
    // token属于processInstance所属的流程实例
    this.processInstance = processInstance;
    // 建立token的启动时间
    this.start = new Date();
    // 即主要是开始节点
    node = processInstance.getProcessDefinition().getStartState();
  }

  /**
   * 给流程实例processInstance新建一个根令牌，并且令牌处在node这个节点表示的位置。
   *
   * @param processInstance 流程实例
   * @param node            节点
   */
  public Token(ProcessInstance processInstance, Node node) {
    // Unlike the parent constructor, this registers no parent; unlike the instance constructor, it
    // uses the given node instead of the start state. nodeEnter stays null until setNodeEnter is
    // called.
    this.processInstance = processInstance;
    this.start = new Date();
    this.node = node;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Date getStart() {
    return start;
  }

  public void setStart(Date start) {
    this.start = start;
  }

  public Node getNode() {
    return node;
  }

  /**
   * ProcessInstance.modifyNodeStatus reads this from the root token as the start of a new node
   * status.
   */
  public Date getNodeEnter() {
    return nodeEnter;
  }

  /**
   * 当前令牌的名称
   *
   * @param name 当前令牌的名称
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * token的父亲
   *
   * @param parent token的父亲
   */
  public void setParent(Token parent) {
    this.parent = parent;
  }

  /**
   * 设置流程实例
   *
   * @param processInstance 流程实例
   */
  public void setProcessInstance(ProcessInstance processInstance) {
    this.processInstance = processInstance;
  }

  /**
   * 当前节点
   *
   * @param node 当前节点
   */
  public void setNode(Node node) {
    this.node = node;
  }

  /**
   * 判断当前令牌是否与另一个对象相等
   *
   * @param o 需要判断的对象
   * @return 是否相等的布尔值
   */
  @Override
  public boolean equals(Object o) {
    return EqualsUtil.equals(this, o);
  }

  /**
   * 加一个新令牌token到孩子列表中
   *
   * @param token 令牌
   */
  void addChild(Token token) {
    // The child list is created on first use, so getChildren returns null for a token that never
    // had a child.
    if (children == null) {
      children = new ArrayList();
    }
    children.add(token);
  }

  /**
   * 根据当前节点触发下一个默认的transition转向的节点。
   */
  public void signal() {
    // 判断当前token所处的节点不能为空。
    if (node == null)
      throw new WfEngineException("token '" + this + "' can't be signalled cause it is currently not positioned in a node");

    // 获取节点默认的离开节点路径
    List<Transition> transition = node.getDefaultLeavingTransition(new ExecutionContext(this));

    // 默认的离开节点路径不能为空
    if (transition == null)
      throw new WfEngineException("couldn't signal token '" + this + "' : node '" + node + "' doesn't have a default transition");
    // A second context is built for the leave step, so anything the node stored on the first
    // context while choosing transitions is not seen by leave.
    signal(transition, new ExecutionContext(this));
  }

  /**
   * 往指定的transition执行，同时传入相关的执行环境信息。
   * <p/>
   * 会触发当前节点离开的相关操作
   * 如果为null将给出一个异常
   * 并且执行调用当前节点的leave方法
   *
   * @param transition       指定的离开节点路径
   * @param executionContext 执行的环境
   */
  private void signal(List<Transition> transition, ExecutionContext executionContext) {
    // 判断当前离开节点路径不能为空
    if (transition == null) {
      throw new WfEngineException("couldn't signal without specifying  a leaving transition : transition is null");
    }
    // 判断执行的环境不能为空
    if (executionContext == null) {
      throw new WfEngineException("couldn't signal without an execution context: executionContext is null");
    }
    // Control passes to the node, which carries the token onward; this method changes no token
    // state itself.
    node.leave(executionContext, transition);
  }

  /**
   * @param wfStatus 活动状态
   */
  public void modifyNodeStatus(Integer wfStatus) {
    // 节点和流程实例存在
    if ((node != null && this.getProcessInstance() != null)) {
      // 传入流程实例状态
      this.getProcessInstance().modifyNodeStatus(node.getDesign_id(), wfStatus, node.isLocalNode(), node.getActor().getDesign_id());
    }
  }

  /**
   * 传入流程实例状态
   *
   * @param wfStatus 活动状态
   */
  public void modifyProcessInstanceStatus(int wfStatus) {
    // Does nothing when the token has no node or no instance. Otherwise it passes the node's local
    // flag and its actor's design id, and the design id is used to leave that actor out of
    // notifications.
    if ((node != null && this.getProcessInstance() != null)) {
      this.getProcessInstance().modifyProcessInstanceStatus(wfStatus, node.isLocalNode(), node.getActor().getDesign_id());
    }
  }

  /**
   * 通过给予相应的节点ID，获得其对应的流程数据，并存储
   */
  public void logEnter() {
    // Logging is keyed by the node's design id, so the enter and leave of the same node share one
    // NodeLog.
    if ((node != null && this.getProcessInstance() != null)) {
      this.getProcessInstance().logEnter(node.getDesign_id());
    }
  }

  /**
   * 通过给予相应的节点ID，获得其对应的流程数据，并存储
   */
  public void logLeave() {
    if ((node != null && this.getProcessInstance() != null)) {
      this.getProcessInstance().logLeave(node.getDesign_id());
    }
  }

  /**
   * 传入执行上下文，并且执行其默认的transition，触发signal操作。
   *
   * @param executionContext 执行上下文
   */
  void signal(ExecutionContext executionContext) {
    // Used when a subprocess ends: the context carries the finished subprocess, and the node
    // chooses the leaving transitions with it. A null result is rejected by the private signal.
    signal(node.getDefaultLeavingTransition(executionContext), executionContext);
  }

  /**
   * 根结点在上面初始化的时候无父结点
   *
   * @return 判断当前节点是否是根结点
   */
  public boolean isRoot() {
    return parent == null;
  }

  /**
   * @return 获取父结点
   */
  public Token getParent() {
    return parent;
  }

  /**
   * @return 获取所属流程实例
   */
  public ProcessInstance getProcessInstance() {
    return processInstance;
  }

  /**
   * @return 获取自身名称
   */
  public String getName() {
    return name;
  }

  /**
   * 注明token的进入时间
   *
   * @param date 节点时间
   */
  public void setNodeEnter(Date date) {
    nodeEnter = date;
  }

  /**
   * 判断是否所有到来的分支都到达了。
   *
   * @return 判断
   */
  public boolean isAllArrived() {
    // Join check: with three arriving transitions, initArrived gives 1 and two increaseArrived
    // calls give 3, and this then returns true. The count is compared for equality, so going past
    // the total keeps it false.
    return arrivedTransition == this.node.getArrivingTransitions().size();
  }

  /**
   * 将arrived的计数值加1
   */
  public void increaseArrived() {
    arrivedTransition++;
  }

  /**
   * 初始化时已经认为有了一个分支到达了，所以arrivedTransition置一
   */
  public void initArrived() {
    arrivedTransition = 1;
  }

  /**
   * 结束token的所有命令
   */
  public void end() {
    // Ending with parent verification lets the end cascade upward through notifyParentOfTokenEnd.
    end(true);
  }

  /**
   * 结束token的命令。
   *
   * @param verifyParentTermination 父节点同步
   */
  public void end(boolean verifyParentTermination) {

    // 已经结束的token不再重复执行
    if (end == null) {
      // 标记结束的节点事件
      end = new Date();
      // 父类节点同步
      if (verifyParentTermination) {
        // Runs only on the first end, because a token that already has an end date skips this
        // block. ProcessInstance.end passes false so that the root's end does not call back into
        // the instance.
        notifyParentOfTokenEnd();
      }
    }
  }


  /**
   * 内嵌的流程实例初始化
   *
   * @param subProcessDefinition 流程定义实例
   * @return 流程实例
   */
  public ProcessInstance createSubProcessInstance(ProcessDefinition subProcessDefinition) {
    // 子流程沿用父流程的主题
    String subject = getProcessInstance().getSubject();
    // The subprocess gets no initial variables and takes the parent's subject; it is also kept on
    // this token.
    subProcessInstance = new ProcessInstance(subProcessDefinition, null, subject);
    // 关联子流程实例的父流程令牌
    subProcessInstance.setSuperProcessToken(this);
    // 父流程记录内嵌子流程
    processInstance.addCascadeProcessInstance(subProcessInstance);
    return subProcessInstance;
  }

  /**
   * A root token ends the process instance; any other token ends its parent only once no sibling
   * is still active. Example: a parent has children c1 and c2. Ending c1 leaves the parent open
   * while c2 runs; ending c2 then ends the parent, which repeats the check one level up.
   */
  void notifyParentOfTokenEnd() {
    if (isRoot()) {
      processInstance.end();
    } else {
      if (!parent.hasActiveChildren()) {
        parent.end();
      }
    }
  }

  /**
   * 判断是否有尚未结束的孩子令牌。
   *
   * @return 是否有活动的孩子令牌
   */
  public boolean hasActiveChildren() {
    boolean foundActiveChildToken = false;

    // Returns false for a token with no children, and stops at the first child whose end date is
    // unset.
    if ((children != null) && (!children.isEmpty())) {
      Iterator iter = children.iterator();
      while (iter.hasNext()) {
        Token child = (Token) iter.next();
        if (!child.hasEnded()) {
          foundActiveChildToken = true;
          break;
        }

      }

    }

    return foundActiveChildToken;
  }

  /**
   * @return 获取当前节点的子结点
   */
  public List<Token> getChildren() {
    return children;
  }

  /**
   * 查看当前的Token是不是已经结束了。
   *
   * @return 当前的Token是不是已经结束
   */
  public boolean hasEnded() {
    return end != null;
  }

  /**
   * 设置子流程实例
   *
   * @param subProcessInstance 子流程实例
   */
  public void setSubProcessInstance(ProcessInstance subProcessInstance) {
    this.subProcessInstance = subProcessInstance;
  }

}

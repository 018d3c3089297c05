/*
 * Connects two nodes and moves a token from one to the other. canTake decides whether the
 * transition may be used by handing its expression to a converter action and evaluating each
 * converted expression. take first converts form data when both ends are form task nodes with
 * different templates. It then enters the target node in this engine, or, when the target is
 * non-local and belongs to a differently named actor, packs the process state into a message and
 * sends it out. The reflectively loaded actions exchange data with this class through transient
 * variables of the context instance.
 */
package com.briraria.xflow.wfengine.graph.def;

import com.briraria.xflow.wfengine.action.ActionHandler;
import com.briraria.xflow.wfengine.action.BaseActionHandler;
import com.briraria.xflow.wfengine.action.ServiceProviderFactory;
import com.briraria.xflow.wfengine.expression.impl.BrirariaExpressionEvaluator;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.NodeStatus;
import com.briraria.xflow.wfengine.graph.exe.NotifyNodeStatus;
import com.briraria.xflow.wfengine.graph.exe.NotifyRealActor;
import com.briraria.xflow.wfengine.graph.exe.RealActor;
import com.briraria.xflow.wfengine.graph.node.TaskNode;
import com.briraria.xflow.wfengine.graph.node.XFlowTaskNode;
import com.briraria.xflow.wfengine.msg.CooperateMessage;
import com.briraria.xflow.wfengine.msg.MessageService;
import com.briraria.xflow.wfengine.msg.MessageServiceFactory;
import com.briraria.xflow.wfengine.util.ConstantUtil;
import com.briraria.xflow.wfengine.util.EqualsUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Transition implements Serializable {

  private static final long serialVersionUID = -8324457920808727052L;
  private static final Log log = LogFactory.getLog(Transition.class);

  private String id;
  private String name;
  private String expression;

  public Transition() {
  }

  /**
   * Registers this transition on both nodes, so from and to must be non-null.
   */
  public Transition(Node from, Node to) {
    this.from = from;
    this.to = to;
    this.from.addLeavingTransition(this);
    this.to.addArrivingTransition(this);
  }

  public Transition(String name, Node from, Node to) {
    this.name = name;
    this.from = from;
    this.to = to;
    this.from.addLeavingTransition(this);
    this.to.addArrivingTransition(this);
  }

  /**
   * the origin node of this transition.
   */
  protected Node from = null;
  /**
   * the destination node of this transition.
   */
  protected Node to = null;

  public Node getFrom() {
    return from;
  }

  public Node getTo() {
    return to;
  }

  public boolean canTake(ExecutionContext executionContext) {
    // With no expression the transition can always be taken.
    if (expression == null || expression.isEmpty()) {
      return true;
    }

    String fromTemplateId = getFromTemplteId();

    // A null result makes the transition not takeable. A failed converter also gives null, because
    // the output variable is cleared beforehand.
    List<String> converts = convertExpression(fromTemplateId, expression, executionContext);
    if (converts == null) {
      return false;
    }

    // The converted expressions are OR-ed. For example, with a>1 and b==2 where only the second
    // evaluates to true, the loop returns true on the second. A result that is not Boolean.TRUE,
    // such as the string "true", never counts.
    for (int i = 0; i < converts.size(); i++) {
    
      log.debug("Expression:" + converts.get(i));

      // Each converted text is wrapped in #{ } to form the expression that
      // BrirariaExpressionEvaluator evaluates against the context.
      Object result = BrirariaExpressionEvaluator.evaluate("#{" + converts.get(i) + "}", executionContext);

      if (Boolean.TRUE.equals(result)) {
        return true;
      }
    }
    return false;
  }

  private String getFromTemplteId() {
    String fromXFormTemplate = null;
    // The field is replaced by what EqualsUtil.initHibernateProxyClass returns, so the instanceof
    // test runs on that object; this class does the same wherever it tests the type of from or to.
    from = (Node) EqualsUtil.initHibernateProxyClass(from);
    if (from instanceof XFlowTaskNode) {
      fromXFormTemplate = ((XFlowTaskNode) from).getXFormTemplate();
    }
    // Null unless the source node is an XFlowTaskNode.
    return fromXFormTemplate;
  }

  public void take(ExecutionContext executionContext) {
    // Form data conversion runs before the token moves, whichever way the transition is then
    // taken.
    if (needChangeData()) {
      log.debug("needChangeData is true");
      change(executionContext);
    }

    if (to.isLocalNode()) {
      localTake(executionContext);
    } else {
      // A non-local target owned by an actor of the same name is still entered locally.
      if (isAsync()) {
        remoteTake(executionContext);
      } else {//对本单位发送外转内
        localTake(executionContext);
      }
    }
  }

  private boolean isAsync() {
    log.debug("from actor Name:" + from.getActor().getName());
    log.debug("to actor Name:" + to.getActor().getName());

    // Actors are compared by name only; equal names mean the target is reached without a message.
    if (from.getActor().getName().equals(to.getActor().getName())) {
      return false;
    }
    return true;
  }

  private void remoteTake(ExecutionContext executionContext) {
    log.debug("start remoteTake");
    String fromPassSysId = null;
    String fromName = null;
    String fromInstanceName = null;

    String toPassSysId = null;
    String toName = null;
    String toInstanceName = null;

    // The source side is described by its actor's assigned id, instance name and design id, and by
    // the node's own name.
    fromPassSysId = from.getActor().getAssigned();
    fromInstanceName = from.getActor().getInstanceName();
    String fromDesignId=from.getActor().getDesign_id();
    fromName = from.getName();
    
    log.debug("start remoteTake fromPassSysId:" + fromPassSysId);
    log.debug("start remoteTake fromInstanceName:" + fromInstanceName);
    log.debug("start remoteTake fromName:" + fromName);

    toPassSysId = to.getActor().getAssigned();
    toInstanceName = to.getActor().getInstanceName();
    String toDesignId=to.getActor().getDesign_id();
    toName=to.getActor().getName();
    
    // When the target actor has no assigned id, the process instance's real actor for the target's
    // design id is used. Failing that, the PASS_SYN_ID and PASS_SYN_NAME context variables are
    // used.
    if (toPassSysId == null) {
      RealActor realActor = executionContext.getToken().getProcessInstance().getRealActor(toDesignId);
      if (realActor != null) {   
        toPassSysId = realActor.getPassynId();
        toInstanceName = realActor.getName();
        System.out.println("read from realactor:"+toPassSysId+" "+toInstanceName);
      } else {
        toPassSysId = (String) executionContext.getContextInstance().getVariable(ConstantUtil.PASS_SYN_ID);
        toInstanceName = (String) executionContext.getContextInstance().getVariable(ConstantUtil.PASS_SYN_NAME);
        System.out.println("read from executionContext:"+toPassSysId+" "+toInstanceName);
      }
    }


    // The message kind comes from the message_kind variable, with a fixed default when it is
    // unset.
    String messageKind = (String) executionContext.getContextInstance().getVariable("message_kind");
    if (messageKind == null) {
      messageKind = "\u6570\u636e";
    }

    log.debug("start remoteTake passSysId:" + toPassSysId);
    log.debug("start remoteTake toPassSysId:" + toPassSysId);
    log.debug("start remoteTake toName:" + toInstanceName);

    CooperateMessage cooperateMessage = new CooperateMessage();

    String processId = executionContext.getToken().getProcessInstance().getProcessDefinition().getDesign_id();
    String instanceId = executionContext.getToken().getProcessInstance().getInstanceId();

    // Real actors are copied into the message keyed by their design id.
    Map<String, RealActor> realActorMap = executionContext.getToken().getProcessInstance().getRealActors();
    Iterator<String> actorDesignIds = realActorMap.keySet().iterator();
    while (actorDesignIds.hasNext()) {
      String actorDesignId = actorDesignIds.next();
      RealActor realActor = realActorMap.get(actorDesignId);
      if (realActor.getPassynId() != null) {  //只发送那些已经确定下一个环节的realactor
        NotifyRealActor notifyActor = new NotifyRealActor();
        notifyActor.setDesignId(realActor.getDesignId());
        notifyActor.setName(realActor.getName());
        notifyActor.setPassynId(realActor.getPassynId());
        cooperateMessage.addNotifyRealActor(actorDesignId, notifyActor);
      }
    }

    // Every node status of the instance is copied into the message, keyed by activity id.
    Map<String, NodeStatus> nodeStatusMap = executionContext.getToken().getProcessInstance().getNodeStatus();
    Iterator<String> activityIds = nodeStatusMap.keySet().iterator();
    while (activityIds.hasNext()) {
      String activityId = activityIds.next();
      NodeStatus nodeStatus = nodeStatusMap.get(activityId);
      NotifyNodeStatus notifyNodeStatus = new NotifyNodeStatus();
      notifyNodeStatus.setActivityId(nodeStatus.getActivityId());
      notifyNodeStatus.setStart(nodeStatus.getStart());
      notifyNodeStatus.setEnd(nodeStatus.getEnd());
      notifyNodeStatus.setStatus(nodeStatus.getStatus());
      cooperateMessage.addNofifyNodeStatus(activityId, notifyNodeStatus);
    }

    log.debug("start remoteTake instanceId:" + instanceId);

    String actorName = to.getActor().getName();
    log.debug("start remoteTake actorName:" + actorName);
    String nodeName = to.getName();
    log.debug("start remoteTake nodeName:" + nodeName);
    Date startDate = executionContext.getToken().getProcessInstance().getStartDate();
    String subject = executionContext.getToken().getProcessInstance().getSubject();

    // All context variables go into the message together with the target actor and node names and
    // the instance's id, start date and subject.
    Map variables = executionContext.getContextInstance().getVariables();
    cooperateMessage.setActorName(actorName);
    cooperateMessage.setProcessId(processId);
    cooperateMessage.setInstanceId(instanceId);
    cooperateMessage.setNodeName(nodeName);
    cooperateMessage.setStartDate(startDate);
    cooperateMessage.setVariables(variables);
    cooperateMessage.setSubject(subject);

    cooperateMessage.setFromInstanceName(fromInstanceName);
    cooperateMessage.setFromDesignId(fromDesignId);
    cooperateMessage.setFromName(fromName);
    cooperateMessage.setFromPassSysId(fromPassSysId);

    MessageService messageService = MessageServiceFactory.getMessageService();
    System.out.println("send to "+toPassSysId);
    System.out.println("processId "+ processId);
    // The message is addressed to the target id resolved above, with the subject, kind, instance
    // id and target instance name passed alongside.
    messageService.send(toPassSysId, cooperateMessage, subject, messageKind, instanceId, toInstanceName);
    System.out.println("send ok "+toPassSysId);
  }

  private void localTake(ExecutionContext executionContext) {

    // The source form template id is left in the transient variable formTemplateId before the
    // target is entered. from is already unwrapped here, because take always calls needChangeData
    // first.
    if (from instanceof XFlowTaskNode) {
      executionContext.getContextInstance().setTransientVariable("formTemplateId", ((XFlowTaskNode) from).getXFormTemplate());
    }

    // The token's node is cleared here, and Node.enter on the target sets it again.
    executionContext.getToken().setNode(null);
    to.enter(executionContext);
  }

  private boolean needChangeData() {
    from = (Node) EqualsUtil.initHibernateProxyClass(from);
    to = (Node) EqualsUtil.initHibernateProxyClass(to);

    // Conversion is needed only between two XFlowTaskNodes whose template ids differ when case is
    // ignored; for example FormA to forma needs none, while FormA to FormB does.
    if (from instanceof XFlowTaskNode && to instanceof XFlowTaskNode) {
      String fromXFormTemplate = ((XFlowTaskNode) from).getXFormTemplate();
      String toXFormTemplate = ((XFlowTaskNode) to).getXFormTemplate();
      return !fromXFormTemplate.equalsIgnoreCase(toXFormTemplate);
    }
    return false;
  }

  private void change(ExecutionContext executionContext) {
    // The form data action reads the source and target template ids and the optional condition
    // from these transient variables.
    executionContext.getContextInstance().setTransientVariable("sourceTempldateId", ((XFlowTaskNode) from).getXFormTemplate());
    executionContext.getContextInstance().setTransientVariable("targetTemplateId", ((XFlowTaskNode) to).getXFormTemplate());
    if (expression != null) {
      log.debug("change dynamicCon:" + expression);
      executionContext.getContextInstance().setTransientVariable("dynamicCon", expression);
    } else {
      // an earlier transition's expression must not filter these records
      executionContext.getContextInstance().setTransientVariable("dynamicCon", null);
    }
    try {
      // The action is loaded by class name and given a service provider. Any failure is logged and
      // swallowed, so the token still moves on.
      Object obj = Class.forName("com.briraria.xflow.wfengine.action.XFormTransAction").newInstance();
      if (obj instanceof ActionHandler) {
        BaseActionHandler actionHandler = (BaseActionHandler) obj;
        actionHandler.setServiceProvider(ServiceProviderFactory.getServiceProvider());
        actionHandler.execute(executionContext);
      }
    } catch (Exception e) {
      log.error("xflow change error", e);
      e.printStackTrace();
    }


  }

  private List<String> convertExpression(String fromTempleteId, String expression, ExecutionContext executionContext) {
    from = (Node) EqualsUtil.initHibernateProxyClass(from);
    // Inputs for the converter action go in as transient variables, and its result comes back in
    // outputExpressions.
    executionContext.getContextInstance().setTransientVariable("inputExpression", expression);
    executionContext.getContextInstance().setTransientVariable("fromTempleteId", fromTempleteId);
    // cleared so that an earlier transition's result is never read as this one's
    executionContext.getContextInstance().setTransientVariable("outputExpressions", null);

    try {
      // Loaded reflectively like the form data action; a failure is logged and leaves
      // outputExpressions null.
      Object obj = Class.forName("com.briraria.xflow.wfengine.action.XFlowExpressionConvertor").newInstance();
      if (obj instanceof ActionHandler) {
        BaseActionHandler actionHandler = (BaseActionHandler) obj;
        actionHandler.setServiceProvider(ServiceProviderFactory.getServiceProvider());
        actionHandler.execute(executionContext);
      }
    } catch (Exception e) {
      log.error("xflow convertExpression error " + expression, e);
      e.printStackTrace();
    }

    Object out = executionContext.getContextInstance().getTransientVariable("outputExpressions");
    if (out != null) {
      return (List<String>) out;
    }
    return null;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  /**
   * Returns the real actor of a TaskNode target, or null for any other kind of node.
   */
  public String getToQmsElementId() {

    to = (Node) EqualsUtil.initHibernateProxyClass(to);

    if (to instanceof TaskNode) {
      return ((TaskNode) to).getRealActor();
    }
    return null;
  }

  public String getToQmsDesignedId() {
    // Reads the design id from the target node's actor rather than from the node.
    return to.getActor().getDesign_id();
  }

  public boolean isCandidate() {
    // True only for a TaskNode target whose actor type is set.
    to = (Node) EqualsUtil.initHibernateProxyClass(to);

    if (to instanceof TaskNode) {
      return ((TaskNode) to).getActorType() != null;
    }

    return false;
  }
}

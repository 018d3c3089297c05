/*
 * Holds the runtime state of one run of a process definition and moves it through its root token.
 * Construction assigns the definition, creates the root token at the start state, instantiates the
 * modules and loads the initial variables into the context module, in that order because each step
 * reads the one before. Node status, input/output logs and remarks are kept per node design id.
 * Status changes of non-local nodes are sent through the message service to the actors picked by
 * filterRealActor. Ending stamps the end date and, when a super token is set, signals the parent
 * process so that it continues.
 */
package com.briraria.xflow.wfengine.graph.exe;

import com.briraria.xflow.wfengine.context.exe.ContextInstance;
import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.module.def.ModuleDefinition;
import com.briraria.xflow.wfengine.module.exe.ModuleInstance;
import com.briraria.xflow.wfengine.msg.MessageService;
import com.briraria.xflow.wfengine.msg.MessageServiceFactory;
import com.briraria.xflow.wfengine.msg.NotifyNodeStatusMessage;
import com.briraria.xflow.wfengine.task.exe.TaskMgmtInstance;
import com.briraria.xflow.wfengine.task.exe.XFlowDataContainer;
import com.briraria.xflow.wfengine.util.XFormUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 流程实例的实现类
 */
public class ProcessInstance implements Serializable {

  private static final long serialVersionUID = 7535969857954411658L;

  private static final Log log = LogFactory.getLog(ProcessInstance.class);

  /**
   * ID
   */
  private String id;

  /**
   * 流程实例ID
   */
  private String instanceId;

  /**
   * 版本号
   */
  private String brirariaVersion;

  /**
   * 活动状态
   */
  private String status;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getBrirariaVersion() {
    return brirariaVersion;
  }

  public void setBrirariaVersion(String brirariaVersion) {
    this.brirariaVersion = brirariaVersion;
  }

  /**
   * 流程定义
   */
  protected ProcessDefinition processDefinition = null;

  /**
   * 根令牌
   */
  protected Token rootToken = null;

  /**
   * 模块类名与模块实例对应MAP
   */
  protected Map<String, ModuleInstance> instances = null;

  /**
   * 活动状态ID与活动状态实例的对应MAP
   */
  protected Map<String, NodeStatus> nodeStatus = new HashMap<String, NodeStatus>();

  /**
   * Activity ID和Activity Log的对应MAP
   */
  protected Map<String, NodeLog> nodeLogs = new HashMap<String, NodeLog>();

  /**
   * 实际操作人ID与实际操作人实例对应MAP
   */
  protected Map<String, RealActor> realActors = new HashMap<String, RealActor>();

  /**
   * Activity ID与内含NodeRemark列表的对应MAP
   */
  protected Map<String, NodeRemarkList> nodeRemarks = new HashMap<String, NodeRemarkList>();

  /**
   * 临时Module实例
   */
  protected Map<String, ModuleInstance> transientInstances = null;

  /**
   * 流程开始时间
   */
  protected Date start = null;

  /**
   * 流程结束时间
   */
  protected Date end = null;

  /**
   * 流程主题
   */
  protected String subject = null;

  /**
   * 父流程令牌
   */
  protected Token superProcessToken = null;

  /**
   * 嵌套流程实例的列表
   */
  protected List<ProcessInstance> cascadeProcessInstances = null;

  /**
   * 流程发起人
   */
  protected String starter;

  /**
   * Leaves the definition, root token and module map null and sets no start date.
   */
  public ProcessInstance() {
  }

  /**
   * 传入流程定义实例化流程
   *
   * @param processDefinition 流程定义
   */
  public ProcessInstance(ProcessDefinition processDefinition) {
    // Passes null variables and a null subject, so createVariables adds nothing and the
    // non-cooperative path is used.
    this(processDefinition, null, null);
  }

  /**
   * 传入流程定义，流程数据及主题实例化流程
   *
   * @param processDefinition 流程定义
   * @param variableMap 流程数据
   * @param subject 流程主题
   * @param isCooperate 是否是协作
   */
  public ProcessInstance(ProcessDefinition processDefinition, Map variableMap, String subject, boolean isCooperate) {
    // The definition is checked first because the root token constructor below reads its start
    // state and the module loop reads its module definitions.
    if (processDefinition == null)
      throw new WfEngineException("can't create a process instance when processDefinition is null");
    // 获取流程定义
    this.processDefinition = processDefinition;
    // 生成根令牌
    this.rootToken = new Token(this);
    // 初始化流程启动时间
    this.start = new Date();
    // 设置流程主题
    this.subject = subject;
    // 获取模块定义
    Map<String, ModuleDefinition> definitions = processDefinition.getDefinitions();
    // 为流程实例模块赋值
    if (definitions != null) {
      // The module map is created only when the definition has module definitions; otherwise it
      // stays null and getInstance falls back to transient modules.
      instances = new HashMap<String, ModuleInstance>();
      Iterator<ModuleDefinition> iter = definitions.values().iterator();
      while (iter.hasNext()) {
        ModuleDefinition definition = iter.next();
        // A definition may return no instance, and such entries are skipped. addInstance keys each
        // kept instance by its class name, so two definitions that produce the same class leave
        // only the later one.
        ModuleInstance instance = definition.createInstance();
        if (instance != null) {
          this.addInstance(instance);
        }
      }
    }
    // Runs after the module loop, so the variables go to the context module built from the
    // definition, if there is one, rather than to a transient one.
    createVariables(variableMap, isCooperate);
  }

  /**
   * 传入流程定义，流程数据及流程主题实例化流程
   *
   * @param processDefinition 流程定义
   * @param variableMap 流程数据
   * @param subject 流程主题
   */
  public ProcessInstance(ProcessDefinition processDefinition, Map variableMap, String subject) {
    this(processDefinition, variableMap, subject, false);
  }

  /**
   * 初始化流程数据
   *
   * @param variableMap 流程数据
   * @param isCooperate 是否是协作
   */
  private void createVariables(Map variableMap, boolean isCooperate) {
    // 如果是协作，就只在流程实例的流程数据中加入数据
    if (isCooperate) {
      // In cooperative mode the map is added to the context as it is, with no form conversion.
      if (variableMap != null) {
        // 取流程上下文实例
        ContextInstance contextInstance = getContextInstance();
        if (contextInstance == null)
          throw new WfEngineException("can't create a process instance when ContextInstance is null");
        // 流程数据中添加流程数据
        contextInstance.addVariables(variableMap);
      }
    }
    // 如果不是协作，就将新的表单及模板数据添加到流程实例的流程数据中
    else {
      if (variableMap != null) {
        ContextInstance contextInstance = getContextInstance();
        if (contextInstance == null)
          throw new WfEngineException("can't create a process instance when ContextInstance is null");
        // 如果有表单数据
        if (variableMap.containsKey("formdata")) {
          // The caller's map is changed here: the template id and the raw form bytes are removed
          // and replaced by the converted containers under the same formdata key. If
          // formTemplateId is absent, null is passed as the template id.
          String tempId = (String) variableMap.remove("formTemplateId");
          byte[] tempData = (byte[]) variableMap.remove("formdata");
          Map<String, XFlowDataContainer> xflowDatas = XFormUtil.createXFlowDataContainer(tempId, tempData);
          variableMap.put("formdata", xflowDatas);
        }
        // 将新的表单及模板数据添加到流程实例的流程数据中
        contextInstance.addVariables(variableMap);
      }
    }
  }

  /**
   * @return 获取流程中流程上下文实例
   */
  public ContextInstance getContextInstance() {
    // getInstance creates a transient module when none is registered, so this returns a module or
    // throws.
    return (ContextInstance) getInstance(ContextInstance.class);
  }

  /**
   * @return 获取流程中任务管理器
   */
  public TaskMgmtInstance getTaskMgmtInstance() {
    return (TaskMgmtInstance) getInstance(TaskMgmtInstance.class);
  }

  /**
   * 根据组件名从流程实例中得到对应的组件实例
   *
   * @param clazz 类
   * @return 对应的组件实例
   */
  public ModuleInstance getInstance(Class clazz) {
    // 从流程实例里获取相应的组件
    ModuleInstance moduleInstance = null;
    if (instances != null) {
      // Registered modules are looked up by the class's fully qualified name, which is the key
      // addInstance uses.
      moduleInstance = instances.get(clazz.getName());
    }
    // 获取临时模块实例
    if (moduleInstance == null) {
      // Transient modules are created lazily through the class's no-argument constructor, bound to
      // this instance and cached by class name. Repeated calls return the same object, and these
      // modules are kept apart from the registered map.
      if (transientInstances == null) {
        transientInstances = new HashMap<String, ModuleInstance>();
      }
      moduleInstance = transientInstances.get(clazz.getName());
      if (moduleInstance == null) {
        try {
          moduleInstance = (ModuleInstance) clazz.newInstance();
          moduleInstance.setProcessInstance(this);
        } catch (Exception e) {
          e.printStackTrace();
          // Any reflection failure is rethrown as WfEngineException naming the class.
          throw new WfEngineException("couldn't instantiate transient module '" + clazz.getName() + "' with the default constructor");
        }
        transientInstances.put(clazz.getName(), moduleInstance);
      }
    }
    return moduleInstance;
  }

  /**
   * 传入模块实例给流程实例并和该流程实例绑定
   *
   * @param moduleInstance 模块实例
   * @return 模块实例
   */
  public ModuleInstance addInstance(ModuleInstance moduleInstance) {
    if (moduleInstance == null) {
      throw new IllegalArgumentException("can't add a null moduleInstance to a process instance");
    }
    if (instances == null) {
      instances = new HashMap<String, ModuleInstance>();
    }
    // The key is the runtime class name, so a subclass instance is not found by a lookup for its
    // superclass. A second instance of the same class replaces the first.
    this.instances.put(moduleInstance.getClass().getName(), moduleInstance);
    moduleInstance.setProcessInstance(this);
    return moduleInstance;
  }

  /**
   * 在流程实例下增加相应的实际操作者
   *
   * @param designId 动态ID
   * @param realActor 实际操作者
   */
  public void addRealActor(String designId, RealActor realActor) {
    // A second actor with the same design id replaces the first; the actor is then bound back to
    // this instance.
    realActors.put(designId, realActor);
    realActor.setProcessInstance(this);
  }

  /**
   * 根据节点的动态ID取得相应的实际操作者
   *
   * @param designId 动态Id
   * @return 对应的实际操作者
   */
  public RealActor getRealActor(String designId) {
    return realActors.get(designId);
  }

  /**
   * 传入活动状态的相关信息，将其放入流程实例中
   *
   * @param activityId 节点ID
   * @param wfStatus 流程状态
   * @param isLocalNode 是否是本地节点
   * @param currentDesignSynId 当前节点ID
   */
  public void modifyNodeStatus(String activityId, Integer wfStatus, boolean isLocalNode, String currentDesignSynId) {
    // The first call for an activity creates the status, taking the root token's node-entry time
    // as its start. Any later call keeps that start and stamps the end with the current time.
    // Example: a call with START opens the record, and a following call with END closes it.
    NodeStatus status = nodeStatus.get(activityId);

    if (status == null) {
      // 活动
      status = new NodeStatus();
      // 开始时间
      status.setStart(rootToken.getNodeEnter());
      status.setProcessInstance(this);
    } else {
      // 完成
      status.setEnd(new Date());
    }
    // 活动状态和状态值放入流程实例
    status.setActivityId(activityId);
    // 设置活动状态
    status.setStatus(wfStatus);
    // The status is stored even for local nodes; only the notification below depends on
    // isLocalNode.
    nodeStatus.put(activityId, status);
    // 如果不是本地节点
    if (isLocalNode == false) {
      // 通知节点状态
      notifyNodeStatus(filterRealActor(currentDesignSynId), activityId, status);
    }
  }

  /**
   * 传入流程实例的相关信息，将其放入流程实例中
   *
   * @param wfStatus 节点状态
   * @param isLocalNode 是否是本地节点
   * @param currentDesignSynId 当前节点ID
   */
  public void modifyProcessInstanceStatus(int wfStatus, boolean isLocalNode, String currentDesignSynId) {
    // 如果不是本地节点
    if (isLocalNode == false) {
      // 通知流程实例状态
      nofityProcessInstanceStatus(filterRealActor(currentDesignSynId), this.getEnd(), wfStatus);
    }
  }

  /**
   * 过滤出有passtech卡的通知Actor
   *
   * @return 有passtech卡的通知Actor
   */
  private List<RealActor> filterRealActor(String currentDesignSynId) {
    // Keeps the actors that have a passyn id and whose design id differs from the current node's.
    // Example: actors at n1 (passyn p1), n2 (no passyn) and n3 (passyn p3), with current n1, give
    // only the n3 actor. An empty actor map gives an empty list.
    List<RealActor> list = new ArrayList<RealActor>();
    Collection<RealActor> realActors = this.getRealActors().values();
    Iterator<RealActor> iterator = realActors.iterator();
    while (iterator.hasNext()) {
      RealActor realActor = iterator.next();
      if ((realActor.getPassynId() != null) && !realActor.getDesignId().equals(currentDesignSynId)) {
        list.add(realActor);
      }
    }
    return list;
  }

  /**
   * 通知流程实例状态
   *
   * @param realActors 实际操作者
   * @param end 结束时间
   * @param wfStatus 流程状态
   */
  private void nofityProcessInstanceStatus(Collection<RealActor> realActors, Date end, Integer wfStatus) {
    // 如果实际操作者是空的
    if (realActors.isEmpty()) {
      // No message is built when no actor qualifies.
      return;
    }
    // 实际操作者迭代器
    Iterator<RealActor> iterator = realActors.iterator();
    // 实例化NotifyNodeStatusMessage
    NotifyNodeStatusMessage message = new NotifyNodeStatusMessage();
    // 设置ID
    message.setInstanceId(this.getInstanceId());
    // 设置结束时间
    message.setEnd(end);
    // 设置流程状态
    message.setWfStatus(wfStatus);
    // 遍历
    while (iterator.hasNext()) {
      // 实际操作者
      RealActor realActor = iterator.next();
      log.info("realActor.getPassynId()" + realActor.getPassynId());
      // 发送信息
      MessageService messageService = MessageServiceFactory.getMessageService();
      // One message object is shared by every send. Each send goes to the actor's passyn id with
      // the process subject and the instance id.
      messageService.send(realActor.getPassynId(), message, this.subject, "活动状态同步", instanceId, realActor.getName());
    }
  }

  /**
   * 通知节点状态
   *
   * @param realActors 实际操作者
   * @param activityId 活动ID
   * @param status 节点状态
   */
  private void notifyNodeStatus(Collection<RealActor> realActors, String activityId, NodeStatus status) {
    // 实际操作者为空
    if (realActors.isEmpty()) {
      return;
    }
    // 实际操作者迭代器
    Iterator<RealActor> iterator = realActors.iterator();
    // 实例化NotifyNodeStatusMessage
    NotifyNodeStatusMessage message = new NotifyNodeStatusMessage();
    // The message carries the status's start and end, so after a first call the end is still null.
    message.setInstanceId(this.getInstanceId());
    message.setActivityId(activityId);
    message.setStart(status.getStart());
    message.setEnd(status.getEnd());
    message.setWfStatus(status.getStatus());
    // 发送消息
    while (iterator.hasNext()) {
      RealActor realActor = iterator.next();
      log.info("realActor.getPassynId()" + realActor.getPassynId());
      MessageService messageService = MessageServiceFactory.getMessageService();
      messageService.send(realActor.getPassynId(), message, this.subject, "活动状态同步", instanceId, realActor.getName());
    }
  }

  /**
   * 根据节点的ID取得流程数据。如果有值传进来，就做NodeLog，并存储
   *
   * @param activityId 活动ID
   */
  public void logEnter(String activityId) {
    // 从流程数据容器中获取根据Node的ID取得上下文
    Map variables = getContextInstance().getVariables();
    // 如果变量有值
    if (variables != null) {
      // 实例化NodeLog
      NodeLog nodeLog = new NodeLog();
      // 以节点ID作为名称
      nodeLog.setName(activityId);
      // 设置NodeLog的输入变量
      nodeLog.setInputVariables(variables);
      // The log is then stored under the activity id and replaces any earlier log for it, so
      // entering a node again discards the previous input and output.
      nodeLog.setProcessInstance(this);
      // 把NodeLog放入流程实例的Activity ID和Activity Log的对应MAP
      nodeLogs.put(activityId, nodeLog);
    }
  }

  /**
   * 根据节点的ID取得流程数据。如果有值传过来，就做NodeLog，并存储
   *
   * @param activityId 活动ID
   */
  public void logLeave(String activityId) {
    Map variables = getContextInstance().getVariables();
    // Reuses the log opened by logEnter so that input and output end up in one record; a leave
    // with no earlier enter produces an output-only log.
    NodeLog nodeLog = nodeLogs.get(activityId);
    // Activity Log不存在就实例化，存在就在原来的基础上修改
    if (nodeLog == null) {
      nodeLog = new NodeLog();
      nodeLog.setName(activityId);
      nodeLog.setProcessInstance(this);
    }
    // A log created here is stored only when variables exist; when the map is null nothing is
    // recorded.
    if (variables != null) {
      // 设置NodeLog的输出变量
      nodeLog.setOutVariables(variables);
      nodeLogs.put(activityId, nodeLog);
    }
  }

  /**
   * 根据节点的ID取得活动状态
   *
   * @param activityId 节点ID
   * @return 活动状态
   */
  public NodeStatus getNodeStatus(String activityId) {
    return nodeStatus.get(activityId);
  }

  /**
   * 将相应的活动状态放入流程实例的活动状态对应MAP中
   *
   * @param activityId 活动ID
   * @param status 活动状态
   */
  public void addNodeStatus(String activityId, NodeStatus status) {
    nodeStatus.put(activityId, status);
  }

  /**
   * 在流程实例中添加相应的备注
   *
   * @param activityId 活动ID
   * @param remark 备注
   */
  public void addNodeRemark(String activityId, NodeRemark remark) {
    // Remark lists are created lazily per activity id and linked back to this instance. Remarks
    // for the same activity accumulate in the order they are added.
    NodeRemarkList list = nodeRemarks.get(activityId);
    if (list == null) {
      list = new NodeRemarkList();
      list.setName(activityId);
      nodeRemarks.put(activityId, list);
      list.setProcessInstance(this);
    }
    list.addNodeRemark(remark);
  }

  /**
   * 根据根令牌启动流程
   *
   * @throws IllegalStateException 如果流程实例已经结束
   */
  public void signal() {
    // An instance counts as ended once its end date is set, whether by end() or by setEnd.
    if (this.hasEnded()) {
      throw new IllegalStateException("流程实例已经结束，不能启动。");
    }
    // Movement goes through the root token only; child tokens are not signalled from here.
    rootToken.signal();
  }

  /**
   * 查看流程是否已经结束
   *
   * @return 流程是否已经结束
   */
  public boolean hasEnded() {
    return end != null;
  }

  /**
   * @return 获取流程开始时间
   */
  public Date getStartDate() {
    return start;
  }

  /**
   * @return 获取流程主题
   */
  public String getSubject() {
    return subject;
  }

  /**
   * @return 获取流程定义
   */
  public ProcessDefinition getProcessDefinition() {
    return processDefinition;
  }

  /**
   * 传入流程定义
   *
   * @param processDefinition 流程定义
   */
  public void setProcessDefinition(ProcessDefinition processDefinition) {
    this.processDefinition = processDefinition;
  }

  /**
   * @return 获取根令牌
   */
  public Token getRootToken() {
    return rootToken;
  }

  /**
   * 结束整个流程
   */
  public void end() {
    // Passing true lets a subprocess hand control back to its parent. The root token is ended
    // without notifying upward, and the end date is set once. When a super token exists, the
    // parent process instance is added to this instance's cascade list and the super token is
    // signalled with a context that carries this instance. Later calls find the end date set and
    // do nothing more.
    end(true);
  }

  /**
   * 结束整个流程
   *
   * @param reactivateSuper 是否需要重新激活父流程
   */
  public void end(boolean reactivateSuper) {
    // 结束根令牌
    rootToken.end(false);
    // 流程实例结束
    if (end == null) {
      // 设置结束时间
      end = new Date();
      // 通知其结束
      if ((superProcessToken != null) && (reactivateSuper)) {
        // 增加级联实例
        addCascadeProcessInstance(superProcessToken.getProcessInstance());
        // 流程执行实例
        ExecutionContext superExecutionContext = new ExecutionContext(superProcessToken);
        // 设置流程上下文中的子流程实例
        superExecutionContext.setSubProcessInstance(this);
        // 通知父流程令牌继续执行
        superProcessToken.signal(superExecutionContext);
      }
    }
  }

  /**
   * 添加级联流程实例
   *
   * @param cascadeProcessInstance 级联流程实例
   */
  void addCascadeProcessInstance(ProcessInstance cascadeProcessInstance) {
    // The list is created on first use, so getCascadeProcessInstance returns null until something
    // is added.
    if (cascadeProcessInstances == null) {
      cascadeProcessInstances = new ArrayList<ProcessInstance>();
    }
    cascadeProcessInstances.add(cascadeProcessInstance);
  }

  /**
   * @return 返回流程的级联列表
   */
  public List<ProcessInstance> getCascadeProcessInstance() {
    return cascadeProcessInstances;
  }

  /**
   * 设置父流程的令牌
   *
   * @param superProcessToken 父流程的令牌
   */
  public void setSuperProcessToken(Token superProcessToken) {
    // Set by Token.createSubProcessInstance; end uses it to resume the parent.
    this.superProcessToken = superProcessToken;
  }

  /**
   * 获取父流程的令牌
   *
   * @return 父流程的令牌
   */
  public Token getSuperProcessToken() {
    return superProcessToken;
  }

  /**
   * @return 流程实例ID
   */
  public String getInstanceId() {
    return instanceId;
  }

  /**
   * @param instanceId 流程实例ID
   */
  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  /**
   * @return ID
   */
  public String getId() {
    return id;
  }

  /**
   * @param id id
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @return 结束时间
   */
  public Date getEnd() {
    return end;
  }

  /**
   * @param end 结束时间
   */
  public void setEnd(Date end) {
    // A non-null end makes hasEnded true and makes signal refuse to run; it does not end the root
    // token or notify a parent.
    this.end = end;
  }

  /**
   * @return Activity ID和Activity Log的对应MAP
   */
  public Map<String, NodeLog> getNodeLogs() {
    return nodeLogs;
  }

  /**
   * @param nodeLogs Activity ID和Activity Log的对应MAP
   */
  public void setNodeLogs(Map<String, NodeLog> nodeLogs) {
    // Replaces the whole map, so the entries gathered by logEnter and logLeave are dropped from
    // this instance.
    this.nodeLogs = nodeLogs;
  }

  /**
   * 获得活动状态ID与活动状态实例的对应MAP
   *
   * @return 活动状态ID与活动状态实例的对应MAP
   */
  public Map<String, NodeStatus> getNodeStatus() {
    return nodeStatus;
  }

  /**
   * 设置活动状态ID与活动状态实例的对应MAP
   *
   * @param nodeStatus 活动状态ID与活动状态实例的对应MAP
   */
  public void setNodeStatus(Map<String, NodeStatus> nodeStatus) {
    this.nodeStatus = nodeStatus;
  }

  /**
   * 获取实际操作人ID与实际操作人实例对应MAP
   *
   * @return 实际操作人ID与实际操作人实例对应MAP
   */
  public Map<String, RealActor> getRealActors() {
    return realActors;
  }

  /**
   * 设置实际操作人ID与实际操作人实例对应MAP
   *
   * @param realActors 实际操作人ID与实际操作人实例对应MAP
   */
  public void setRealActors(Map<String, RealActor> realActors) {
    // filterRealActor reads this map through getRealActors, so replacing it changes which actors
    // receive status notifications.
    this.realActors = realActors;
  }

  /**
   * 获取Activity ID与内含NodeRemark列表的对应MAP
   *
   * @return Activity ID与内含NodeRemark列表的对应MAP
   */
  public Map<String, NodeRemarkList> getNodeRemarks() {
    return nodeRemarks;
  }

  /**
   * 设置Activity ID与内含NodeRemark列表的对应MAP
   *
   * @param nodeRemarks Activity ID与内含NodeRemark列表的对应MAP
   */
  public void setNodeRemarks(Map<String, NodeRemarkList> nodeRemarks) {
    this.nodeRemarks = nodeRemarks;
  }

  /**
   * 获取流程发起人
   *
   * @return 流程发起人
   */
  public String getStarter() {
    return starter;
  }

  /**
   * 设置流程发起人
   *
   * @param starter 流程发起人
   */
  public void setStarter(String starter) {
    this.starter = starter;
  }
}

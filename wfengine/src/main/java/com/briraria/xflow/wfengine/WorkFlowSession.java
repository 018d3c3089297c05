/*
 * Gives one logged-in user a facade over graph persistence: each operation fetches a GraphSession
 * from the PersistenceService and forwards to it. The session carries a user name, roles and
 * candidates. startProcess passes the user name on, and getTaskList uses all three as its lookup
 * keys. Tasks are saved or ended by first resolving their TaskInstance through the graph session,
 * then calling saveTask or endTask with that instance's id.
 */
package com.briraria.xflow.wfengine;

import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.exe.NodeRemark;
import com.briraria.xflow.wfengine.graph.exe.PrcoessInstanceInfo;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.node.Application;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.persistence.PersistenceService;
import com.briraria.xflow.wfengine.runtime.ProcessInstanceExecutor;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工作流会话session
 */
public class WorkFlowSession {
	private static final Log log = LogFactory.getLog(WorkFlowSession.class);
	private PersistenceService persistenceService;
	private ProcessInstanceExecutor processInstanceExecutor;
	private String userName;
	private String []roles;
	private String candidates;
	/**
	 * Both services come from WfEngineSever when the session is created, and no setter replaces
	 * them later.
	 */
	public WorkFlowSession(PersistenceService persistenceService,ProcessInstanceExecutor processInstanceExecutor) {
		this.persistenceService=persistenceService;
		this.processInstanceExecutor=processInstanceExecutor;
	}
	/**
	 * Deploys by design id only; the definition's name is used only for logging.
	 */
	public void deployProcessDefinition(ProcessDefinition processDefinition){
		log.debug("start deployProcessDefinition"+processDefinition.getName());
		// A graph session is requested on every call rather than cached in a field.
		GraphSession graphSession = persistenceService.getGraphSession();
		graphSession.deploySingleProcessDefinition(processDefinition.getDesign_id());
		log.debug("end deployProcessDefinition"+processDefinition.getName());
	}
	public Application findApplication(String design_id){
		GraphSession graphSession = persistenceService.getGraphSession();
		return graphSession.findApplication(design_id);
	}
	public ProcessDefinition getProcessDefinition(String design_id){
		GraphSession graphSession = persistenceService.getGraphSession();
		return graphSession.getProcessDefinition(design_id);
	}
	/**
	 * Returns false without starting anything when no definition matches processId; otherwise
	 * returns the graph session's own result. The other arguments are forwarded unchanged, with
	 * this session's user name added as the last argument.
	 */
	public boolean startProcess(String processId, Map variableMap ,
			 String subject, String instanceId ,
			String passSynId ,
			String instanceName) {
	

		log.debug("start startProcess"+processId);
		GraphSession graphSession = persistenceService.getGraphSession();
		ProcessDefinition processDefinition = graphSession
				.getProcessDefinition(processId);
		if (processDefinition == null) {
			log.warn("can not find process" + processId);
			return false;
		}
		
		return graphSession.startProcess(processId, variableMap ,subject,instanceId ,
				passSynId ,instanceName,userName);
	}
	public List<Task> getTaskList(){
		GraphSession graphSession = persistenceService.getGraphSession();
		// Tasks are looked up by the user name, roles and candidates set at login.
		return graphSession.getTaskList(getUserName(), getRoles(), getCandidates());
	}

	/**
	 * Stores the task's data without ending it; completeTask does the same lookup but calls
	 * endTask instead.
	 */
	public void saveTask(Task task){
		log.info("completeTask start");
		GraphSession graphSession = persistenceService.getGraphSession();
		// Resolves the persisted TaskInstance for the task so that its id can be passed along with
		// the task data.
		TaskInstance taskInstance = graphSession.getTaskInstance(task);
		graphSession.saveTask(taskInstance.getId(), task);

		log.info("processInstanceExecutor start");

	}
	/**
	 * Uses the same lookup as saveTask but ends the task instance instead of only saving it.
	 */
	public void completeTask(Task task){
		log.info("completeTask start");
		GraphSession graphSession = persistenceService.getGraphSession();
		TaskInstance taskInstance = graphSession.getTaskInstance(task);
		graphSession.endTask(taskInstance.getId(), task);

		log.info("processInstanceExecutor start");

	}
	public List<ProcessInstance> getProcessInstance(String design_id) throws Exception{
		GraphSession graphSession = persistenceService.getGraphSession();
		return graphSession.getProcessInstance(design_id);
	}

	public List<PrcoessInstanceInfo> getProcessInstanceInfos(String design_id) throws Exception{
		GraphSession graphSession = persistenceService.getGraphSession();
		return graphSession.getProcessInstanceInfos(design_id);
	}
	
	/**
	 * Looks up by process instance id, unlike the list methods above, which take a design id.
	 */
	public PrcoessInstanceInfo getProcessInstanceInfo(String instanceId){
		GraphSession graphSession = persistenceService.getGraphSession();
		return graphSession.getPrcoessInstanceInfo(instanceId);
	}
	
	/**
	 * Takes no filter, unlike the design-id based list methods.
	 */
	public List<PrcoessInstanceInfo> getAllProcessInstanceInfos(){
		GraphSession graphSession = persistenceService.getGraphSession();
		return graphSession.getAllPrcoessInstanceInfo();
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String[] getRoles() {
		return roles;
	}
	public void setRoles(String[] roles) {
		this.roles = roles;
	}
	public String getCandidates() {
		return candidates;
	}
	public void setCandidates(String candidates) {
		this.candidates = candidates;
	}
	/**
	 * Gives callers the graph session directly for operations this class does not wrap.
	 */
	public GraphSession getGraphSession() {
		return persistenceService.getGraphSession();
	}
    public void addNodeRemark(String instanceId,String activityId,NodeRemark remark){
    	GraphSession graphSession = persistenceService.getGraphSession();
    	graphSession.addNodeRemark(instanceId, activityId, remark);
    }
	public List<String> getProcessIdList() {
		GraphSession graphSession = persistenceService.getGraphSession();
		return graphSession.getProcessIdList();
	}
	public void clearAllStartpoint() {
		GraphSession graphSession = persistenceService.getGraphSession();
		graphSession.clearAllStartPoint();
	}
	/**
	 * Forwards the token id and employee id unchanged; this session's user data is not involved.
	 */
	public void assembleTokenTaskInstance(String tokenId, String employeeId) {
		GraphSession graphSession = persistenceService.getGraphSession();
		graphSession.assembleTokenTaskInstance(tokenId,employeeId);
	}
	
	
	
}

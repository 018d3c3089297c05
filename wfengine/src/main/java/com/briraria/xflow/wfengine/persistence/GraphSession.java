/*
 * Declares the persistence operations of the workflow engine over process definitions, process
 * instances, tasks and their records, on top of the generic operations of BaseManager. The runtime
 * executors reach it through PersistenceService. They load state with getProcessDefinition and
 * getProcessInstanceById, write a changed instance back with the inherited save, and finish or
 * store a task by its instance id with endTask or saveTask.
 */
package com.briraria.xflow.wfengine.persistence;

import com.briraria.common.domain.manager.BaseManager;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.exe.NodeRemark;
import com.briraria.xflow.wfengine.graph.exe.PrcoessInstanceInfo;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.node.Application;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;

import java.util.List;
import java.util.Map;

public interface GraphSession extends BaseManager {
	public Application findApplication(String design_id);
	public void deploySingleProcessDefinition(String procedureId);
	public void deployProcessDefinition(List<String> procedureIds);
	public void deployProcessDefinition(String content);
	public ProcessDefinition getProcessDefinition(String design_id);
    public List<Task> getTaskList(String user,String[] roles, String candidates);
    public TaskInstance getTaskInstance(Task task);
    public List getProcessInstance(String design_id) throws Exception ;
    public List<PrcoessInstanceInfo> getProcessInstanceInfos(String design_id)throws Exception ;
    public PrcoessInstanceInfo getPrcoessInstanceInfo(String instanceId); 
    public List<PrcoessInstanceInfo> getAllPrcoessInstanceInfo();
    /**
     * The message jobs treat a null result as an unknown instance. A node-status update for it is
     * dropped, and a cooperate message creates a new instance under that id.
     */
    public ProcessInstance getProcessInstanceById(String instanceId);
    public void addPrcoessInstanceInfoVersion(String brirariaVersion);
    public void clearAllStartPoint();
    public List<String> getProcessIdList();
    public void endTask(String taskInstanceId, Task task);
    public void saveTask(String taskInstanceId, Task task);
    public boolean startProcess(String design_id,Map variableMap,String subject,String instanceId, String passSynId, String instanceName, String userName) ;
    
    
    public void addNodeRemark(String instanceId, String activityId, NodeRemark remark);
    
    
    public void assembleTokenTaskInstance(String tokenId, String employeeId);
    public List<Map> getActiveTaskNodeWithRealActorStationIdList(String taskInstanceId);
}

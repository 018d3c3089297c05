/*
 * Handles incoming workflow messages off the caller's thread by wrapping each one in a Runnable
 * job for a Spring TaskExecutor. handler chooses the job by message type and hands it the graph
 * session current at dispatch. A node-status job writes one node's timing and status, or the
 * instance end time, into a stored instance. A cooperate job loads or creates the named instance,
 * merges variables, actors and node statuses into it, enters the named node and saves. The task
 * executor and persistence service must both be set before handler is called.
 */
package com.briraria.xflow.wfengine.runtime.spring;

import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.NodeStatus;
import com.briraria.xflow.wfengine.graph.exe.NotifyNodeStatus;
import com.briraria.xflow.wfengine.graph.exe.NotifyRealActor;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.exe.RealActor;
import com.briraria.xflow.wfengine.msg.CooperateMessage;
import com.briraria.xflow.wfengine.msg.NotifyNodeStatusMessage;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.persistence.PersistenceService;
import com.briraria.xflow.wfengine.runtime.MessageHandleExecutor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.task.TaskExecutor;

public class MessageHandleThreadPoolExecutor implements MessageHandleExecutor {

    private static final Log log = LogFactory.getLog(MessageHandleThreadPoolExecutor.class);
    private TaskExecutor taskExecutor;
    /**
     * Source of the graph session that each job receives at dispatch time.
     */
    private PersistenceService persistenceService;
    private String name;
    public MessageHandleThreadPoolExecutor() {
    }
    
    
    
    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }
    
    /**
     * Applies a single node status notification to an already stored process instance; it never
     * creates an instance.
     */
    class HandleNotifyNodeStatusMessageJob implements Runnable {
        
        private NotifyNodeStatusMessage notifyNodeStatusMessage;
        private GraphSession graphSession;
        public HandleNotifyNodeStatusMessageJob(NotifyNodeStatusMessage notifyNodeStatusMessage,GraphSession graphSession) {
            this.notifyNodeStatusMessage = notifyNodeStatusMessage;
            this.graphSession = graphSession;
        }
        
        public void run() {
            
        	// An unknown instance id ends the job with no change and no log entry, so
        	// notifications for instances not yet saved are discarded.
        	String instanceId = this.notifyNodeStatusMessage.getInstanceId();
            ProcessInstance processInstance = this.graphSession.getProcessInstanceById(instanceId);
            if(processInstance == null){
            	return;
            }
            String activityIdString = this.notifyNodeStatusMessage.getActivityId();
            int status = this.notifyNodeStatusMessage.getWfStatus();
            // A non-null activity id targets one node; a null one means the notification concerns
            // the whole instance, and only its end time is updated.
            if(activityIdString != null){
            	NodeStatus ns = processInstance.getNodeStatus(activityIdString);
            	// A node without a recorded status gets a fresh NodeStatus, which is filled below
            	// and added to the instance.
            	if(ns == null){
            		ns = new NodeStatus();
            	}
            	// Start, end and status are copied from the message unconditionally, so the last
            	// message processed wins.
            	ns.setStart(this.notifyNodeStatusMessage.getStart());
            	ns.setEnd(this.notifyNodeStatusMessage.getEnd());
            	ns.setActivityId(activityIdString);
            	ns.setStatus(status);
            	processInstance.addNodeStatus(activityIdString, ns);
            	this.graphSession.save(processInstance);
            }else{
            	processInstance.setEnd(this.notifyNodeStatusMessage.getEnd());
            	this.graphSession.save(processInstance);
            }
        }
    }
    
    /**
     * Handles work arriving from another participant: it creates or updates the instance with the
     * message's id and drives it into the node the message names.
     */
    class HandleCooperateMessageJob implements Runnable {
        
        private CooperateMessage cooperateMessage;
        private GraphSession graphSession;
        public HandleCooperateMessageJob(CooperateMessage cooperateMessage,GraphSession graphSession) {
            this.cooperateMessage = cooperateMessage;
            this.graphSession = graphSession;
        }
        
        public void run() {
        	log.info("HandleCooperateMessageJob start");
            String processId = cooperateMessage.getProcessId();
            String instanceId = cooperateMessage.getInstanceId();
            String subject = cooperateMessage.getSubject();
            Map variables = cooperateMessage.getVariables();
            String actorName = cooperateMessage.getActorName();
            String fromPassSysId = cooperateMessage.getFromPassSysId();
            String fromDesignId = cooperateMessage.getFromDesignId();
            String fromInstanceName = cooperateMessage.getFromInstanceName();
            // Looked up by the message's process id; if no definition exists, the whole message is
            // dropped without a log entry.
            ProcessDefinition processDefinition = this.graphSession.getProcessDefinition(processId);
            if (processDefinition != null) {
                ProcessInstance processInstance = this.graphSession.getProcessInstanceById(instanceId);
                // A missing instance is built from the definition with the message's variables and
                // subject, then given the message's instance id so later messages find it; an
                // existing one only gets the variables added to its context.
                if (processInstance == null) {
                	
                    processInstance = new ProcessInstance(processDefinition,variables,subject,true);
                    processInstance.setInstanceId(instanceId);
                    log.info("HandleCooperateMessage ProcessInstance" + instanceId);

                }else{
                    processInstance.getContextInstance().addVariables(variables);
                }
                // Only actors whose key is absent are added, so existing entries are never
                // replaced. For example, with keys A and B in the message and A already on the
                // instance, only B is created.
                Map<String,NotifyRealActor> notifyActor = cooperateMessage.getNotifyActor();
                Iterator<String> iterator = notifyActor.keySet().iterator();
                while(iterator.hasNext()){
                	String keyString = iterator.next();
                	if(processInstance.getRealActor(keyString) == null){
                		NotifyRealActor actor = notifyActor.get(keyString);
                		RealActor realActor = new RealActor();
                		realActor.setDesignId(actor.getDesignId());
                		realActor.setName(actor.getName());
                		realActor.setPassynId(actor.getPassynId());
                		processInstance.addRealActor(keyString, realActor);
                		log.info("create NotifyRealActor PassynId: " + actor.getPassynId());
                	}
                }
                // The sending side is registered too, keyed by its design id with its instance
                // name and pass-sys id, unless an actor is already stored under that key.
                if(processInstance.getRealActor(fromDesignId) == null){
                	RealActor realActor = new RealActor();
        			realActor.setDesignId(fromDesignId);
        			realActor.setName(fromInstanceName);
        			realActor.setPassynId(fromPassSysId);
        			processInstance.addRealActor(fromDesignId, realActor);
        			log.info("create fromPassSysId: " + fromPassSysId);
                }
                // Unlike actors, node statuses are overwritten for every activity in the message,
                // creating any that are missing and linking new ones back to this instance.
                Map<String,NotifyNodeStatus> nodifyNodeStatus = cooperateMessage.getNofifyNodeStatus();
                Iterator<String> activityids = nodifyNodeStatus.keySet().iterator();
                while(activityids.hasNext()){
                	String activityid = activityids.next();
                	NotifyNodeStatus notifyNodeStatus = nodifyNodeStatus.get(activityid);
                	NodeStatus nodeStatus = processInstance.getNodeStatus(activityid);
                	if(nodeStatus == null){
                		nodeStatus = new NodeStatus();
                		nodeStatus.setProcessInstance(processInstance);
                	}
                	nodeStatus.setActivityId(activityid);
                	nodeStatus.setStart(notifyNodeStatus.getStart());
                	nodeStatus.setEnd(notifyNodeStatus.getEnd());
                	nodeStatus.setStatus(notifyNodeStatus.getStatus());
                	processInstance.addNodeStatus(activityid, nodeStatus);
                }
                log.info("HandleCooperateMessage actorName " + actorName);
                String nodeName = cooperateMessage.getNodeName();
                log.info("HandleCooperateMessage nodeName " + nodeName);
                // The node is matched by actor name and node name together; entering it with a
                // context on the root token is what advances the instance.
                Node node = processInstance.getProcessDefinition().getNode(actorName, nodeName);
                if(node != null){
                    ExecutionContext executionContext = new ExecutionContext(processInstance.getRootToken());
                    node.enter(executionContext);
                   	// Saving happens only after the node is entered, first for the instance and
                   	// then for each cascaded instance. If no node matches, nothing from this
                   	// message is saved, including a newly created instance and its merged
                   	// variables.
                   	this.graphSession.save(processInstance);
                   	List<ProcessInstance> cs= processInstance.getCascadeProcessInstance();
                   	if(cs != null){
                   		for(int i = 0; i < cs.size(); i++){
                   			this.graphSession.save(cs.get(i));
                   		}
                   	}
                }else{
                	log.error("couldn't find node actorName " + actorName + " nodeName" + nodeName);
                }
            }
        }
    }

    /**
     * Dispatches by runtime type, ignoring null and any other message type. The graph session is
     * fetched here on the caller's thread and kept by the job, so a later setPersistenceService
     * call does not affect jobs already queued.
     */
    public void handler(Object message) {
        if (message != null) {
            if (message instanceof CooperateMessage) {
                this.taskExecutor.execute(new HandleCooperateMessageJob((CooperateMessage) message,
                        getPersistenceService().getGraphSession()));
            }else if(message instanceof NotifyNodeStatusMessage) {
                this.taskExecutor.execute(new HandleNotifyNodeStatusMessageJob((NotifyNodeStatusMessage) message,
                        getPersistenceService().getGraphSession()));
            }
        }
    }

    public PersistenceService getPersistenceService() {
        return persistenceService;
    }
    public void setPersistenceService(PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}

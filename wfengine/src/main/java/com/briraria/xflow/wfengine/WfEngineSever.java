/*
 * Wires the workflow engine together and hands out per-user WorkFlowSession objects. Setters
 * receive the persistence service, executors, message service and service provider. start() links
 * the message handler to persistence and can start messaging. login() opens a session stored in a
 * map, and callers pass the returned id to getWorkFlowSession(). The persistence service must be
 * set before login, and the message handle executor before start, because start uses it without a
 * check.
 */
package com.briraria.xflow.wfengine;

import com.briraria.xflow.wfengine.action.ServiceProvider;
import com.briraria.xflow.wfengine.action.ServiceProviderFactory;
import com.briraria.xflow.wfengine.exception.WfEngineException;
import com.briraria.xflow.wfengine.msg.MessageService;
import com.briraria.xflow.wfengine.msg.MessageServiceFactory;
import com.briraria.xflow.wfengine.persistence.PersistenceService;
import com.briraria.xflow.wfengine.runtime.MessageHandleExecutor;
import com.briraria.xflow.wfengine.runtime.ProcessInstanceExecutor;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WfEngineSever {
	private WfConfiguration conf;	
	private PersistenceService persistenceService;
	private MessageService messageService;
	private ProcessInstanceExecutor processInstanceExecutor;
	private MessageHandleExecutor messageHandleExecutor;
	/**
	 * Sessions are keyed by user name, so a second login with the same name replaces the earlier
	 * session.
	 */
	private Map<String, WorkFlowSession> workFlowSessions = new HashMap<String, WorkFlowSession>();
	/**
	 * Used as the key, the user name, the only role and the candidates string of the default
	 * session.
	 */
	private String WfEngineSever_DefaultSession="WfEngineSever_DefaultSession";
	/**
	 * When false, start() leaves the message service untouched, so it must be set through
	 * setStartMessageService before start runs.
	 */
	private boolean startMessageService = false;
	/**
	 * Lets login() call start() only the first time.
	 */
	private boolean started=false;
	
	public void start() {
		// Overwrites any configuration given through setWfConfiguration with the singleton
		// instance.
		this.conf=WfConfiguration.getInstance();
		log.info("WfEngineSever start ok.......");
		messageHandleExecutor.setPersistenceService(getPersistenceService());
		if (startMessageService) {
			// A preset message service is published to the factory so the server and the factory
			// share one instance; otherwise the factory's instance is adopted.
			if(messageService==null)
				messageService = MessageServiceFactory.getMessageService();
			else
				MessageServiceFactory.setMessageService(messageService);
			messageService.addMessageHandler(messageHandleExecutor);
			messageService.start();
		}
		started=true;
	}
	
	public String login(String userName,String []headShip,String candidates) throws WfEngineException {
		log.debug("login userName"+userName);
		log.debug("login headShip "+headShip.length);
		log.debug("login candidates"+candidates);
		
		 // This is checked before start(), so a login without persistence fails without starting
		 // the engine.
		 if(persistenceService==null){
			  log.error("persistenceService is null");
			  throw new WfEngineException("认证服务不可用");
		  }
		if(!started)start();
		createWorkFlowSession(userName, headShip, candidates);
		// The user name doubles as the session id for getWorkFlowSession.
		return userName;
	}
	private void createWorkFlowSession(String userName,String []headShip,String candidates) {
		// The session keeps the persistence service and executor set at this moment, so later
		// setter calls do not reach existing sessions.
		WorkFlowSession session = new WorkFlowSession(getPersistenceService(), getProcessInstanceExecutor());
		session.setUserName(userName);
		session.setRoles(headShip);
		session.setCandidates(candidates);
		workFlowSessions.put(userName, session);
	}
	
	public WorkFlowSession getWorkFlowSession(String sessionId) {
		// Returns null for an id that never logged in.
		return workFlowSessions.get(sessionId);
	}
	
	public String getDefaultWorkFlowSessionId() {
	// Each call builds a fresh default session and replaces the previous one in the map.
	createWorkFlowSession(WfEngineSever_DefaultSession,new String[]{WfEngineSever_DefaultSession},WfEngineSever_DefaultSession);
	return WfEngineSever_DefaultSession;
	}
	public WfConfiguration getWfConfiguration() {
		return conf;
	}

	public void setWfConfiguration(WfConfiguration conf) {
		this.conf = conf;
	}

	
	
	public PersistenceService getPersistenceService() {
		return persistenceService;
	}

	public void setPersistenceService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}

	public ProcessInstanceExecutor getProcessInstanceExecutor() {
		return processInstanceExecutor;
	}

	public void setProcessInstanceExecutor(
			ProcessInstanceExecutor processInstanceExecutor) {
		this.processInstanceExecutor = processInstanceExecutor;
	}



	private static final Log log = LogFactory.getLog(WfEngineSever.class);
	private ServiceProvider serviceProvider;

	
	




	public MessageHandleExecutor getMessageHandleExecutor() {
		return messageHandleExecutor;
	}

	public void setMessageHandleExecutor(MessageHandleExecutor messageHandleExecutor) {
		this.messageHandleExecutor = messageHandleExecutor;
	}

	public boolean isStartMessageService() {
		return startMessageService;
	}

	public void setStartMessageService(boolean start_remote) {
		this.startMessageService = start_remote;
	}

	public MessageService getMessageService() {
		return messageService;
	}

	public void setMessageService(MessageService messageService) {
		this.messageService = messageService;
	}

	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
		// The provider is also published to ServiceProviderFactory so static lookups see the same
		// instance.
		ServiceProviderFactory.setServiceProvider(serviceProvider);
	}

	
}

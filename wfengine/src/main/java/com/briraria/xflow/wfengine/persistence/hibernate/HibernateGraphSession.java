/*
 * Turns procedures designed in the QMS model into workflow-engine process definitions and stores
 * them through Hibernate, and it also looks up and updates process instances, task instances and
 * start points. Deployment starts in deploySingleProcessDefinition, which loads a WfProcedure and
 * hands it to convertToProcessDefinition. That method turns actors and activities into nodes and
 * links them by transitions, deploying each sub-procedure before its parent. The private
 * deployProcessDefinition then gives the definition a version and saves it, and addStartPoint
 * writes a StartPoint filled from the popmenu.xml template. At run time startProcess creates and
 * signals an instance and then claims its root token's unstarted tasks, while getTaskList claims
 * eligible unassigned tasks before listing the user's own.
 */
package com.briraria.xflow.wfengine.persistence.hibernate;

import com.briraria.app.xflow.qms.model.Candidate;
import com.briraria.app.xflow.qms.model.Organization;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.app.xflow.qms.model.WfTransition;
import com.briraria.app.xflow.qms.model.product.StartPoint;
import com.briraria.app.xflow.qms.model.product.WfApplication;
import com.briraria.app.xflow.qms.model.product.WfParameter;
import com.briraria.common.domain.manager.impl.BaseManagerImpl;
import com.briraria.xflow.wfengine.graph.def.Actor;
import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.def.Transition;
import com.briraria.xflow.wfengine.graph.exe.NodeLog;
import com.briraria.xflow.wfengine.graph.exe.NodeRemark;
import com.briraria.xflow.wfengine.graph.exe.NodeRemarkList;
import com.briraria.xflow.wfengine.graph.exe.NodeStatus;
import com.briraria.xflow.wfengine.graph.exe.PrcoessInstanceInfo;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.exe.RealActor;
import com.briraria.xflow.wfengine.graph.exe.Token;
import com.briraria.xflow.wfengine.graph.node.ActionNode;
import com.briraria.xflow.wfengine.graph.node.Application;
import com.briraria.xflow.wfengine.graph.node.EndNode;
import com.briraria.xflow.wfengine.graph.node.JoinNode;
import com.briraria.xflow.wfengine.graph.node.Parameter;
import com.briraria.xflow.wfengine.graph.node.ProcessNode;
import com.briraria.xflow.wfengine.graph.node.StartNode;
import com.briraria.xflow.wfengine.graph.node.TaskNode;
import com.briraria.xflow.wfengine.graph.node.XFlowTaskNode;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.SQLQuery;

public class HibernateGraphSession extends BaseManagerImpl implements GraphSession {
	/**
	 * The version is one more than that of the definition found for the same design id, or 1 when
	 * none is found or the design id is null. For example, if the found definition has version 2,
	 * the new one is saved as 3. getProcessDefinition returns null on a query error, so in that
	 * case the new version also falls back to 1.
	 */
	private void deployProcessDefinition(ProcessDefinition processDefinition) {
		String design_id = processDefinition.getDesign_id();
		if (design_id != null) {
			ProcessDefinition pre = this.getProcessDefinition(design_id);
			if (pre != null) {
				processDefinition.setVersion(pre.getVersion() + 1);
			} else {
				processDefinition.setVersion(1);
			}

		} else {
			processDefinition.setVersion(1);
		}

		this.save(processDefinition);
	}

	/**
	 * Runs the native SQL "call deploy", which invokes a database stored procedure; what it
	 * deploys is decided inside the database.
	 */
	public void deployProcessDefinition(String version) {
		Query query = this.dao.createSQLQuery("call deploy");
		query.executeUpdate();
	}

	/**
	 * Loads the procedure, converts it, saves the definition with its version, and then registers
	 * its start point. Any exception from these steps is logged here and the procedure is saved
	 * with perfect set to false, so the exception does not reach the caller.
	 */
	public void deploySingleProcessDefinition(String procedureId) {
		WfProcedure procedure = (WfProcedure) this.get(new WfProcedure(),
				procedureId);

		try {
			ProcessDefinition processDefinition = ProcessDefinition
					.createNewProcessDefinition();
			convertToProcessDefinition(procedure, processDefinition);

			deployProcessDefinition(processDefinition);

			addStartPoint(procedure);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("deployProcessDefinition error " + procedureId, e);
			procedure.setPerfect(false);
			this.save(procedure);
		}

	}

	public void deployProcessDefinition(List<String> procedureIds) {
		// Each id is handled on its own; a failure is caught inside deploySingleProcessDefinition,
		// so the loop goes on to the next id.
		for (String id : procedureIds) {
			deploySingleProcessDefinition(id);
		}
	}

	/**
	 * A start point is written only when a type-0 activity exists, has a WfApplication and has
	 * start form 1. The method returns whether a start point was saved.
	 */
	private boolean addStartPoint(WfProcedure procedure) {
		QmsActivity start = getStartQmsActivity(procedure);
		if ((start != null) && (start.getWfApplication() != null)) {
			boolean isCompound = start.getWfApplication()
					.isCompoundApplication();
			if (start.getStartForm() == 1) {
				StartPoint startpoint = new StartPoint();
				// With start form 1, the start product and start module must be set, because both
				// are dereferenced here. A null one throws, and the catch in
				// deploySingleProcessDefinition handles it.
				startpoint.setProductId(start.getStartProduct()
						.getEclipseProduct());
				startpoint.setBundleId(start.getStartModule().getBundleName());
				String s = readContent();

				byte[] content = convert(s, procedure, start, isCompound);
				startpoint.setContent(content);
				this.save(startpoint);
				return true;
			}

		}
		return false;
	}

	/**
	 * The relative name resolves against this class's package on the classpath. Lines are appended
	 * without their line breaks, so the template comes back as a single line. The reader uses the
	 * platform default charset.
	 */
	private String readContent() {
		InputStream is = getClass().getResourceAsStream("popmenu.xml");
		InputStreamReader reader = new InputStreamReader(is);
		BufferedReader b = new BufferedReader(reader);
		StringBuilder total = new StringBuilder();
		try {
			String r = null;
			while ((r = b.readLine()) != null) {
				total.append(r);
			}
			reader.close();
		} catch (IOException e) {
		}
		return total.toString();
	}

	private byte[] convert(String s, WfProcedure procedure,
			QmsActivity start, boolean isCompound) {
		// One UUID is shared by both ids so the contribution and its action pair up; for a UUID u
		// they become "objectContribution"+u and "action"+u.
		String uuid = UUID.randomUUID().toString();
		String objectContributionId = "objectContribution" + uuid;
		String actionId = "action" + uuid;
		String objectName = start.getStartModule().getRelationObject();
		String actionName = start.getStartMenuName();
		String actionClass = start.getWfApplication().getMapName();
		String processId = procedure.getId();

		// replace inserts each value as plain text, so a $ or a backslash in it stays as it is.
		s = s.replace("#objectContributionId#", objectContributionId);
		s = s.replace("#actionName#", actionName);
		s = s.replace("#actionId#", actionId);
		s = s.replace("#actionClass#", actionClass);
		s = s.replace("#objectName#", objectName);
		s = s.replace("#processId#", processId);
		// #templateId# is replaced only for a compound application whose start activity has a
		// template; otherwise the placeholder stays in the text.
		if (isCompound) {
			String template = start.getTemplate();
			if (template != null) {
				s = s.replace("#templateId#", template);
			}
		}
		// The bytes use the platform default charset.
		return s.getBytes();
	}

	/**
	 * Scans actors in list order and, within each actor, its activities in order, and returns the
	 * first one of type 0. It returns null when none is found or the procedure or its actor list
	 * is null.
	 */
	private QmsActivity getStartQmsActivity(WfProcedure procedure) {
		if (procedure != null) {
			List<QmsActor> actors = procedure.getQmsActors();
			if (actors != null) {
				for (int i = 0; i < actors.size(); i++) {
					if (actors.get(i) != null) {
						List<QmsActivity> qmsActivitys = actors.get(i)
								.getQmsActivities();
						for (int j = 0; j < qmsActivitys.size(); j++) {
							if (qmsActivitys.get(j) != null
									&& (qmsActivitys.get(j).getType() == 0)) {

								return qmsActivitys.get(j);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Works in two passes. The first builds every actor with its nodes and records each activity's
	 * node in actAndNode. The second links nodes along each recorded activity's outgoing
	 * transitions. The map must be complete before linking, because a transition's target may
	 * belong to an actor that is converted later.
	 */
	private void convertToProcessDefinition(WfProcedure procedure,
			ProcessDefinition processDefinition) throws Exception {
		processDefinition.setName(procedure.getName());

		HashMap<QmsActivity, Node> actAndNode = new HashMap<QmsActivity, Node>();
		processDefinition.setDesign_id(procedure.getId());
		List<QmsActor> wfActors = procedure.getQmsActors();
		if (wfActors != null) {
			for (int i = 0; i < wfActors.size(); i++) {
				if (wfActors.get(i) != null) {
					Actor actor = new Actor();
					convertToActor(wfActors.get(i), actor, actAndNode);
					processDefinition.addActor(actor);
				}
			}
		}

		// add transition
		Iterator<QmsActivity> activitys = actAndNode.keySet().iterator();
		while (activitys.hasNext()) {
			Iterator<WfTransition> leavingWfTransitions = activitys.next()
					.getWfTransitionsBysource().iterator();
			while (leavingWfTransitions.hasNext()) {
				WfTransition wfTransition = leavingWfTransitions.next();
				QmsActivity source = wfTransition.getSource();
				QmsActivity target = wfTransition.getTarget();

				Node from = actAndNode.get(source);
				Node to = actAndNode.get(target);

				// A target with no node, such as an activity of another procedure or one whose
				// type makes no node, gets no transition.
				if (to == null) {
					continue;
				}
				// The condition text, when present, becomes the transition's expression; a
				// transition without one is created with no expression set.
				Transition tr = new Transition(from, to);
				if (wfTransition.getCondition() != null) {
					tr.setExpression(wfTransition.getCondition());
				}
			}
		}
	}

	private void convertToActor(QmsActor wfActor, Actor actor,
			Map<QmsActivity, Node> actAndNode) throws Exception {
		actor.setDesign_id(wfActor.getId());
		actor.setName(wfActor.getName());
		// A candidate takes precedence: the actor type is "4" even when an element is also set.
		// With neither set, the type stays as the new Actor had it.
		if (wfActor.getCandidate() != null) {
			actor.setType("4");
		} else if (wfActor.getQmsElement() != null) {
			actor.setType(wfActor.getQmsElement().getType());
		}
		if ("1".equals(actor.getType())) {
			// Each organization overwrites the instance name and assigned value, so the one
			// iterated last decides both.
			Iterator<Organization> iterator = wfActor.getQmsElement()
					.getOrganizations().iterator();
			while (iterator.hasNext()) {
				Organization o = iterator.next();
				actor.setInstanceName(o.getName());
				actor.setAssigned(o.getPasssyn());
			}
		}
		List<QmsActivity> activitys = wfActor.getQmsActivities();
		if (activitys != null) {
			for (int i = 0; i < activitys.size(); i++) {
				QmsActivity act = activitys.get(i);
				if (act != null) {
					Node node = converToNode(act);
					// an activity of a type that makes no node is left out, and so are its
					// transitions
					if (node == null) {
						continue;
					}
					// The node goes both into the actor and into the map the transition pass
					// reads, keyed by the activity object.
					actor.addNode(node);
					actAndNode.put(act, node);
				}
			}
		}
	}

	/**
	 * Type 4 yields an application-based node or a sub-process node, 0 a start node, 2 a join node
	 * and 5 an end node; any other type yields null. For types 0 and 5 the passed activity's own
	 * name is overwritten with "start" or "end", and the node then takes that name.
	 */
	private Node converToNode(QmsActivity wfActivity) throws Exception {
		Node node = null;
		switch (wfActivity.getType()) {
		case 4:
			WfApplication wfApplication = wfActivity.getWfApplication();
			// An activity linked to a procedure becomes a sub-process node. Otherwise the
			// application's type int selects the node: 0 an action node, 1 a task node, 3 an XFlow
			// task node, and any other value no node.
			if ((wfApplication != null)
					&& (wfActivity.getWfProcedure() == null)) {
				// createApplication runs before the type is checked, so an Application record may
				// be saved even when the result is an action node or no node.
				Application application = createApplication(wfApplication);
				if (0 == wfApplication.getTypeInt()) {
					node = new ActionNode();
					((ActionNode) node).setClassName(wfApplication.getMapName());
				} else if (1 == wfApplication.getTypeInt()) {
					node = new TaskNode();
					((TaskNode) node).setTaskName(wfApplication.getName());
					((TaskNode) node).setViewClass(wfApplication.getMapName());
					converToApplicationNode((TaskNode) node, wfActivity,
							application);
				} else if (3 == wfApplication.getTypeInt()) {
					node = new XFlowTaskNode();
					((XFlowTaskNode) node).setTaskName(wfApplication.getName());
					// XFlowTaskNode is passed where a TaskNode is expected, so it gets the same
					// application and real-actor setup as a task node.
					converToApplicationNode((XFlowTaskNode) node, wfActivity,
							application);
					((XFlowTaskNode) node).setXFormTemplate(wfActivity
							.getTemplate());
					((XFlowTaskNode) node).setFormOperation(wfActivity
							.getHandleAction());
				}
			} else if (wfActivity.getWfProcedure() != null) {
				node = converToProcessNode(wfActivity);
			}
			break;
		case 0:
			node = new StartNode();
			wfActivity.setName("start");
			break;
		case 2:
			node = new JoinNode();
			break;
		case 5:
			node = new EndNode();
			wfActivity.setName("end");
			break;
		default:
			break;
		}
		if (node == null) {
			return null;
		}
		// Design id and name are copied only onto nodes that were created, after the type-specific
		// setup.
		node.setDesign_id(wfActivity.getId());
		node.setName(wfActivity.getName());

		return node;
	}

	/**
	 * Reuses the saved Application with the same design id. Otherwise it builds one, copies the
	 * fields and the field id of each input and output parameter, and saves it. Procedures that
	 * share an application share one record, and changes made later to the WfApplication are not
	 * copied into an Application that already exists.
	 */
	public Application createApplication(WfApplication wfApp) {
		Application app = findApplication(wfApp.getId());
		if (app == null) {
			app = new Application();
			app.setDesign_id(wfApp.getId());
			app.setName(wfApp.getName());
			app.setTypeInt(wfApp.getTypeInt());
			app.setMapName(wfApp.getMapName());
			app.setNeed2Assigne(wfApp.isNeed2Assigne());
			Set<WfParameter> pa = wfApp.getInputWfParameters();
			if (pa != null) {
				Iterator<WfParameter> its = pa.iterator();
				while (its.hasNext()) {
					WfParameter wfParameter = its.next();
					Parameter p = new Parameter();
					p.setFieldId(wfParameter.getFieldId());
					app.addInputParameter(p);
				}
			}
			pa = wfApp.getOutputWfParameters();
			if (pa != null) {
				Iterator<WfParameter> its = pa.iterator();
				while (its.hasNext()) {
					WfParameter wfParameter = its.next();
					Parameter p = new Parameter();
					p.setFieldId(wfParameter.getFieldId());
					app.addOutPutParameter(p);
				}
			}
			this.save(app);
		}
		return app;
	}

	private void converToApplicationNode(TaskNode node,
			QmsActivity wfActivity, Application app) {
		node.setApplication(app);
		setTaskNodeRealActor(wfActivity, node);
	}

	/**
	 * Element types "1", "3" and "5" open the task to "all", and type "4" assigns it to that
	 * element's id. Without an element, a candidate sets actor type "candidate" and the
	 * candidate's id. Any other element type leaves the real actor unset. The activity must have
	 * an actor.
	 */
	private void setTaskNodeRealActor(QmsActivity wfActivity, TaskNode node) {
		if (wfActivity.getActor().getQmsElement() != null) {
			String type = wfActivity.getActor().getQmsElement().getType();
			if (("1".equals(type)) || ("3".equals(type))
					|| ("5".equals(type))) {
				node.setRealActor("all");
			} else if ("4".equals(type)) {
				node.setRealActor(wfActivity.getActor().getQmsElement().getId());
			}
		} else if (wfActivity.getActor().getCandidate() != null) {
			node.setActorType("candidate");
			node.setRealActor(wfActivity.getActor().getCandidate().getId());
		}
	}

	/**
	 * The child procedure is converted and deployed, with its own version and save, before the
	 * parent node refers to it. Nested sub-procedures recurse the same way, so the deepest is
	 * saved first, and every deployment of a parent also creates a new version of each child.
	 */
	private Node converToProcessNode(QmsActivity wfActivity) throws Exception {
		WfProcedure childProcedure = wfActivity.getWfProcedure();

		ProcessNode node = new ProcessNode();

		node.setProcessName(childProcedure.getName());
		ProcessDefinition subProcessDefinition = ProcessDefinition
				.createNewProcessDefinition();
		this.convertToProcessDefinition(childProcedure, subProcessDefinition);
		this.deployProcessDefinition(subProcessDefinition);
		node.setSubProcessDefinition(subProcessDefinition);

		return node;
	}

	/**
	 * Returns the first row of the named query for the design id, or null when there is no match
	 * or on error; deployment takes its version number from this result.
	 */
	public ProcessDefinition getProcessDefinition(String design_id) {
		ProcessDefinition def = null;
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getProcessDefinition");
			query.setString("design_id", design_id);
			query.setMaxResults(1);
			def = (ProcessDefinition) query.uniqueResult();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getProcessDefinition error " + design_id, e);
		}
		return def;
	}

	/**
	 * Runs the same named query but keeps every row. It returns null rather than an empty array
	 * when nothing matches or the query fails.
	 */
	public ProcessDefinition[] getProcessDefinitions(String design_id) {
		ProcessDefinition def[] = null;
		List list = new ArrayList();
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getProcessDefinition");
			query.setString("design_id", design_id);
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getProcessDefinition error " + design_id, e);
		}
		if (list.size() > 0) {
			def = new ProcessDefinition[list.size()];
			for (int i = 0; i < list.size(); i++) {
				def[i] = (ProcessDefinition) list.get(i);
			}
		}
		return def;
	}

	/**
	 * Returns null when the query fails, and callers treat that as no instances.
	 */
	private List getAllProcessInstance() {
		List list = null;
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getAllProcessInstance");
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getAllProcessInstance error");
		}
		return list;
	}

	/**
	 * Collects the database ids of every definition stored under the design id and fetches the
	 * instances of any of them, most recent start first. It returns null when no definition
	 * exists; query errors are logged and rethrown.
	 */
	public List getProcessInstance(String design_id) throws Exception {
		ProcessDefinition def[] = getProcessDefinitions(design_id);
		String sel_sql = "select pd from com.briraria.xflow.wfengine.graph.exe.ProcessInstance as pd where pd.processDefinition.id in (:ids)"
				+ " order by pd.start desc ";
		List list = null;
		if (def != null) {
			try {
				Query query = this.dao.createQuery(sel_sql);
				List<Object> ids = new ArrayList<Object>();
				for (int i = 0; i < def.length; i++) {
					ids.add(def[i].getId());
				}
				query.setParameterList("ids", ids);
				list = query.list();
			} catch (Exception e) {
				e.printStackTrace();
				log.error("getProcessInstance error " + design_id, e);
				throw e;
			}
		}
		return list;
	}

	public ProcessInstance getProcessInstanceByInstanceId(String instanceId) {
		List list = null;

		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getProcessInstanceByInstanceId");
			query.setString("instanceId", instanceId);
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getProcessInstanceByInstanceId error " + instanceId, e);
		}

		// An instance id with no match, or a query error, gives null. Only the first match is
		// returned.
		if (list == null || list.isEmpty()) {
			return null;
		}
		return (ProcessInstance) list.get(0);
	}

	/**
	 * Returns null when no instance carries the instance id.
	 */
	public PrcoessInstanceInfo getPrcoessInstanceInfo(String instanceId) {
		ProcessInstance processInstance = this
				.getProcessInstanceByInstanceId(instanceId);
		if (processInstance == null) {
			return null;
		}
		return convert2PrcoessInstanceInfo(processInstance);
	}

	/**
	 * Copies the instance's header fields, then for each key the real actor's name, for each
	 * activity its status string and start and end times, its input and output variables when
	 * logged, and all remark text joined by NodeRemarkList. A null map is skipped.
	 */
	private PrcoessInstanceInfo convert2PrcoessInstanceInfo(ProcessInstance pi) {
		PrcoessInstanceInfo pif = new PrcoessInstanceInfo();
		pif.setInstanceId(pi.getInstanceId());
		pif.setProcureId(pi.getProcessDefinition().getDesign_id());
		pif.setSubject(pi.getSubject());
		pif.setStart(pi.getStartDate());
		pif.setEnd(pi.getEnd());
		pif.setStatus(pi.getStatus());
		Map<String, RealActor> map = pi.getRealActors();
		if (map != null) {
			Iterator<String> actorNames = map.keySet().iterator();
			while (actorNames.hasNext()) {
				String actorName = actorNames.next();
				RealActor realActor = map.get(actorName);
				pif.addRealActor(actorName, realActor.getName());
			}
		}
		Map<String, NodeStatus> nodes = pi.getNodeStatus();
		if (nodes != null) {
			Iterator<String> activityNames = nodes.keySet().iterator();
			while (activityNames.hasNext()) {
				String activityName = activityNames.next();
				NodeStatus nodeStatus = nodes.get(activityName);

				pif.addNodeStatus(activityName, nodeStatus.getStatusString());
				pif.addNodeStartTime(activityName, nodeStatus.getStart());
				pif.addNodeEndTime(activityName, nodeStatus.getEnd());
			}
		}
		Map<String, NodeLog> nodeLogs = pi.getNodeLogs();
		if (nodeLogs != null) {
			Iterator<String> activityNames = nodeLogs.keySet().iterator();
			while (activityNames.hasNext()) {
				String activityName = activityNames.next();
				NodeLog nodelog = nodeLogs.get(activityName);

				if (nodelog.getInput() != null) {
					Map input = nodelog.getInput().getVariables();
					pif.addInputLog(activityName, input);
				}
				if (nodelog.getOutput() != null) {
					Map output = nodelog.getOutput().getVariables();
					pif.addOutputLog(activityName, output);
				}

			}
		}
		Map<String, NodeRemarkList> nodeRemarks = pi.getNodeRemarks();
		if (nodeRemarks != null) {
			Iterator<String> activityNames = nodeRemarks.keySet().iterator();
			while (activityNames.hasNext()) {
				String activityName = activityNames.next();
				NodeRemarkList nodeRemarkList = nodeRemarks.get(activityName);
				if (nodeRemarkList != null) {
					String allNodeRemarkString = nodeRemarkList
							.getAllNodeRemarkString();
					pif.addNodeMark(activityName, allNodeRemarkString);
				}
			}
		}
		return pif;
	}

	public List<PrcoessInstanceInfo> getAllPrcoessInstanceInfo() {
		List pis = this.getAllProcessInstance();
		return this.convertToPrcoessInstanceInfo(pis);
	}

	public List<PrcoessInstanceInfo> getProcessInstanceInfos(String design_id)
			throws Exception {
		List pis = this.getProcessInstance(design_id);
		return this.convertToPrcoessInstanceInfo(pis);
	}

	/**
	 * Builds each entry field for field as convert2PrcoessInstanceInfo does, so a change to that
	 * mapping must be made in both places to keep the results alike. A null input gives null, and
	 * an empty one gives an empty list.
	 */
	private List<PrcoessInstanceInfo> convertToPrcoessInstanceInfo(List pis) {
		List<PrcoessInstanceInfo> pii = null;
		if (pis != null) {
			pii = new ArrayList<PrcoessInstanceInfo>();

			PrcoessInstanceInfo pif = null;
			for (int i = 0; i < pis.size(); i++) {
				ProcessInstance pi = (ProcessInstance) pis.get(i);

				pif = new PrcoessInstanceInfo();
				pif.setInstanceId(pi.getInstanceId());
				pif.setProcureId(pi.getProcessDefinition().getDesign_id());
				pif.setSubject(pi.getSubject());
				pif.setStart(pi.getStartDate());
				pif.setEnd(pi.getEnd());
				pif.setStatus(pi.getStatus());
				Map<String, RealActor> map = pi.getRealActors();
				if (map != null) {
					Iterator<String> actorNames = map.keySet().iterator();
					while (actorNames.hasNext()) {
						String actorName = actorNames.next();
						RealActor realActor = map.get(actorName);
						pif.addRealActor(actorName, realActor.getName());
					}
				}
				Map<String, NodeStatus> nodes = pi.getNodeStatus();
				if (nodes != null) {
					Iterator<String> activityNames = nodes.keySet().iterator();
					while (activityNames.hasNext()) {
						String activityName = activityNames.next();
						NodeStatus nodeStatus = nodes.get(activityName);

						pif.addNodeStatus(activityName,
								nodeStatus.getStatusString());
						pif.addNodeStartTime(activityName,
								nodeStatus.getStart());
						pif.addNodeEndTime(activityName, nodeStatus.getEnd());
					}
				}
				Map<String, NodeLog> nodeLogs = pi.getNodeLogs();
				if (nodeLogs != null) {
					Iterator<String> activityNames = nodeLogs.keySet()
							.iterator();
					while (activityNames.hasNext()) {
						String activityName = activityNames.next();
						NodeLog nodelog = nodeLogs.get(activityName);

						if (nodelog.getInput() != null) {
							Map input = nodelog.getInput().getVariables();
							pif.addInputLog(activityName, input);
						}
						if (nodelog.getOutput() != null) {
							Map output = nodelog.getOutput().getVariables();
							pif.addOutputLog(activityName, output);
						}

					}
				}
				Map<String, NodeRemarkList> nodeRemarks = pi.getNodeRemarks();
				if (nodeRemarks != null) {
					Iterator<String> activityNames = nodeRemarks.keySet()
							.iterator();
					while (activityNames.hasNext()) {
						String activityName = activityNames.next();
						NodeRemarkList nodeRemarkList = nodeRemarks
								.get(activityName);
						if (nodeRemarkList != null) {
							String allNodeRemarkString = nodeRemarkList
									.getAllNodeRemarkString();
							pif.addNodeMark(activityName, allNodeRemarkString);
						}
					}
				}
				pii.add(pif);
			}
		}
		return pii;
	}

	/**
	 * uniqueResult fails when more than one row matches; like any query error, that is logged and
	 * gives null.
	 */
	public ProcessInstance getProcessInstanceById(String instanceId) {
		ProcessInstance ins = null;
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getProcessInstanceById");
			query.setString("instanceId", instanceId);
			ins = (ProcessInstance) query.uniqueResult();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getProcessInstanceById error " + instanceId, e);
		}
		return ins;
	}

	/**
	 * Looks up the task instance by the instance id carried on the task.
	 */
	public TaskInstance getTaskInstance(Task task) {
		TaskInstance ins = null;
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getTaskInstanceById");
			query.setString("instanceId", task.getInstanceId());
			ins = (TaskInstance) query.uniqueResult();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getTaskInstance error", e);
		}
		return ins;
	}

	/**
	 * When the user has at least one role, eligible unassigned task instances are first claimed
	 * for the user, so they appear in the assigned list read next. Tasks of an instance whose
	 * status is "2" are left out, and one task instance can add several tasks through getTask.
	 */
	public List<Task> getTaskList(String user, String[] roles, String candidates) {
		if ((roles != null) && (roles.length > 0)) {
			getUnassignTaskInstanceList(user, roles, candidates);
		}

		List<TaskInstance> list = null;

		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getAssignTaskInstanceList");
			query.setString("user", user);
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<Task> tasks = new ArrayList<Task>();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			TaskInstance ti = (TaskInstance) iter.next();
			ProcessInstance pi = ti.getToken().getProcessInstance();
			if ((pi.getStatus() == null) || (!pi.getStatus().equals("2"))) {
				tasks.addAll(ti.getTask());
			}
		}
		return tasks;
	}

	/**
	 * Every task instance returned by the named query is claimed for the user, except a first task
	 * of an instance that someone else started. For example, the first task of an instance started
	 * by "bob" is claimed only when the user is "bob". Claiming sets the start time and user id,
	 * saves, and records the real actor.
	 */
	private void getUnassignTaskInstanceList(String user, String[] roles,
			String candidates) {
		List list = new ArrayList();
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getUnassignGenaralTaskInstanceList");

			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				TaskInstance ti = (TaskInstance) list.get(i);
				if ((!isFirstTask(ti))
						|| (user.equals(ti.getToken().getProcessInstance()
								.getStarter()))) {
					ti.setStart(new Date());
					ti.setUserId(user);
					this.save(ti);
					this.logRealActor(ti, user);
				}
			}
	}

	/**
	 * True when no real actor is recorded for the node's actor design id, or when the recorded
	 * name equals the user.
	 */
	private boolean isAssignedTaskInstance(TaskInstance ti, String user) {
		String designId = ti.getToken().getNode().getActor().getDesign_id();
		ProcessInstance pi = ti.getToken().getProcessInstance();
		RealActor realActor = pi.getRealActor(designId);
		if (realActor != null) {
			if (user.equals(realActor.getName())) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * A task counts as first when any node with a transition into its node has no incoming
	 * transitions of its own; for a graph N → A where N has no arrivals, A's task is first.
	 */
	private boolean isFirstTask(TaskInstance ti) {
		boolean ret = false;
		Set<Transition> trans = ti.getToken().getNode()
				.getArrivingTransitions();
		for (Transition tr : trans) {
			Node node = tr.getFrom();
			if (node.getArrivingTransitions().size() == 0) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Records the user as real actor for the node's actor only when none is recorded, so the first
	 * claimant stays and later claims do not replace it. The instance is saved only in that case.
	 */
	private void logRealActor(TaskInstance ti, String user) {
		String designId = ti.getToken().getNode().getActor().getDesign_id();
		ProcessInstance pi = ti.getToken().getProcessInstance();
		RealActor realActor = pi.getRealActor(designId);
		if (realActor == null) {
			realActor = new RealActor();
			realActor.setDesignId(designId);
			realActor.setName(user);
			pi.addRealActor(designId, realActor);
			this.save(pi);
		}
	}

	/**
	 * Native SQL update that stamps the version onto every process-instance row that has none;
	 * rows that already carry one are left as they are. The single positional parameter has index
	 * 0.
	 */
	public void addPrcoessInstanceInfoVersion(String brirariaVersion) {
		try {
			SQLQuery sqlQuery = this.dao
					.createSQLQuery("update XFLOW_PROCESSINSTANCE set brirariaVersion_= ? where brirariaVersion_ is null");
			sqlQuery.setString(0, brirariaVersion);
			sqlQuery.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("addPrcoessInstanceInfoVersion error", e);
		}
	}

	/**
	 * An HQL bulk delete removes every StartPoint row at once; Hibernate runs bulk deletes
	 * directly in the database, without loading entities or applying cascades.
	 */
	public void clearAllStartPoint() {
		try {
			String hqlDelete = "delete StartPoint c";
			this.dao.createQuery(hqlDelete).executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("clearAllStartPoint error", e);
		}
	}

	/**
	 * Returns null when nothing matches or the query fails, including when more than one row
	 * matches. The elapsed milliseconds are printed to standard output.
	 */
	public Application findApplication(String design_id) {
		Application app = null;
		long begin = System.currentTimeMillis();
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.findApplicationById");
			query.setString("design_id", design_id);
			app = (Application) query.uniqueResult();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("findApplication error " + design_id, e);
		}
		long end = System.currentTimeMillis();
		System.out.println("time used: " + (end - begin));
		return app;
	}

	/**
	 * Returns null when the query fails.
	 */
	public List<String> getProcessIdList() {
		List<String> ids = null;
		try {
			Query query = this.dao
					.getNamedQuery("HibernateGraphSession.getProcessIdList");
			ids = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			log.error("getProcessIdList error ", e);
		}
		return ids;
	}

	/**
	 * Shared by all instances; the lookup methods log their errors here and return null or empty
	 * results instead of throwing.
	 */
	private static final Log log = LogFactory
			.getLog(HibernateGraphSession.class);

	/**
	 * Loads the task instance, lets it end using the task's data, and saves it.
	 */
	public void endTask(String taskInstanceId, Task task) {
		TaskInstance taskInstance = (TaskInstance) this.get(TaskInstance.class,
				taskInstanceId);

		taskInstance.end(task);

		this.save(taskInstance);
	}

	/**
	 * After the task instance is saved, the process instance reached through its token is saved as
	 * well, so changes made to it through the task are stored too.
	 */
	public void saveTask(String taskInstanceId, Task task) {
		TaskInstance taskInstance = (TaskInstance) this.get(TaskInstance.class,
				taskInstanceId);
		taskInstance.save(task);
		this.save(taskInstance);

		ProcessInstance processInstance = taskInstance.getToken()
				.getProcessInstance();
		this.save(processInstance);
	}

	/**
	 * Returns false only when no definition exists for the design id. For a definition marked out,
	 * the start state's design id gets a real actor carrying the given name and pass-syn id before
	 * the first signal. The instance is saved before its root token's unstarted task instances are
	 * queried and claimed for userName.
	 */
	public boolean startProcess(String design_id, Map variableMap,
			String subject, String instanceId, String passSynId,
			String instanceName, String userName) {
		ProcessDefinition processDefinition = getProcessDefinition(design_id);
		if (processDefinition == null) {
			log.warn("can not find process" + design_id);
			return false;
		}
		ProcessInstance processInstance = new ProcessInstance(
				processDefinition, variableMap, subject);
		processInstance.setInstanceId(instanceId);
		processInstance.setStarter(userName);
		if (processDefinition.isOut()) {
			RealActor realActor = new RealActor();
			realActor.setName(instanceName);
			realActor.setPassynId(passSynId);
			realActor.setDesignId(processDefinition.getStartStateDesignId());
			processInstance.addRealActor(processDefinition
					.getStartStateDesignId(), realActor);
		}

		processInstance.signal();

		this.save(processInstance);

		Token token = processInstance.getRootToken();
		assembleTokenTaskInstance(token.getId(), userName);
		return true;
	}

	public void addNodeRemark(String instanceId, String activityId,
			NodeRemark remark) {
		// Does nothing when no instance matches the id.
		ProcessInstance instance = getProcessInstanceById(instanceId);
		if (instance != null) {
			instance.addNodeRemark(activityId, remark);
			this.save(instance);
		}
	}

	/**
	 * Claims every task instance of the token that has no start time: it sets the start to now and
	 * the user id, saves it, and records the real actor. Task instances that already started are
	 * skipped, so a repeated call does not reassign them.
	 */
	public void assembleTokenTaskInstance(String tokenId, String employeeId) {
		Query tiQuery = this.dao
				.createQuery("from TaskInstance ti  where ti.token.id = :tokenId and ti.start is null");
		tiQuery.setString("tokenId", tokenId);
		List<TaskInstance> taskInstances = tiQuery.list();
		for (Iterator iterator = taskInstances.iterator(); iterator.hasNext();) {
			TaskInstance taskInstance = (TaskInstance) iterator.next();
			taskInstance.setStart(new Date());
			taskInstance.setUserId(employeeId);
			this.save(taskInstance);
			this.logRealActor(taskInstance, employeeId);
		}

	}

	/**
	 * Lists active task nodes after a task instance. When its token has children there is one
	 * entry per child on a task node; otherwise there is one for the current token. An ended
	 * instance gives an empty list, and empty maps for non-task nodes are dropped.
	 */
	public List<Map> getActiveTaskNodeWithRealActorStationIdList(
			String taskInstanceId) {
		List<Map> activeTaskNodeList = new ArrayList<Map>();
		TaskInstance ti = (TaskInstance) this.get(TaskInstance.class,
				taskInstanceId);
		Token lastToken = ti.getToken();
		ProcessInstance processInstance = lastToken.getProcessInstance();
		// Loads the token again by id; its node is checked for null below to detect a token that
		// no longer sits at a node.
		Token currentToken = (Token) this.get(Token.class, lastToken.getId());
		if (!processInstance.hasEnded()) {
			Token rootToken = processInstance.getRootToken();
			// For a direct child of the root whose reloaded copy has no node, the root token is
			// used instead, or an empty list is returned when the root's node differs from the
			// parent's node.
			if (lastToken.getParent() != null
					&& lastToken.getParent().equals(rootToken)
					&& currentToken.getNode() == null) {
				Token lastRootToken = lastToken.getParent();
				if (!rootToken.getNode().equals(lastRootToken.getNode())) {
					return activeTaskNodeList;
				} else {
					currentToken = rootToken;
				}
			}
			if (!lastToken.getChildren().isEmpty()) {
				for (Token childToken : lastToken.getChildren()) {
					Map activeChildTaskNode = createActiveTaskNodeMapByToken(childToken);
					if (!activeChildTaskNode.isEmpty()) {
						activeTaskNodeList.add(activeChildTaskNode);
					}
				}
			} else {
				Map activeTaskNode = createActiveTaskNodeMapByToken(currentToken);
				if (!activeTaskNode.isEmpty()) {
					activeTaskNodeList.add(activeTaskNode);
				}
			}
		}
		return activeTaskNodeList;
	}

	/**
	 * The HQL selects among TaskNode entities by id, so the result is null when the token's node
	 * is not a TaskNode or one of its subclasses. The token must be at a node.
	 */
	private TaskNode getTaskNodeByToken(Token token) {
		TaskNode node = null;
		Query tnQuery = this.dao
				.createQuery("from TaskNode tn where id = :nodeId");
		tnQuery.setParameter("nodeId", token.getNode().getId());
		List tnList = tnQuery.list();
		if (tnList.size() > 0) {
			node = (TaskNode) tnList.get(0);
		}
		return node;
	}

	/**
	 * Produces TOKEN_ID, TASKNODE_ID, TASKNODE_NAME and TASKNODE_REALACTORS, or an empty map for a
	 * node that is not a task node. For a candidate the list holds all of its element ids.
	 * Otherwise it holds the single element named by realActor, or none for a node open to all.
	 */
	private Map createActiveTaskNodeMapByToken(Token token) {
		Map activeTaskNode = new HashMap();
		TaskNode node = getTaskNodeByToken(token);
		if (node != null) {
			List<String> stationIdList = new ArrayList<String>();

			activeTaskNode.put("TOKEN_ID", token.getId());
			activeTaskNode.put("TASKNODE_ID", node.getId());
			activeTaskNode.put("TASKNODE_NAME", node.getName());
			if ("candidate".equals(node.getActorType())) {
				String candidateId = node.getRealActor();
				// A candidate id is expected to load; its elements' ids fill the list in set
				// iteration order.
				Candidate candidate = (Candidate) this.get(Candidate.class,
						candidateId);
				Set<QmsElement> qmsElements = candidate.getQmsElements();
				for (QmsElement e : qmsElements) {
					stationIdList.add(e.getId());
				}
			} else {
				String qmsElementId = node.getRealActor();
				QmsElement qmsElement = (QmsElement) this.get(QmsElement.class,
						qmsElementId);
				if (qmsElement != null) {
					stationIdList.add(qmsElement.getId());
				}
			}
			activeTaskNode.put("TASKNODE_REALACTORS", stationIdList);
		}
		return activeTaskNode;
	}
}

package com.briraria.xflow.wfengine;

import com.briraria.app.xflow.qms.model.Organization;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.app.xflow.qms.model.product.WfApplication;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.task.exe.Task;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The engine as xflow-context.xml wires it, one for all the tests of a run (on the test database),
 * and designs built the way a process designer saves them. Design ids are global, so every id is
 * prefixed with its procedure's id.
 */
public class Designs {

    private static ClassPathXmlApplicationContext context;

    public static synchronized ClassPathXmlApplicationContext context() {
        if (context == null) {
            context = new ClassPathXmlApplicationContext("xflow-context.xml");
        }
        return context;
    }

    public static WfEngineSever server() {
        return context().getBean(WfEngineSever.class);
    }

    public static GraphSession graphSession() {
        return context().getBean(GraphSession.class);
    }

    public static WorkFlowSession login(String user, String... roles) {
        return server().getWorkFlowSession(server().login(user, roles, null));
    }

    /**
     * The process instance as stored in the database, read through a session of its own (the
     * engine's session keeps the objects it already has).
     */
    public static ProcessInstance stored(String instanceId) {
        return stored(context(), instanceId);
    }

    /** The same, as stored by the engine that the given context wires. */
    public static ProcessInstance stored(ApplicationContext unit, String instanceId) {
        Session session = unit.getBean(SessionFactory.class).openSession();
        try {
            return (ProcessInstance) session.createQuery("from ProcessInstance pi where pi.instanceId = :id")
                    .setParameter("id", instanceId).uniqueResult();
        } finally {
            session.close();
        }
    }

    /** What the HQL query (parameters ?1, ?2...) finds, read through a session of its own. */
    public static List query(String hql, Object... parameters) {
        Session session = context().getBean(SessionFactory.class).openSession();
        try {
            org.hibernate.query.Query query = session.createQuery(hql);
            for (int i = 0; i < parameters.length; i++) {
                query.setParameter(i + 1, parameters[i]);
            }
            return query.list();
        } finally {
            session.close();
        }
    }

    /** Saves the design and deploys it through a workflow session, as a user would. */
    public static void deploy(WfProcedure procedure) {
        graphSession().save(procedure);
        ProcessDefinition definition = new ProcessDefinition();
        definition.setDesign_id(procedure.getId());
        server().getWorkFlowSession(server().getDefaultWorkFlowSessionId()).deployProcessDefinition(definition);
    }

    public static WfProcedure procedure(String id) {
        WfProcedure procedure = new WfProcedure();
        procedure.setId(id);
        procedure.setName(id);
        return procedure;
    }

    /**
     * An actor bound to a design element of the given type ("5": open to all of this unit); with a
     * unit id, the element is an organization of that unit.
     */
    public static QmsActor actor(WfProcedure procedure, String name, String elementType, String unit) {
        QmsActor actor = new QmsActor();
        actor.setId(procedure.getId() + "-" + name);
        actor.setName(name);
        QmsElement element = new QmsElement();
        element.setId(actor.getId() + "-element");
        element.setType(elementType);
        if (unit != null) {
            Organization organization = new Organization();
            organization.setName(name);
            organization.setPasssyn(unit);
            element.getOrganizations().add(organization);
        }
        actor.setQmsElement(element);
        procedure.getQmsActors().add(actor);
        return actor;
    }

    /** Types: 0 start, 2 join, 4 application or sub-procedure, 5 end. */
    public static QmsActivity activity(QmsActor actor, String name, int type, WfApplication application) {
        QmsActivity activity = new QmsActivity();
        activity.setId(actor.getId() + "-" + name);
        activity.setName(name);
        activity.setType(type);
        activity.setWfApplication(application);
        actor.addQmsActivity(activity);
        return activity;
    }

    /**
     * start, one task per name in a row, end; each task (activity id id-name-name) has an actor of
     * its own (id-name, open to all), and its task is called id-name.
     */
    public static WfProcedure chain(String id, String... tasks) {
        WfProcedure procedure = procedure(id);
        QmsActor actor = null;
        QmsActivity last = null;
        for (String task : tasks) {
            actor = actor(procedure, task, "5", null);
            QmsActivity next = activity(actor, task, 4, application(id + "-" + task, 1, "View"));
            (last == null ? activity(actor, "start", 0, null) : last).addTransition(next, null);
            last = next;
        }
        last.addTransition(activity(actor, "end", 5, null), null);
        return procedure;
    }

    /** The open task id-name of the instance in the user's task list, or null. */
    public static Task task(WorkFlowSession session, String instanceId, String name) {
        for (Task task : session.getTaskList()) {
            if (instanceId.equals(task.getProcessInstanceId()) && task.getName().endsWith("-" + name)) {
                return task;
            }
        }
        return null;
    }

    /** Types: 0 action (mapName: its class), 1 task (mapName: view class), 3 form task. */
    public static WfApplication application(String id, int typeInt, String mapName) {
        WfApplication application = new WfApplication();
        application.setId(id);
        application.setName(id);
        application.setTypeInt(typeInt);
        application.setMapName(mapName);
        return application;
    }
}

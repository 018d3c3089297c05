/*
 * Deploys designs to the test database and checks the stored rows by HQL. It covers how each
 * activity becomes a node, how versions grow on redeploy, how a start form becomes a start point
 * and how a sub-procedure deploys and runs inside its parent. It also covers which activities make
 * no node, how instances are stamped with a version and which stations active task nodes name.
 * definition and node fetch a stored definition and the node made from a given activity. Each test
 * uses procedure ids of its own beginning with "gs-", so its rows are found apart from other
 * tests' rows.
 */
package com.briraria.xflow.wfengine.persistence.hibernate;

import static com.briraria.xflow.wfengine.Designs.activity;
import static com.briraria.xflow.wfengine.Designs.actor;
import static com.briraria.xflow.wfengine.Designs.application;
import static com.briraria.xflow.wfengine.Designs.query;
import static com.briraria.xflow.wfengine.Designs.stored;
import static com.briraria.xflow.wfengine.Designs.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briraria.app.xflow.qms.model.Candidate;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.app.xflow.qms.model.product.StartModule;
import com.briraria.app.xflow.qms.model.product.StartPoint;
import com.briraria.app.xflow.qms.model.product.StartProduct;
import com.briraria.app.xflow.qms.model.product.WfApplication;
import com.briraria.app.xflow.qms.model.product.WfParameter;
import com.briraria.xflow.wfengine.Designs;
import com.briraria.xflow.wfengine.WorkFlowSession;
import com.briraria.xflow.wfengine.graph.def.Actor;
import com.briraria.xflow.wfengine.graph.def.Node;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstanceTest;
import com.briraria.xflow.wfengine.graph.node.ActionNode;
import com.briraria.xflow.wfengine.graph.node.Application;
import com.briraria.xflow.wfengine.graph.node.JoinNode;
import com.briraria.xflow.wfengine.graph.node.ProcessNode;
import com.briraria.xflow.wfengine.graph.node.StartNode;
import com.briraria.xflow.wfengine.graph.node.TaskNode;
import com.briraria.xflow.wfengine.graph.node.XFlowTaskNode;
import com.briraria.xflow.wfengine.task.exe.Task;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Deployment and the graph session's other jobs on the test database.
 */
public class HibernateGraphSessionTest {

    /**
     * Positional HQL parameters pick the one definition of a design id and version; get(0) fails
     * when that version was never deployed.
     */
    private static ProcessDefinition definition(String designId, int version) {
        return (ProcessDefinition) query("from ProcessDefinition pd where pd.design_id = ?1 and pd.version = ?2",
                designId, version).get(0);
    }

    /**
     * Matches a node's design id to the activity id across every actor; null means the activity
     * made no node, which activitiesThatMakeNoNodeAreLeftOutWithTheirTransitions checks.
     */
    private static Node node(ProcessDefinition definition, QmsActivity activity) {
        for (Actor actor : definition.getActors()) {
            for (Node node : actor.getNodes()) {
                if (activity.getId().equals(node.getDesign_id())) {
                    return node;
                }
            }
        }
        return null;
    }

    private static WfParameter parameter(String fieldId) {
        WfParameter parameter = new WfParameter();
        parameter.setFieldId(fieldId);
        return parameter;
    }

    /**
     * Candidate members for the station test; each element's id is what the station list names.
     */
    private static QmsElement element(String id) {
        QmsElement element = new QmsElement();
        element.setId(id);
        element.setType("4");
        return element;
    }

    @Test
    public void deployStoresActorsNodesTransitionsAndApplications() {
        WfProcedure procedure = Designs.procedure("gs-deploy");
        QmsActor clerks = actor(procedure, "clerks", "5", null);
        QmsActor managers = actor(procedure, "managers", "4", null);
        QmsActivity start = activity(clerks, "start", 0, null);
        WfApplication view = application("gs-deploy-check", 1, "CheckView");
        // The view's input parameter must reach the task node's application, where it is read back
        // by field id.
        view.getInputWfParameters().add(parameter("amount"));
        QmsActivity check = activity(clerks, "check", 4, view);
        QmsActivity join = activity(clerks, "join", 2, null);
        QmsActivity action = activity(clerks, "record", 4, application("gs-deploy-record", 0, "gs.Record"));
        // An application of type 3 with no class, plus a template on the activity, gives an
        // XFlowTaskNode holding that template as its form.
        QmsActivity approve = activity(managers, "approve", 4, application("gs-deploy-approve", 3, null));
        approve.setTemplate("approvalForm");
        start.addTransition(check, null);
        check.addTransition(join, null);
        join.addTransition(action, null);
        // The condition is kept as text on the transition and read back from approve's arriving
        // side.
        action.addTransition(approve, "(amount>2)");
        approve.addTransition(activity(managers, "end", 5, null), null);
        Designs.deploy(procedure);

        ProcessDefinition stored = definition("gs-deploy", 1);
        assertEquals(2, stored.getActors().size());
        assertTrue(node(stored, start) instanceof StartNode);
        assertTrue(node(stored, join) instanceof JoinNode);
        assertEquals("gs.Record", ((ActionNode) node(stored, action)).getClassName());
        TaskNode checkNode = (TaskNode) node(stored, check);
        // The type "5" clerks actor makes check open to "all", while approve of the type "4"
        // managers actor names the station "gs-deploy-managers-element".
        assertEquals("all", checkNode.getRealActor());
        assertEquals("CheckView", checkNode.getViewClass());
        assertEquals("amount", checkNode.getApplication().getInputParameters().iterator().next().getFieldId());
        XFlowTaskNode approveNode = (XFlowTaskNode) node(stored, approve);
        assertEquals("approvalForm", approveNode.getXFormTemplate());
        assertEquals("gs-deploy-managers-element", approveNode.getRealActor());
        // Stored transitions keep the activity ids as design ids, so check's leaving transition
        // leads to join's id.
        assertEquals(join.getId(), checkNode.getLeavingTransitions().iterator().next().getTo().getDesign_id());
        assertEquals("(amount>2)", approveNode.getArrivingTransitions().iterator().next().getExpression());
    }

    @Test
    public void aSecondDeployRaisesTheVersionAndTheSessionFindsTheNewest() {
        WfProcedure procedure = Designs.chain("gs-version", "check");
        // Deploying the same design twice stores two definitions. The session hands back version
        // 2, lists the id once and finds the application's type and map name.
        Designs.deploy(procedure);
        Designs.deploy(procedure);
        assertEquals(2, query("from ProcessDefinition pd where pd.design_id = ?1", "gs-version").size());
        WorkFlowSession session = Designs.login("gs-ann", "clerk");
        assertEquals(2, session.getProcessDefinition("gs-version").getVersion());
        assertEquals(1, Collections.frequency(session.getProcessIdList(), "gs-version"));
        Application check = session.findApplication("gs-version-check");
        assertEquals(1, check.getTypeInt());
        assertEquals("View", check.getMapName());
    }

    @Test
    public void aStartFormSavesAStartPointThatClearAllStartpointDeletes() {
        WfProcedure procedure = Designs.procedure("gs-point");
        QmsActor clerks = actor(procedure, "clerks", "5", null);
        WfApplication menu = application("gs-point-menu", 1, "gs.StartAction");
        menu.setCompoundApplication(true);
        QmsActivity start = activity(clerks, "start", 0, menu);
        // A start form of 1, a compound menu application and a product and module make deploy
        // store a StartPoint keyed by the product, with the module's bundle as its bundle id.
        start.setStartForm(1);
        start.setStartProduct(new StartProduct());
        start.getStartProduct().setEclipseProduct("gs-point-product");
        start.setStartModule(new StartModule());
        start.getStartModule().setBundleName("gs.point.bundle");
        start.getStartModule().setRelationObject("gs.point.Order");
        start.setStartMenuName("Order leave");
        start.setTemplate("gs-point-form");
        start.addTransition(activity(clerks, "end", 5, null), null);
        Designs.deploy(procedure);

        StartPoint point = (StartPoint) query("from StartPoint sp where sp.productId = ?1", "gs-point-product").get(0);
        assertEquals("gs.point.bundle", point.getBundleId());
        // The content is bytes; the checks look for the module's object class, the menu name, the
        // application class, the procedure id and the template filled into it.
        String content = new String(point.getContent());
        for (String filled : new String[] {"objectClass=\"gs.point.Order\"", "label=\"Order leave\"",
                "class=\"gs.StartAction\"", "value=\"gs-point\"", "value=\"gs-point-form\""}) {
            assertTrue(content, content.contains(filled));
        }
        // clearAllStartpoint removes every start point, so the count over all of them, not only
        // this product's, must reach zero.
        Designs.login("gs-ann", "clerk").clearAllStartpoint();
        assertEquals(0, query("from StartPoint").size());
    }

    @Test
    public void aSubProcedureIsDeployedWithItsParentAndRunsInIt() {
        WfProcedure child = Designs.procedure("gs-child");
        QmsActor workers = actor(child, "workers", "5", null);
        QmsActivity exclaim = activity(workers, "exclaim", 4,
                application("gs-child-exclaim", 0, ProcessInstanceTest.Exclaim.class.getName()));
        activity(workers, "start", 0, null).addTransition(exclaim, null);
        exclaim.addTransition(activity(workers, "end", 5, null), null);
        WfProcedure parent = Designs.procedure("gs-parent");
        QmsActor clerks = actor(parent, "clerks", "5", null);
        QmsActivity run = activity(clerks, "run", 4, null);
        // An activity with a procedure and no application becomes a ProcessNode pointing at the
        // child's definition.
        run.setWfProcedure(child);
        activity(clerks, "start", 0, null).addTransition(run, null);
        run.addTransition(activity(clerks, "end", 5, null), null);
        // Only the parent is deployed, yet the child's version 1 definition exists afterwards too.
        Designs.deploy(parent);

        ProcessNode runNode = (ProcessNode) node(definition("gs-parent", 1), run);
        assertEquals(definition("gs-child", 1).getId(), runNode.getSubProcessDefinition().getId());
        // Exclaim runs in the child and nothing waits in either process, so the parent has ended
        // right after start.
        assertTrue(Designs.login("gs-ann", "clerk").startProcess("gs-parent", null, "parent", "gs-parent-1", null, null));
        assertNotNull(stored("gs-parent-1").getEnd());
    }

    @Test
    public void activitiesThatMakeNoNodeAreLeftOutWithTheirTransitions() {
        WfProcedure procedure = Designs.chain("gs-odd", "check");
        // The first actor of the chain and its first activity are taken as the check task.
        QmsActor checkers = procedure.getQmsActors().get(0);
        QmsActivity check = checkers.getQmsActivities().get(0);
        // A task with an application of type 2 and an activity of type 1 make no node, yet
        // completing check must still reach end.
        QmsActivity odd = activity(checkers, "odd", 4, application("gs-odd-odd", 2, null));
        QmsActivity note = activity(checkers, "note", 1, null);
        check.addTransition(odd, null);
        check.addTransition(note, null);
        Designs.deploy(procedure);

        // The design still counts as perfect although two activities were left out.
        assertTrue(((WfProcedure) query("from WfProcedure p where p.id = ?1", "gs-odd").get(0)).isPerfect());
        ProcessDefinition stored = definition("gs-odd", 1);
        assertNull(node(stored, odd));
        assertNull(node(stored, note));
        WorkFlowSession ann = Designs.login("gs-ann", "clerk");
        assertTrue(ann.startProcess("gs-odd", null, "odd", "gs-odd-1", null, null));
        ann.completeTask(task(ann, "gs-odd-1", "check"));
        assertNotNull(stored("gs-odd-1").getEnd());
    }

    @Test
    public void addPrcoessInstanceInfoVersionStampsInstancesAndTheStampStays() {
        Designs.deploy(Designs.chain("gs-stamp", "check"));
        WorkFlowSession ann = Designs.login("gs-ann", "clerk");
        ann.startProcess("gs-stamp", null, "stamp", "gs-stamp-1", null, null);
        // The stamp goes onto instances already stored and outlasts completing a task.
        ann.getGraphSession().addPrcoessInstanceInfoVersion("gs-v2");
        assertEquals("gs-v2", stored("gs-stamp-1").getBrirariaVersion());
        ann.completeTask(task(ann, "gs-stamp-1", "check"));
        assertEquals("gs-v2", stored("gs-stamp-1").getBrirariaVersion());
    }

    @Test
    public void activeTaskNodesNameTheStationsOfTheirActors() {
        WfProcedure procedure = Designs.procedure("gs-station");
        QmsActor clerks = actor(procedure, "clerks", "4", null);
        // The panel actor is built by hand with a candidate of two elements and no type.
        QmsActor panel = new QmsActor();
        panel.setId("gs-station-panel");
        panel.setName("panel");
        panel.setCandidate(new Candidate());
        panel.getCandidate().setId("gs-station-candidate");
        panel.getCandidate().getQmsElements().add(element("gs-station-e1"));
        panel.getCandidate().getQmsElements().add(element("gs-station-e2"));
        procedure.getQmsActors().add(panel);
        QmsActivity check = activity(clerks, "check", 4, application("gs-station-check", 1, "View"));
        QmsActivity vote = activity(panel, "vote", 4, application("gs-station-vote", 1, "View"));
        activity(clerks, "start", 0, null).addTransition(check, null);
        check.addTransition(vote, null);
        vote.addTransition(activity(panel, "end", 5, null), null);
        Designs.deploy(procedure);
        WorkFlowSession ann = Designs.login("gs-ann", "clerk");
        ann.startProcess("gs-station", null, "station", "gs-station-1", null, null);

        Task task = task(ann, "gs-station-1", "check");
        // One map per active task node of the instance, keyed by column names such as
        // TASKNODE_NAME and TASKNODE_REALACTORS; here the type "4" clerks actor names its element
        // key.
        List<Map> active = ann.getGraphSession().getActiveTaskNodeWithRealActorStationIdList(task.getInstanceId());
        assertEquals(Arrays.asList("gs-station-clerks-element"), active.get(0).get("TASKNODE_REALACTORS"));
        // a task open to all names no station
        Designs.deploy(Designs.chain("gs-station-all", "check"));
        ann.startProcess("gs-station-all", null, "station", "gs-station-all-1", null, null);
        String open = task(ann, "gs-station-all-1", "check").getInstanceId();
        assertEquals(Collections.emptyList(),
                ann.getGraphSession().getActiveTaskNodeWithRealActorStationIdList(open).get(0).get("TASKNODE_REALACTORS"));
        // Once check is done only vote is active, and its stations are the panel's element ids,
        // compared as sets so their order does not count.
        ann.completeTask(task);
        active = ann.getGraphSession().getActiveTaskNodeWithRealActorStationIdList(task.getInstanceId());
        assertEquals(1, active.size());
        assertEquals("vote", active.get(0).get("TASKNODE_NAME"));
        assertEquals(new HashSet<String>(Arrays.asList("gs-station-e1", "gs-station-e2")),
                new HashSet<Object>((List) active.get(0).get("TASKNODE_REALACTORS")));
    }
}

/*
 * Runs form tasks through the engine and checks which activities are entered and what the stored
 * "formdata" holds afterwards. Each test deploys a design through the Designs helpers, starts an
 * instance as dave/clerk and completes its open task with a "formdata" map from template id to a
 * container of serialized records. The outcome is read back from the stored instance: the names in
 * its node status, or the containers in its context variable. The one-time setup registers the
 * shared template manager with the server, and template() and rule() need it.
 */
package com.briraria.xflow.wfengine.action;

import static com.briraria.xflow.wfengine.Designs.activity;
import static com.briraria.xflow.wfengine.Designs.actor;
import static com.briraria.xflow.wfengine.Designs.application;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briraria.app.xfile.manager.XFileTemplateManager;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.passsyn.xfile.XFileData;
import com.briraria.passsyn.xfile.XFileManager;
import com.briraria.xfile.model.XfileTemplate;
import com.briraria.xfile.model.XfileTemplateRule;
import com.briraria.xflow.wfengine.Designs;
import com.briraria.xflow.wfengine.WorkFlowSession;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.XFlowData;
import com.briraria.xflow.wfengine.task.exe.XFlowDataContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Form tasks run through the engine on the test database: the form records in "formdata" decide
 * which transitions are taken and are converted between templates.
 */
public class FormRoutingTest {

    /** Longer than 11 characters, so transition expressions see it as a field. */
    private static final String AMOUNT = "orderAmountXyz";

    /**
     * Set once in serveTemplates and shared by all tests, so templates and rules saved in one test
     * stay visible in the ones that follow.
     */
    private static XFileTemplateManager templates;

    @BeforeClass
    public static void serveTemplates() {
        templates = new XFileTemplateManager();
        templates.setSessionFactory(Designs.context().getBean(SessionFactory.class));
        // The provider answers only this name; every other service name gets null.
        Designs.server().setServiceProvider(name -> "xfileTemplateManagerQe".equals(name) ? templates : null);
    }

    @Test
    public void startStoresTheFormBytesAsOneContainerUnderTheirTemplate() {
        // The raw bytes of one record go in at start, beside "formTemplateId"; the assertions
        // expect them back byte for byte as the only item of a container keyed by that template
        // id.
        byte[] bytes = record("stored-order", AMOUNT, "80").toBytes();
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put("formTemplateId", "stored-order");
        variables.put("formdata", bytes);
        Designs.deploy(design("stored", "stored-order"));
        Designs.login("dave", "clerk").startProcess("stored", variables, "order", "stored-1", null, null);

        Map<String, XFlowDataContainer> formdata = formdata(Designs.stored("stored-1"));
        assertEquals(Arrays.asList("stored-order"), new ArrayList<String>(formdata.keySet()));
        List<XFlowData> records = formdata.get("stored-order").getAllXFlowDatas();
        assertEquals(1, records.size());
        assertArrayEquals(bytes, records.get(0).getData());
    }

    @Test
    public void theRecordsValueChoosesTheBranches() {
        // Branch i gets condition i: branch0 is >100, branch1 is <=100, branch2 is >500. Amount
        // 120 enters only branch0, 80 only branch1, and the records 80 and 120 together enter
        // both, because each record is tested on its own. No amount here exceeds 500, so branch2
        // is never expected.
        Designs.deploy(design("route", "route-order", "(orderAmountXyz>100)", "(orderAmountXyz<=100)",
                "(orderAmountXyz>500)"));
        assertEquals(set("branch0"), complete("route", "route-1", records("route-order", "120")));
        assertEquals(set("branch1"), complete("route", "route-2", records("route-order", "80")));
        assertEquals(set("branch0", "branch1"), complete("route", "route-3", records("route-order", "80", "120")));

        // over two fields, each record puts in its own values
        Designs.deploy(design("pair", "pair-order", "(orderAmountXyz>100)&&(orderCountXyz>5)"));
        XFileData small = record("pair-order", AMOUNT, "80");
        small.addValue("orderCountXyz", "1");
        XFileData large = record("pair-order", AMOUNT, "120");
        large.addValue("orderCountXyz", "9");
        Map<String, XFlowDataContainer> pairs = new HashMap<String, XFlowDataContainer>();
        pairs.put("pair-order", container(small, large));
        // Only the large record meets both parts (120>100 and 9>5); the small one meets neither,
        // so branch0 is expected.
        assertEquals(set("branch0"), complete("pair", "pair-1", pairs));
    }

    @Test
    public void withoutFormdataOrTheFieldNoExpressionHolds() {
        // The null second condition leaves branch1 without an expression, so with no formdata at
        // all only branch1 is entered.
        Designs.deploy(design("none", "none-order", "(orderAmountXyz>100)", null));
        assertEquals(set("branch1"), complete("none", "none-1", null));

        Designs.deploy(design("lack", "lack-order", "(orderAmountXyz>100)", "(orderAmountXyz<=100)"));
        Map<String, XFlowDataContainer> other = new HashMap<String, XFlowDataContainer>();
        other.put("lack-order", container(record("lack-order", "otherAmountXyz", "120")));
        // The record carries otherAmountXyz but not orderAmountXyz, so neither condition holds and
        // the empty set is expected.
        assertEquals(set(), complete("lack", "lack-1", other));

        // no records of check's template (no rules made any): not taken, though fill's expression held
        template("other-order", AMOUNT);
        // Both templates declare only the amount field, and no rule is saved for other-check.
        template("other-check", AMOUNT);
        WfProcedure procedure = design("other", "other-order");
        QmsActivity check = form(procedure, "check", "other-check");
        fill(procedure).addTransition(check, "(orderAmountXyz>100)");
        check.addTransition(form(procedure, "branch0", "other-check"), "(orderAmountXyz>100)");
        Designs.deploy(procedure);
        assertEquals(set("check"), complete("other", "other-1", records("other-order", "120")));
        // With null, completeTask sets no "formdata" on check's task, so only what the instance
        // already holds is tested.
        assertEquals(set("check"), completeTask("other-1", null));
    }

    @Test
    public void aFormOfAnotherTemplateGetsTheKeptRecordsConverted() {
        template("conv-order", AMOUNT);
        template("conv-approval", "approvedAmount");
        template("conv-archive", "archivedAmount");
        // The rules derive approvedAmount as twice the order amount, and archivedAmount as a copy
        // of approvedAmount.
        rule("conv-approval", "approvedAmount", AMOUNT + "*2");
        rule("conv-archive", "archivedAmount", "approvedAmount");
        WfProcedure procedure = design("conv", "conv-order");
        QmsActivity approve = form(procedure, "approve", "conv-approval");
        fill(procedure).addTransition(approve, "(orderAmountXyz>100)");
        approve.addTransition(form(procedure, "archive", "conv-archive"), null);
        Designs.deploy(procedure);

        // Of the records 80 and 120, only 120 meets the transition's condition, so the approval
        // holds one converted record: 120*2 = 240.
        assertEquals(set("approve"), complete("conv", "conv-1", records("conv-order", "80", "120")));
        Map<String, XFlowDataContainer> formdata = formdata(Designs.stored("conv-1"));
        // The source container keeps both records; conversion adds a container under the target
        // template rather than replacing this one.
        assertEquals(2, formdata.get("conv-order").getAllXFlowDatas().size());
        XFileData approval = only(formdata.get("conv-approval"));
        assertEquals("conv-approval", approval.getTemplateId());
        assertEquals(Arrays.asList("240"), approval.getValue("approvedAmount"));
        // The converted record has only the target template's field, so the source field reads as
        // null.
        assertNull(approval.getValue(AMOUNT));

        // a transition without an expression converts every record
        assertEquals(set("approve", "archive"), completeTask("conv-1", null));
        XFileData archive = only(formdata(Designs.stored("conv-1")).get("conv-archive"));
        // The archive record copies the 240 from the approval.
        assertEquals(Arrays.asList("240"), archive.getValue("archivedAmount"));

        // data that is no record is left out of the conversion
        Map<String, XFlowDataContainer> mixed = records("conv-order", "120");
        // The "<note/>" bytes are added beside the real record; the single approval record with
        // 240 shows that the conversion skipped them.
        XFlowData note = new XFlowData();
        note.setData("<note/>".getBytes());
        mixed.get("conv-order").getAllXFlowDatas().add(note);
        assertEquals(set("approve"), complete("conv", "conv-2", mixed));
        approval = only(formdata(Designs.stored("conv-2")).get("conv-approval"));
        assertEquals(Arrays.asList("240"), approval.getValue("approvedAmount"));
    }

    /**
     * start, then the form task "fill" of the template, leaving to one task "branch<i>" per
     * condition (null: no expression).
     */
    private static WfProcedure design(String id, String template, String... conditions) {
        // Every activity goes to one actor created with type "5", so fill() and form() can find it
        // as the first actor.
        WfProcedure procedure = Designs.procedure(id);
        QmsActor clerks = actor(procedure, "clerks", "5", null);
        QmsActivity fill = activity(clerks, "fill", 4, application(id + "-fill", 3, null));
        fill.setTemplate(template);
        activity(clerks, "start", 0, null).addTransition(fill, null);
        // Branch names follow argument positions, so "branch" + i in an expected set points to
        // conditions[i].
        for (int i = 0; i < conditions.length; i++) {
            fill.addTransition(activity(clerks, "branch" + i, 4, application(id + "-branch" + i, 1, "View")),
                    conditions[i]);
        }
        return procedure;
    }

    private static QmsActivity fill(WfProcedure procedure) {
        // get() throws NoSuchElementException if the first actor has no "fill", which holds for
        // any procedure built by design.
        return procedure.getQmsActors().get(0).getQmsActivities().stream().filter(a -> a.getName().equals("fill"))
                .findFirst().get();
    }

    private static QmsActivity form(WfProcedure procedure, String name, String template) {
        // The application id is the procedure id plus the activity name, e.g. "other-check" for
        // procedure "other" and activity "check".
        QmsActivity form = activity(procedure.getQmsActors().get(0), name, 4,
                application(procedure.getId() + "-" + name, 3, null));
        form.setTemplate(template);
        return form;
    }

    /** Starts an instance and completes its form task with the records. */
    private static Set<String> complete(String procedure, String instanceId, Map<String, XFlowDataContainer> records) {
        // Starting with an empty map means "formdata" reaches the engine only when the fill task
        // is completed.
        Designs.login("dave", "clerk").startProcess(procedure, new HashMap<String, Object>(), "order", instanceId,
                null, null);
        return completeTask(instanceId, records);
    }

    /** Completes the instance's open task, with the records if any; returns the activities entered after fill. */
    private static Set<String> completeTask(String instanceId, Map<String, XFlowDataContainer> records) {
        WorkFlowSession session = Designs.login("dave", "clerk");
        // The first open task of this instance in dave's list; get() throws when there is none.
        Task task = session.getTaskList().stream().filter(t -> instanceId.equals(t.getProcessInstanceId()))
                .findFirst().get();
        // With null records, no variable is set, so the task carries on with what it already has.
        if (records != null) {
            task.setVariable("formdata", records);
        }
        session.completeTask(task);
        Set<String> entered = new TreeSet<String>();
        for (String activity : Designs.stored(instanceId).getNodeStatus().keySet()) {
            // Keeps the text after the last '-': a key such as "route-branch0" gives "branch0",
            // and a key without '-' is kept whole, since lastIndexOf returns -1.
            String name = activity.substring(activity.lastIndexOf('-') + 1);
            // start and fill are entered on every run, so only later activities (branches, check,
            // approve, archive) are reported.
            if (!name.equals("start") && !name.equals("fill")) {
                entered.add(name);
            }
        }
        return entered;
    }

    /**
     * All amounts go under the same field into one container keyed by the template id.
     */
    private static Map<String, XFlowDataContainer> records(String template, String... amounts) {
        XFileData[] records = new XFileData[amounts.length];
        for (int i = 0; i < amounts.length; i++) {
            records[i] = record(template, AMOUNT, amounts[i]);
        }
        Map<String, XFlowDataContainer> formdata = new HashMap<String, XFlowDataContainer>();
        formdata.put(template, container(records));
        return formdata;
    }

    private static XFlowDataContainer container(XFileData... records) {
        List<XFlowData> list = new ArrayList<XFlowData>();
        for (XFileData record : records) {
            XFlowData data = new XFlowData();
            // Ids count up from 0 within the container, e.g. "route-order-0" and "route-order-1".
            data.setId(record.getTemplateId() + "-" + list.size());
            data.setData(record.toBytes());
            list.add(data);
        }
        XFlowDataContainer container = new XFlowDataContainer();
        container.setXFlowDatas(list);
        return container;
    }

    private static XFileData record(String template, String field, String value) {
        XFileData data = new XFileData(template);
        data.addValue(field, value);
        return data;
    }

    private static void template(String id, String field) {
        XfileTemplate template = new XfileTemplate();
        template.setId(id);
        // A definition with a single field element whose id is the given field.
        template.setDatadefContent("<template><field id=\"" + field + "\"/></template>");
        templates.save(template);
    }

    private static void rule(String template, String field, String expression) {
        XfileTemplateRule rule = new XfileTemplateRule();
        rule.setTemplateId(template);
        rule.setField(field);
        rule.setExpression(expression);
        templates.save(rule);
    }

    private static XFileData only(XFlowDataContainer container) {
        // Fails unless the container holds exactly one item, then parses that item's bytes back
        // into a record.
        assertEquals(1, container.getAllXFlowDatas().size());
        return XFileManager.toXFileData(container.getAllXFlowDatas().get(0).getData());
    }

    private static Map<String, XFlowDataContainer> formdata(ProcessInstance instance) {
        // An unchecked cast: the tests store only template-id-to-container maps under "formdata".
        return (Map<String, XFlowDataContainer>) instance.getContextInstance().getVariable("formdata");
    }

    private static Set<String> set(String... names) {
        // A TreeSet like the one completeTask returns, so comparisons ignore order.
        return new TreeSet<String>(Arrays.asList(names));
    }
}

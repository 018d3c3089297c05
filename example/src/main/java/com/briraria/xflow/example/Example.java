/*
 * Deploys a leave-request design and runs one instance of it, printing the result. main registers
 * the template manager with the server, saves the templates and rule, saves the design and then
 * deploys a definition that names it by id "leave". Without -Dexample.approver, alice's fill and
 * bob's approval run in this process. With it, the process either starts the instance and polls
 * for its end, or (when the id equals its own passsyn id) only waits for an approval task and
 * completes it. The templates and context are closed on every path, including the early return.
 */
package com.briraria.xflow.example;

import com.briraria.app.xfile.manager.XFileTemplateManager;
import com.briraria.app.xflow.qms.model.Organization;
import com.briraria.app.xflow.qms.model.QmsActivity;
import com.briraria.app.xflow.qms.model.QmsActor;
import com.briraria.app.xflow.qms.model.QmsElement;
import com.briraria.app.xflow.qms.model.WfProcedure;
import com.briraria.app.xflow.qms.model.product.WfApplication;
import com.briraria.passsyn.xfile.XFileData;
import com.briraria.xfile.model.XfileTemplate;
import com.briraria.xfile.model.XfileTemplateRule;
import com.briraria.xflow.wfengine.WfConfiguration;
import com.briraria.xflow.wfengine.WfEngineSever;
import com.briraria.xflow.wfengine.WorkFlowSession;
import com.briraria.xflow.wfengine.action.ActionHandler;
import com.briraria.xflow.wfengine.graph.def.ProcessDefinition;
import com.briraria.xflow.wfengine.graph.exe.ExecutionContext;
import com.briraria.xflow.wfengine.graph.exe.PrcoessInstanceInfo;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.XFlowData;
import com.briraria.xflow.wfengine.task.exe.XFlowDataContainer;
import com.briraria.xflow.wfengine.util.InstanceIdGenerator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Runs one leave request through the engine: the applicant fills in a form, which goes to the
 * approver only when more than two days are asked for; the approver's form is converted from the
 * applicant's; an action records the leave and the process ends.
 * <p>
 * With -Dexample.approver=ID the approver is another unit with that passsyn id: the unit whose
 * own passsyn id is ID then runs the approver's side.
 */
public class Example {

    /** The action of the "record" activity. */
    public static class Record implements ActionHandler {
        /**
         * Runs when the record activity is reached; the "recorded" variable it sets shows up among
         * that activity's variables in the printed logs.
         */
        public void execute(ExecutionContext executionContext) {
            executionContext.getContextInstance().setVariable("recorded", "yes");
            System.out.println("recorded the leave of " + executionContext.getToken().getProcessInstance().getSubject());
        }
    }

    public static void main(String[] args) throws Exception {
        // With the default of 3 days, 3>2 sends fill to approve; an argument of "2" sends it
        // straight to record.
        String days = args.length > 0 ? args[0] : "3";
        String approverUnit = System.getProperty("example.approver");
        // The unit's own passsyn id, compared with example.approver to pick the side this process
        // runs.
        String ownUnit = WfConfiguration.Configs.getString("passsyn.id");
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("xflow-context.xml");
        XFileTemplateManager templates = new XFileTemplateManager();
        templates.setSessionFactory(context.getBean(SessionFactory.class));
        try {
            WfEngineSever server = context.getBean(WfEngineSever.class);
            server.setServiceProvider(name -> "xfileTemplateManagerQe".equals(name) ? templates : null);

            saveTemplates(templates);
            // The design is saved before the definition is deployed, because the definition refers
            // to it only by design id "leave".
            context.getBean(GraphSession.class).save(design(approverUnit));
            ProcessDefinition definition = new ProcessDefinition();
            definition.setDesign_id("leave");
            server.getWorkFlowSession(server.getDefaultWorkFlowSessionId()).deployProcessDefinition(definition);

            // The approver's unit starts no instance of its own; approve() with null waits for a
            // task to arrive.
            if (approverUnit != null && approverUnit.equals(ownUnit)) {
                approve(server, null);
                return;
            }
            WorkFlowSession alice = server.getWorkFlowSession(server.login("alice", new String[] {"staff"}, null));
            String instanceId = InstanceIdGenerator.generateId();
            XFileData form = new XFileData("leaveForm");
            form.addValue("leaveDaysCount", days);
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("formTemplateId", "leaveForm");
            // The form record's bytes travel as "formdata" together with their template id.
            variables.put("formdata", form.toBytes());
            alice.startProcess("leave", variables, "leave of alice", instanceId, ownUnit, "applicants");
            System.out.println("started " + instanceId + " asking for " + days + " days");

            // Takes the first task on alice's list, assumed to be fill; an empty list throws
            // IndexOutOfBoundsException.
            Task fill = alice.getTaskList().get(0);
            fill.setVariable("reason", "holiday");
            alice.saveTask(fill);
            alice.completeTask(fill);
            System.out.println("alice completed '" + fill.getName() + "'");

            if (approverUnit == null) {
                approve(server, instanceId);
            } else {
                System.out.println("waiting for unit " + approverUnit + " to approve");
                // Polls up to 600 times at 500 ms, 300 seconds in all, and stops early once the
                // instance has an end time; after the limit it prints whatever state was reached.
                for (int i = 0; i < 600 && alice.getProcessInstanceInfo(instanceId).getEnd() == null; i++) {
                    Thread.sleep(500);
                }
            }
            print(alice.getProcessInstanceInfo(instanceId));
        } finally {
            templates.close();
            context.close();
        }
    }

    /**
     * Bob lists his tasks (taking the general ones) and completes an approval, waiting for one to
     * come when the process runs in another unit. instanceId is null there.
     */
    private static void approve(WfEngineSever server, String instanceId) throws InterruptedException {
        WorkFlowSession bob = server.getWorkFlowSession(server.login("bob", new String[] {"manager"}, null));
        List<Task> tasks = bob.getTaskList();
        // Waits only when instanceId is null. In the local run one look is enough, because the
        // approval task, if any, exists once fill is completed.
        for (int i = 0; i < 600 && tasks.isEmpty() && instanceId == null; i++) {
            Thread.sleep(500);
            tasks = bob.getTaskList();
        }
        // In the local run with 2 days or fewer, fill routes to record, so bob gets no task.
        if (tasks.isEmpty()) {
            System.out.println("nothing to approve: the leave was recorded without approval");
            return;
        }
        // Takes the first of bob's tasks, whatever instance it belongs to.
        Task approve = tasks.get(0);
        System.out.println("bob approves '" + approve.getName() + "' of " + approve.getSubject());
        approve.setVariable("approvedBy", "bob");
        bob.completeTask(approve);
        // The local run prints from main; only the approver's unit prints here.
        if (instanceId == null) {
            print(bob.getProcessInstanceInfo(approve.getProcessInstanceId()));
        }
    }

    private static void print(PrcoessInstanceInfo info) {
        System.out.println("instance " + info.getInstanceId() + " of " + info.getProcureId() + ": " + info.getSubject()
                + ", started " + info.getStart() + ", ended " + info.getEnd());
        System.out.println("  real actors: " + info.getRealActors());
        // One block per activity in the node status, with its start and end time and its input and
        // output variables.
        for (String activity : info.getNodeStatus().keySet()) {
            System.out.println("  " + activity + ": status " + info.getNodeStatus().get(activity) + ", "
                    + info.getNodeStartTimes().get(activity) + " - " + info.getNodeEndTimes().get(activity));
            System.out.println("    input " + readable(info.getInputLogs().get(activity)));
            System.out.println("    output " + readable(info.getOutputLogs().get(activity)));
        }
    }

    /** The variables with the form records of "formdata" shown as their field values. */
    private static Map readable(Map variables) {
        // A null map, or one without formdata, is returned unchanged.
        if (variables == null || variables.get("formdata") == null) {
            return variables;
        }
        // Builds a copy, so the log map returned by the info object keeps its containers.
        Map<String, Object> shown = new HashMap<String, Object>(variables);
        Map<String, List<String>> forms = new HashMap<String, List<String>>();
        Map<String, XFlowDataContainer> formdata = (Map<String, XFlowDataContainer>) variables.get("formdata");
        for (String template : formdata.keySet()) {
            List<String> records = new ArrayList<String>();
            for (XFlowData data : formdata.get(template).getAllXFlowDatas()) {
                // Each record's bytes are decoded as UTF-8 text so the printout shows their
                // content rather than array references.
                records.add(new String(data.getData(), StandardCharsets.UTF_8));
            }
            forms.put(template, records);
        }
        shown.put("formdata", forms);
        return shown;
    }

    private static void saveTemplates(XFileTemplateManager templates) {
        XfileTemplate leave = new XfileTemplate();
        leave.setId("leaveForm");
        leave.setDatadefContent("<template><field id=\"leaveDaysCount\"/></template>");
        templates.save(leave);
        XfileTemplate approval = new XfileTemplate();
        approval.setId("approvalForm");
        approval.setDatadefContent("<template><field id=\"approvedDaysCount\"/></template>");
        templates.save(approval);
        // The templates are saved on every run, but the rule only when none is found for
        // approvalForm, so repeated runs do not pile up rules.
        if (templates.getXfileTemplateSetRule("approvalForm") == null) {
            XfileTemplateRule rule = new XfileTemplateRule();
            rule.setTemplateId("approvalForm");
            rule.setField("approvedDaysCount");
            // The approval's approvedDaysCount is the applicant's leaveDaysCount, copied
            // unchanged.
            rule.setExpression("leaveDaysCount");
            templates.save(rule);
        }
    }

    /**
     * start and fill (a form) for the applicant; approve (a form of another template), record (an
     * action) and end for the approver. Only a leave of more than two days needs the approval.
     */
    private static WfProcedure design(String approverUnit) {
        WfProcedure procedure = new WfProcedure();
        procedure.setId("leave");
        procedure.setName("leave request");
        // When an approver unit is given, the applicants are bound to the fixed unit "unit1", the
        // approvers to the given unit.
        QmsActor applicant = actor("applicants", approverUnit == null ? null : "unit1");
        QmsActor approver = actor("approvers", approverUnit);
        procedure.getQmsActors().add(applicant);
        procedure.getQmsActors().add(approver);

        QmsActivity start = activity(applicant, "start", 0, null);
        QmsActivity fill = activity(applicant, "fill", 4, form("fillApp", "fill in the leave form"));
        fill.setTemplate("leaveForm");
        QmsActivity approve = activity(approver, "approve", 4, form("approveApp", "approve the leave"));
        approve.setTemplate("approvalForm");
        WfApplication record = form("recordApp", "record the leave");
        // Type 0 with the Record class as map name makes the record activity run that handler
        // instead of showing a form.
        record.setTypeInt(0);
        record.setMapName(Record.class.getName());
        QmsActivity recordActivity = activity(approver, "record", 4, record);
        QmsActivity end = activity(approver, "end", 5, null);

        start.addTransition(fill, null);
        // The two conditions split at 2 days, so exactly one holds for any numeric count: 3 goes
        // to approve and 2 goes to record.
        fill.addTransition(approve, "(leaveDaysCount>2)");
        fill.addTransition(recordActivity, "(leaveDaysCount<=2)");
        approve.addTransition(recordActivity, null);
        recordActivity.addTransition(end, null);
        return procedure;
    }

    /** An actor open to all users of its unit; with a unit id, an organization of that unit. */
    private static QmsActor actor(String name, String unit) {
        QmsActor actor = new QmsActor();
        actor.setId(name);
        actor.setName(name);
        QmsElement element = new QmsElement();
        element.setId(name + "Element");
        // Type "5" when no unit is given; otherwise type "1", with a single organization whose
        // passsyn id is the unit.
        element.setType(unit == null ? "5" : "1");
        if (unit != null) {
            Organization organization = new Organization();
            organization.setName(name);
            organization.setPasssyn(unit);
            element.getOrganizations().add(organization);
        }
        actor.setQmsElement(element);
        return actor;
    }

    private static QmsActivity activity(QmsActor actor, String id, int type, WfApplication application) {
        QmsActivity activity = new QmsActivity();
        activity.setId(id);
        activity.setName(id);
        activity.setType(type);
        activity.setWfApplication(application);
        actor.addQmsActivity(activity);
        return activity;
    }

    private static WfApplication form(String id, String name) {
        WfApplication application = new WfApplication();
        application.setId(id);
        application.setName(name);
        // Type 3 marks form applications; design overrides the record application to 0.
        application.setTypeInt(3);
        return application;
    }
}

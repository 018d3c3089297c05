/*
 * Checks the start, save and complete jobs of the server's ProcessInstanceExecutor on one
 * instance. Each job runs on another thread, so await polls the stored instance until the job's
 * effect shows.
 */
package com.briraria.xflow.wfengine.runtime.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briraria.xflow.wfengine.Designs;
import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.persistence.PersistenceService;
import com.briraria.xflow.wfengine.runtime.ProcessInstanceExecutor;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;

import java.util.Collection;
import java.util.function.Predicate;

import org.junit.Test;

/**
 * The executor's jobs, run on the context's thread pool, stored once they ran.
 */
public class ProcessInstanceThreadPoolExecutorTest {

    /** The stored instance once it satisfies done; fails after ten seconds. */
    private static ProcessInstance await(String instanceId, Predicate<ProcessInstance> done) throws InterruptedException {
        // Up to 100 reads with 100 ms between them, about 10 s. A null read counts as not yet
        // stored.
        for (int i = 0; i < 100; i++) {
            ProcessInstance instance = Designs.stored(instanceId);
            if (instance != null && done.test(instance)) {
                return instance;
            }
            Thread.sleep(100);
        }
        fail("the job on " + instanceId + " was not stored");
        // Not reached, since fail throws; it is there only so the method compiles.
        return null;
    }

    private static Collection tasks(ProcessInstance instance) {
        return instance.getTaskMgmtInstance().getTaskInstances();
    }

    @Test
    public void signalCompleteAndSaveJobsAreStoredAfterTheyRan() throws InterruptedException {
        Designs.deploy(Designs.chain("pool", "check", "approve"));
        PersistenceService persistence = Designs.server().getPersistenceService();
        ProcessInstanceExecutor executor = Designs.server().getProcessInstanceExecutor();
        ProcessInstance instance = new ProcessInstance(persistence.getGraphSession().getProcessDefinition("pool"), null, "pooled");
        instance.setInstanceId("pool-1");
        // The start job; it stores pool-1 with a task instance at check.
        executor.excute(instance, persistence);
        // a save commits statement by statement: wait until the task instance is in
        TaskInstance check = (TaskInstance) await("pool-1", stored -> tasks(stored) != null && !tasks(stored).isEmpty())
                .getTaskMgmtInstance().getTaskInstances().iterator().next();
        assertEquals("check", check.getToken().getNode().getName());

        Task draft = new Task();
        draft.setVariable("draft", "saved");
        // The flag is false here and true below, and only after the true run does the test expect
        // the token at approve. Both runs must store the task's variable.
        executor.excute(check, draft, persistence, false);
        await("pool-1", stored -> "saved".equals(stored.getContextInstance().getVariable("draft")));

        Task done = new Task();
        done.setVariable("done", "yes");
        // Completing the check task; the await waits for both the variable and the move to
        // approve.
        executor.excute(check, done, persistence, true);
        await("pool-1", stored -> "yes".equals(stored.getContextInstance().getVariable("done"))
                && "approve".equals(stored.getRootToken().getNode().getName()));
    }
}

/*
 * Runs process signals and task completion or saving on a Spring TaskExecutor, so each excute call
 * returns once the work is queued. Each call wraps its arguments in a Runnable job that performs
 * one persistence action. The job asks the persistence service for a graph session when it runs on
 * the worker thread, not when it is queued. The task executor must be injected before any excute
 * call.
 */
package com.briraria.xflow.wfengine.runtime.spring;

import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.persistence.GraphSession;
import com.briraria.xflow.wfengine.persistence.PersistenceService;
import com.briraria.xflow.wfengine.runtime.ProcessInstanceExecutor;
import com.briraria.xflow.wfengine.task.exe.Task;
import com.briraria.xflow.wfengine.task.exe.TaskInstance;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.task.TaskExecutor;

public class ProcessInstanceThreadPoolExecutor implements ProcessInstanceExecutor {

    private Log logger = LogFactory.getLog(ProcessInstanceThreadPoolExecutor.class);

    private TaskExecutor taskExecutor;

    public ProcessInstanceThreadPoolExecutor() {
    }
    
    public void excute(ProcessInstance processInstance, PersistenceService persistenceService) {
        this.taskExecutor.execute(new ExcuteProcessInstanceJob(processInstance,persistenceService));
    }
    /**
     * When isComplete is true the queued job ends the task; when false it only stores it. In both
     * cases only the task instance's id and the task reach the graph session.
     */
    public void excute(TaskInstance taskInstance, Task task, PersistenceService persistenceService, boolean isComplete) {
        if(isComplete){
            this.taskExecutor.execute(new CompleteTaskInstanceJob(taskInstance,task,persistenceService));
        }else{
            this.taskExecutor.execute(new SaveTaskInstanceJob(taskInstance,task,persistenceService));
        }
    }
    
    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    class ExcuteProcessInstanceJob implements Runnable {
        
        private ProcessInstance processInstance;
        private PersistenceService persistenceService;
        public ExcuteProcessInstanceJob(ProcessInstance processInstance,PersistenceService persistenceService) {
            this.persistenceService = persistenceService;
            this.processInstance = processInstance;
        }
        
        /**
         * signal moves the instance on before save, so the stored state is the one after the step;
         * if signal throws, save is skipped.
         */
        public void run() {
            GraphSession newGraphSession = persistenceService.getGraphSession();
            this.processInstance.signal();
            newGraphSession.save(this.processInstance);
        }
    }
    class CompleteTaskInstanceJob implements Runnable {
        
        private TaskInstance taskInstance;
        private Task task;
        private PersistenceService persistenceService;
        public CompleteTaskInstanceJob(TaskInstance taskInstance,Task task,PersistenceService persistenceService) {
            this.persistenceService = persistenceService;
            this.taskInstance = taskInstance;
            this.task = task;
        }
        
        public void run() {
            GraphSession newGraphSession = persistenceService.getGraphSession();
            // The task instance contributes only its id; ending the task is left entirely to the
            // graph session.
            newGraphSession.endTask(taskInstance.getId(),task); 
        }
    }
    class SaveTaskInstanceJob implements Runnable {
        
        private TaskInstance taskInstance;
        private Task task;
        private PersistenceService persistenceService;
        public SaveTaskInstanceJob(TaskInstance taskInstance,Task task,PersistenceService persistenceService) {
            this.persistenceService = persistenceService;
            this.taskInstance = taskInstance;
            this.task = task;
        }
        
        public void run() {
            GraphSession newGraphSession = persistenceService.getGraphSession();
            // Same lookup as the completion job, but it stores the task without ending it.
            newGraphSession.saveTask(taskInstance.getId(),task); 
        }
    }
}

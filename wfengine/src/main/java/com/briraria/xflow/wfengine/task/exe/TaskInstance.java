package com.briraria.xflow.wfengine.task.exe;

import com.briraria.xflow.wfengine.graph.exe.ProcessInstance;
import com.briraria.xflow.wfengine.graph.exe.Token;
import com.briraria.xflow.wfengine.graph.node.Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A task a task node creates for its token. start is the time a user took it (null while nobody
 * has), end the time it was completed.
 */
public class TaskInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private Token token;
    private Date create;
    private Date start;
    private Date end;
    private String userId;
    private String actorName;
    private String actorType;
    private Application application;

    public TaskInstance() {
    }

    public TaskInstance(String name) {
        this.name = name;
    }

    public void create() {
        create = new Date();
    }

    /**
     * The task the user works on, with the process instance's current variables.
     */
    public Collection<Task> getTask() {
        ProcessInstance processInstance = token.getProcessInstance();
        Task task = new Task();
        task.setInstanceId(id);
        task.setName(name);
        task.setProcessInstanceId(processInstance.getInstanceId());
        task.setSubject(processInstance.getSubject());
        task.getVariables().putAll(processInstance.getContextInstance().getVariables());
        List<Task> tasks = new ArrayList<Task>();
        tasks.add(task);
        return tasks;
    }

    /**
     * Stores what the task carries in the process instance.
     */
    public void save(Task task) {
        token.getProcessInstance().getContextInstance().addVariables(task.getVariables());
    }

    /**
     * Stores what the task carries, ends the task and moves its token on.
     */
    public void end(Task task) {
        save(task);
        end = new Date();
        token.signal();
    }

    public boolean hasEnded() {
        return end != null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public Date getCreate() {
        return create;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getActorType() {
        return actorType;
    }

    public void setActorType(String actorType) {
        this.actorType = actorType;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}

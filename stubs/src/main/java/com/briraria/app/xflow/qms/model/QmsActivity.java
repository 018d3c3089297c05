/*
 * Design activity with plain field accessors; addTransition creates a WfTransition from this
 * activity to the target with the given condition, adds it to the outgoing set and returns it, so
 * transitions exist only on their source.
 */
package com.briraria.app.xflow.qms.model;

import com.briraria.app.xflow.qms.model.product.StartModule;
import com.briraria.app.xflow.qms.model.product.StartProduct;
import com.briraria.app.xflow.qms.model.product.WfApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the platform's design activity. Type 0 start, 2 join, 4 application or
 * sub-procedure, 5 end.
 */
public class QmsActivity {
    private String id;
    private String name;
    private int type;
    private WfApplication wfApplication;
    /** A linked sub-procedure. */
    private WfProcedure wfProcedure;
    /** The owning actor. */
    private QmsActor actor;
    private String template;
    private String handleAction;
    private int startForm;
    private StartProduct startProduct;
    private StartModule startModule;
    private String startMenuName;
    private Set<WfTransition> wfTransitionsBysource = new HashSet<WfTransition>();

    /** Adds a transition leaving this activity for the target and returns it. */
    public WfTransition addTransition(QmsActivity target, String condition) {
        WfTransition transition = new WfTransition();
        transition.setSource(this);
        transition.setTarget(target);
        transition.setCondition(condition);
        wfTransitionsBysource.add(transition);
        return transition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public WfApplication getWfApplication() {
        return wfApplication;
    }

    public void setWfApplication(WfApplication wfApplication) {
        this.wfApplication = wfApplication;
    }

    public WfProcedure getWfProcedure() {
        return wfProcedure;
    }

    public void setWfProcedure(WfProcedure wfProcedure) {
        this.wfProcedure = wfProcedure;
    }

    public QmsActor getActor() {
        return actor;
    }

    public void setActor(QmsActor actor) {
        this.actor = actor;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getHandleAction() {
        return handleAction;
    }

    public void setHandleAction(String handleAction) {
        this.handleAction = handleAction;
    }

    public int getStartForm() {
        return startForm;
    }

    public void setStartForm(int startForm) {
        this.startForm = startForm;
    }

    public StartProduct getStartProduct() {
        return startProduct;
    }

    public void setStartProduct(StartProduct startProduct) {
        this.startProduct = startProduct;
    }

    public StartModule getStartModule() {
        return startModule;
    }

    public void setStartModule(StartModule startModule) {
        this.startModule = startModule;
    }

    public String getStartMenuName() {
        return startMenuName;
    }

    public void setStartMenuName(String startMenuName) {
        this.startMenuName = startMenuName;
    }

    public Set<WfTransition> getWfTransitionsBysource() {
        return wfTransitionsBysource;
    }

    public void setWfTransitionsBysource(Set<WfTransition> wfTransitionsBysource) {
        this.wfTransitionsBysource = wfTransitionsBysource;
    }
}

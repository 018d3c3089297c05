package com.briraria.app.xflow.qms.model.product;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the platform's application an activity runs. Type 0 action (mapName: class),
 * 1 task (mapName: view class), 3 form task.
 */
public class WfApplication {
    private String id;
    private String name;
    private int typeInt;
    private String mapName;
    private boolean need2Assigne;
    private boolean compoundApplication;
    private Set<WfParameter> inputWfParameters = new HashSet<WfParameter>();
    private Set<WfParameter> outputWfParameters = new HashSet<WfParameter>();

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

    public int getTypeInt() {
        return typeInt;
    }

    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public boolean isNeed2Assigne() {
        return need2Assigne;
    }

    public void setNeed2Assigne(boolean need2Assigne) {
        this.need2Assigne = need2Assigne;
    }

    public boolean isCompoundApplication() {
        return compoundApplication;
    }

    public void setCompoundApplication(boolean compoundApplication) {
        this.compoundApplication = compoundApplication;
    }

    public Set<WfParameter> getInputWfParameters() {
        return inputWfParameters;
    }

    public void setInputWfParameters(Set<WfParameter> inputWfParameters) {
        this.inputWfParameters = inputWfParameters;
    }

    public Set<WfParameter> getOutputWfParameters() {
        return outputWfParameters;
    }

    public void setOutputWfParameters(Set<WfParameter> outputWfParameters) {
        this.outputWfParameters = outputWfParameters;
    }
}

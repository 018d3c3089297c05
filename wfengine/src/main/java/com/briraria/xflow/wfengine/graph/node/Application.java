/*
 * Definition-time description of an activity's application. It holds an id, a design id, a name,
 * an integer type, a map name and an assignment flag. Two sets of Parameters hold the input and
 * output fields.
 */
package com.briraria.xflow.wfengine.graph.node;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The application of a designed activity: an action class, a task view or a form, with its
 * input and output fields.
 */
public class Application implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String design_id;
    private String name;
    /**
     * Integer type code; this class gives its values no meaning.
     */
    private int typeInt;
    private String mapName;
    private boolean need2Assigne;
    /**
     * Parameter does not override equals, so these hash sets keep every distinct Parameter object,
     * even two that name the same fieldId.
     */
    private Set<Parameter> inputParameters = new HashSet<Parameter>();
    private Set<Parameter> outputParameters = new HashSet<Parameter>();

    public void addInputParameter(Parameter parameter) {
        inputParameters.add(parameter);
    }

    /**
     * Output counterpart of addInputParameter.
     */
    public void addOutPutParameter(Parameter parameter) {
        outputParameters.add(parameter);
    }

    public String getId() {
        return id;
    }

    public String getDesign_id() {
        return design_id;
    }

    public void setDesign_id(String design_id) {
        this.design_id = design_id;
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

    /**
     * Returns the live set, so callers can add or remove entries directly.
     */
    public Set<Parameter> getInputParameters() {
        return inputParameters;
    }

    public Set<Parameter> getOutputParameters() {
        return outputParameters;
    }
}

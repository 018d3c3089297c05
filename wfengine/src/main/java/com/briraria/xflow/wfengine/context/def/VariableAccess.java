/*
 * Pairs a variable name with the name it is mapped to; both fields start null and are plain
 * get/set properties.
 */
package com.briraria.xflow.wfengine.context.def;

public class VariableAccess {
	protected String variableName = null;
	protected String mappedName = null;

	public String getMappedName() {
		return mappedName;
	}
	public void setMappedName(String mappedName) {
		this.mappedName = mappedName;
	}
	public String getVariableName() {
		return variableName;
	}
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}	
}

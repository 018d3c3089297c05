/*
 * Serves fixed lists of variable-name mappings keyed by sub-process name. The map is built on the
 * first lookup and reused after that, and every entry maps a variable to the same name.
 */
package com.briraria.xflow.wfengine.context.def;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableAccessType {

	/**
	 * Null until the first getVariableAccessList call fills it.
	 */
	private static Map<String, List<VariableAccess>> supportSubProcess = null;
	
	/**
	 * Synchronized so the null check and the build run only once, even with concurrent callers; a
	 * name that is not a key returns null, not an empty list.
	 */
	public static synchronized List<VariableAccess> getVariableAccessList(String subName){
		if(supportSubProcess == null){
			initSupportSubProcess();
		}
		
		return supportSubProcess.get(subName);
	}
	
	
	private static void initSupportSubProcess(){
		supportSubProcess = new HashMap<String, List<VariableAccess>>();
		
		List<VariableAccess> list = createSub();
		supportSubProcess.put("备件申领公司审批程序",list);
		
		list = createSubTest();
		supportSubProcess.put("testTask", list);
	}
	
	/**
	 * Three entries, viewclass, formTemplateId and formdata, each mapped to itself.
	 */
	private static List<VariableAccess> createSub(){
		List<VariableAccess> list = new ArrayList<VariableAccess>();
		
		VariableAccess variableAccess = new VariableAccess();
		variableAccess.setVariableName("viewclass");
		variableAccess.setMappedName("viewclass");
		list.add(variableAccess);

		variableAccess = new VariableAccess();
		variableAccess.setVariableName("formTemplateId");
		variableAccess.setMappedName("formTemplateId");
		list.add(variableAccess);		
		
		variableAccess = new VariableAccess();
		variableAccess.setVariableName("formdata");
		variableAccess.setMappedName("formdata");
		list.add(variableAccess);
		
		
		
		return list;
	}
	
	/**
	 * One entry, testString, mapped to itself.
	 */
	private static List<VariableAccess> createSubTest(){
		List<VariableAccess> list = new ArrayList<VariableAccess>();
		
		VariableAccess variableAccess = new VariableAccess();
		variableAccess.setVariableName("testString");
		variableAccess.setMappedName("testString");
		list.add(variableAccess);
				
		return list;
	}	
}

/*
 * Module definition whose createInstance returns a new ContextInstance on every call, so no
 * instance state is held in the definition.
 */
package com.briraria.xflow.wfengine.context.def;

import com.briraria.xflow.wfengine.context.exe.ContextInstance;
import com.briraria.xflow.wfengine.module.def.ModuleDefinition;
import com.briraria.xflow.wfengine.module.exe.ModuleInstance;

public class ContextDefinition extends ModuleDefinition{

	private static final long serialVersionUID = -9045150286090749384L;

	@Override
	public ModuleInstance createInstance() {
		return new ContextInstance();
	}
	
}

package com.briraria.xflow.wfengine.context.exe;

import java.io.Serializable;

/**
 * matches a java type and decides if that type is manageable by persistence storage.
 * 
 */
public interface VariableTypeMatcher extends Serializable {

  /**
   * True when values of this class can be handled by this variable type.
   */
  boolean matches(Class type);
}

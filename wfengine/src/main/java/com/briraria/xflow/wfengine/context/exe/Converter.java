package com.briraria.xflow.wfengine.context.exe;

/**
 * The class is to convert runtime java object to the db object.If want to store the java object to db, 
 * should handle with the object by this class and it's sub-class.
 * 
 */
public interface Converter {

  boolean supports(Object value);

  /**
   * Turns a runtime value into its stored form; revert turns it back.
   */
  Object convert(Object value);

  Object revert(Object value);
}

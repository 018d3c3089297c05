package com.briraria.xflow.wfengine.exception;

/**
 * workflow engine exceptions.
 * Unchecked, so engine methods can throw it without declaring it.
 */
public class WfEngineException extends RuntimeException {

	private static final long serialVersionUID = 3915855062866389756L;

  public WfEngineException() {
    super();
  }

  public WfEngineException(String message, Throwable cause) {
    super(message, cause);
  }

  public WfEngineException(String s) {
    super(s);
  }

  public WfEngineException(Throwable cause) {
    super(cause);
  }

}

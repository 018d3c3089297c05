package com.briraria.xflow.wfengine.util;

import com.briraria.xflow.wfengine.exception.WfEngineException;

/**
 * 工作流引擎 xml 异常
 *
 * Thrown for XML errors; keep the cause when one exists.
 */
public class XmlException extends WfEngineException {
	private static final long serialVersionUID = -3077450493256856308L;

	public XmlException(String message, Throwable cause) {
		super(message, cause);
	}

	public XmlException(String msg) {
		super(msg);
	}
}

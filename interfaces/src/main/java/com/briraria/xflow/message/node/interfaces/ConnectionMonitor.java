/*
 * Defines integer connection status codes and a method reporting the current one.
 */
package com.briraria.xflow.message.node.interfaces;

public interface ConnectionMonitor {
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAIL = -1;
	/**
	 * Timeout is coded as zero.
	 */
	public static final int STATUS_OUTTIME = 0;
	public static final int STATUS_WAIT = 2;
	public static final int STATUS_OVERLOAD = 3;
	
	public int getConnectionStatus();
}

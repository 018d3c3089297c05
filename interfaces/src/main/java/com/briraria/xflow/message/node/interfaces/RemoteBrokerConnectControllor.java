/*
 * Declares opening, closing and reopening a remote JMS broker connection, plus state checks; these
 * three may throw JMSException.
 */
package com.briraria.xflow.message.node.interfaces;

import javax.jms.JMSException;

public interface RemoteBrokerConnectControllor {
	public boolean getConstate();
	public void connect() throws JMSException;
	public void disConnect() throws JMSException;
	public void reConnect() throws JMSException;
	public boolean isValidCenterCon();
}

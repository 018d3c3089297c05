/*
 * Holds one shared ServiceProvider in a static field; getServiceProvider returns null until
 * setServiceProvider is called.
 */
package com.briraria.xflow.wfengine.action;

public class ServiceProviderFactory {
	
	private static ServiceProvider serviceProvider = null;

	public static ServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public static void setServiceProvider(ServiceProvider serviceProvider) {
		ServiceProviderFactory.serviceProvider = serviceProvider;
	}

	

}

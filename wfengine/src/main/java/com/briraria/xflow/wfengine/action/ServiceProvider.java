package com.briraria.xflow.wfengine.action;

/**
 * the interface is to provide the services of outer platform.
 * the service provider should be set with {@link ServiceProviderFactory#setServiceProvider(ServiceProvider)}.
 * 
 */
public interface ServiceProvider {
	
	/**
	 * the method is to get the service by the service name.
	 * @param name the service name.
	 * @return the service with the name.
	 */
	public Object getService(String name);

}

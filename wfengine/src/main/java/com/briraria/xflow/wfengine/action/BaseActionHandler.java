package com.briraria.xflow.wfengine.action;

/**
 * An ActionHandler that reaches the outer platform's services through its ServiceProvider.
 */
public abstract class BaseActionHandler implements ActionHandler {

    private ServiceProvider serviceProvider;

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
}

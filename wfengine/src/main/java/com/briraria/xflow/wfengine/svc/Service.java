package com.briraria.xflow.wfengine.svc;

/**
 * 所有的service的接口
 *
 */
public interface Service {
    /**
     * 关闭服务
     */
    void close();
}

package com.briraria.xflow.wfengine.graph.exe;

/**
 * 流程、活动状态枚举定义
 */
public interface WfStatus {

  /**
   * 未运行到该结点
   */
  int INIT = 0;

  /**
   * 运行至该结点
   */
  int START = 1;

  /**
   * 该结点已完成
   */
  int END = 2;
}

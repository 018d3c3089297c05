/*
 * Shared string constants: the engine's pass-sync id and name keys, plus message property names
 * and the workflow message category.
 */
package com.briraria.xflow.wfengine.util;

public interface ConstantUtil {
    // 工作流引擎的常量
    public static final String PASS_SYN_ID = "passSynId";
    public static final String PASS_SYN_NAME = "passSynName";

    // 消息相关常量
    public static final String MESSAGE_PROP_SUBJECT = "briraria_msg_subject";
    public static final String MESSAGE_PROP_KIND = "briraria_msg_kind";
    public static final String MESSAGE_PROP_EXCHANGE_ID = "briraria_msg_exchangeId";
    public static final String MESSAGE_PROP_TO_NAME = "briraria_msg_to_name";
    /**
     * This is a category value, not a property key like the four above it.
     */
    public static final String MESSAGE_CATEGORY_WORKFLOW = "workflow";
}

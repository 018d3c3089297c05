package com.briraria.xflow.wfengine.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InstanceIdGenerator {
    /**
     * Each ID is 17 digits, from year down to millisecond.
     */
    private static SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * 获取实例ID的生成方法
     */
    public static String generateId() {
        return f.format(new Date());
    }

}

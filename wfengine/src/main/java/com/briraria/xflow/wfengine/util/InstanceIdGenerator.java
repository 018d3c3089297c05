package com.briraria.xflow.wfengine.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InstanceIdGenerator {
    /**
     * Each ID is 17 digits, from year down to millisecond.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * The millisecond of the last ID; an ID asked for within it takes the next one, so no two IDs
     * are the same.
     */
    private static long last;

    /**
     * 获取实例ID的生成方法
     */
    public static synchronized String generateId() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return dateFormat.format(new Date(last));
    }

}

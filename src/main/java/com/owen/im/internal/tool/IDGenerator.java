/*
 * Random UUID text without hyphens, so ids need no clock or counter.
 */
package com.owen.im.internal.tool;

import java.util.UUID;

/**
 * 客户端消息id：32 位小写十六进制
 */
public class IDGenerator {

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

/*
 * Holds one crash record: its times, its description and the thrown exception.
 */
package com.drasano.entity;

public class RecordCrashEntity {
    private String recordTime;//记录时间[标准格式]
    private String recordSimpleTime;//记录时间[精简格式]
    private String content;//日志描述
    private Throwable exception;//异常
}

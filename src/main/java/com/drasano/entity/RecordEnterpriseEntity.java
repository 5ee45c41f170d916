package com.drasano.entity;

/**
 * Every field, including the error code, is held as a String.
 */
public class RecordEnterpriseEntity {
    private String id;//标识
    private String bootInfo;//启动信息
    private String results;//结果
    private String errorInfo;//错误信息
    private String errorCode;//错误码
    private String recordTime;//记录时间[标准格式]
    private String recordSimpleTime;//记录时间[精简格式]
}

package com.drasano.entity;

/**
 * Unlike the other records, this holds no Throwable, only the server and text content.
 */
public class RecordErrorEntity {
    //基本信息
    private String recordTime;//记录时间[标准格式]
    private String recordSimpleTime;//记录时间[精简格式]
    private String curServer;//当前服务器
    private String content;//内容
}

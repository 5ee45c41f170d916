package com.drasano.entity;

/**
 * Like the other records, keeps both time formats plus a tag and server.
 */
public class RecordUploadEntity {
    //基本信息
    private String recordTime;//记录时间[标准格式]
    private String recordSimpleTime;//记录时间[精简格式]
    private String tag;//标签
    private String curServer;//当前服务器
    private String content;//内容
    private Throwable exception;//异常
}

package com.drasano.entity;

/**
 * msg is an Object, so any message type can be stored unchanged.
 */
public class RecordTcpEntity {

    //基本信息
    private String recordTime;//记录时间[标准格式]
    private String recordSimpleTime;//记录时间[精简格式]
    private Object msg;//消息
    private String curServer;//当前服务器
    private String content;//内容
    private Throwable exception;//异常
}

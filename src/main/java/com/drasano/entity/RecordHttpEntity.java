package com.drasano.entity;

/**
 * Holds the headers and the original URL along with the parameters. The exception is kept as a
 * Throwable object.
 */
public class RecordHttpEntity {
    //基本信息
    private String ztid;
    private String requestMethod;//请求方式
    private String recordTime;//记录时间[标准格式]
    private String recordSimpleTime;//记录时间[精简格式]
    private String curServer;//当前服务器
    private String headers;//请求头
    private String requestUrl;//请求原始地址
    private String requestParams;//请求参数
    private String response;//响应数据
    private Throwable exception;//异常
}

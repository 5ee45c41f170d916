package com.drasano.entity;

/**
 * Records an image address and description, with any Throwable kept as an object.
 */
public class RecordImageEntity {
    //基本信息
    private String recordTime;//记录时间[标准格式]
    private String recordSimpleTime;//记录时间[精简格式]
    private String url;//图片地址
    private String desc;//图片描述
    private Throwable exception;//异常
}

/*
 * Holds one HTTP request's log fields on top of the shared LogBaseEntity fields.
 */
package com.drasano.entity;

public class LogHttpEntity extends LogBaseEntity {
    private String ztid;
    private String requestMethod;//请求方式
    private String requestPath;//请求路径
    private String requestParams;//请求参数
    private String response;//响应数据
    private String exception;//异常信息
}

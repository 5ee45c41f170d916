package com.drasano.entity;

/**
 * Fields are protected so that LogHttpEntity and LogNettyEntity can use them directly.
 */
public class LogBaseEntity {
    protected String logContent;//日志内容
    protected String logExtInfo;//拓展信息
    protected String logTag;//日志标签
    protected String logTime;//日志时间
    protected String netIp;//网络ip
    protected String netType;//网络类型
}

/*
 * Adds the connected server's host and port to the base log fields.
 */
package com.drasano.entity;

public class LogNettyEntity extends LogBaseEntity {
    private String currentHost;//当前连接服务器域名
    private int currentPort;//当前连接服务器端口
}

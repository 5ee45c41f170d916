/*
 * Serializable event with public snake_case fields and private call details. With no accessors,
 * the private fields are reachable only through reflection.
 */
package com.owen.im.internal.model.message.call;

import java.io.Serializable;

/**
 * 单聊通话系统消息的附加数据（系统消息 extra 的 JSON）
 */
public class SingleCallEvent implements ICallEvent, Serializable {
    public String state;
    public String from_id;
    public String to_id;
    public String hash;
    private String callId;
    private String initiatorId;
    private int status;
    private int callType;
    private long duration;
}

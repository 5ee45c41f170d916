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

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

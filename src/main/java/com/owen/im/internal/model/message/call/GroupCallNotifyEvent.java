package com.owen.im.internal.model.message.call;

import java.io.Serializable;
import java.util.List;

/**
 * 群通话系统消息的附加数据（系统消息 extra 的 JSON）
 */
public class GroupCallNotifyEvent implements ICallEvent, Serializable {
    public String action;
    public String hash;
    public String chat_id;
    public String user_id;
    private String callId;
    private String roomId;
    private String initiatorId;
    private int status;
    private int callType;
    private long duration;
    private List<CallMemberDTO> roomUsers;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public List<CallMemberDTO> getRoomUsers() {
        return roomUsers;
    }

    public void setRoomUsers(List<CallMemberDTO> roomUsers) {
        this.roomUsers = roomUsers;
    }
}

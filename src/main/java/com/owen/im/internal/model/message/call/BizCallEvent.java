/*
 * Mutable bean for a call event, with a getter and setter for each field. It implements the
 * ICallEvent marker, so it can be passed to AudioAndVideoCallListener, and it is Serializable. The
 * numeric status, callType and chatType codes are stored as given, with no checking.
 */
package com.owen.im.internal.model.message.call;

import java.io.Serializable;
import java.util.List;

/**
 * 音视频通话事件（来自 NetCallMessage），chatType 2 为群通话
 */
public class BizCallEvent implements ICallEvent, Serializable {
    private String initiatorId;
    private String operatorId;
    private String chatId;
    private String callId;
    private String roomId;
    private String token;
    private int status;
    private int callType;
    private long duration;
    private long timeout;
    private int chatType;
    /**
     * Stored by reference: setRoomUsers keeps the caller's list, and getRoomUsers hands that same
     * list back.
     */
    private List<CallMemberDTO> roomUsers;
    /**
     * Also held by reference. Its CallMemberDTO entries compare equal by id alone.
     */
    private List<CallMemberDTO> operatedUsers;

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public List<CallMemberDTO> getRoomUsers() {
        return roomUsers;
    }

    public void setRoomUsers(List<CallMemberDTO> roomUsers) {
        this.roomUsers = roomUsers;
    }

    public List<CallMemberDTO> getOperatedUsers() {
        return operatedUsers;
    }

    public void setOperatedUsers(List<CallMemberDTO> operatedUsers) {
        this.operatedUsers = operatedUsers;
    }
}

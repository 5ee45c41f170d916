/*
 * Carries one call event: who started it and who acted, the chat and room, the status, the mode,
 * the timings and three member lists. getCallStatus and getCallMode are other names for status and
 * callType. When no explicit members are given, the member getters fall back to roomUsers.
 * getMembers returns roomUsers itself, while getMemberList copies roomUsers once into members and
 * keeps that copy.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A call event (message type 20). callType 2 is a video call, 1 a voice call.
 */
public class MsgBizCallContent extends MsgBaseContent {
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
    /**
     * An int flag. When it is 1, getChatType reports 1 whatever chatType holds.
     */
    private int isGroup;
    private List<CallMemberDTO> roomUsers;
    private List<CallMemberDTO> operatedUsers;
    private List<CallMemberDTO> members;
    private String groupId;
    private int chatType;
    private String targetId;

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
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

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Narrows the stored long to an int, so values outside the int range wrap; for example, 2^31
     * becomes -2^31.
     */
    public int getTimeout() {
        return (int) timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public void setRoomUsers(List<CallMemberDTO> roomUsers) {
        this.roomUsers = roomUsers;
    }

    public void setOperatedUsers(List<CallMemberDTO> operatedUsers) {
        this.operatedUsers = operatedUsers;
    }

    public List<CallMemberDTO> getMembers() {
        // Returns roomUsers itself, not a copy, when members is null, so it can return null;
        // getMemberList never does.
        return members != null ? members : roomUsers;
    }

    public void setMembers(List<CallMemberDTO> members) {
        this.members = members;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getChatType() {
        // Example: isGroup 1 with chatType 0 gives 1, and isGroup 0 with chatType 5 gives 5.
        return isGroup == 1 ? 1 : chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getCallStatus() {
        return status;
    }

    public int getCallMode() {
        return callType;
    }

    public boolean isVideo() {
        return callType == 2;
    }

    /**
     * The users this event added or removed.
     */
    public List<CallMemberDTO> getChangedMembers() {
        return operatedUsers;
    }

    /**
     * Everyone in the call; the room's users when no member list came with the event.
     */
    public List<CallMemberDTO> getMemberList() {
        // The first call with members null builds the list, either as a copy of roomUsers or
        // empty. Later calls return that same list, and getMembers returns it too. Edits to the
        // returned list land in members, not in roomUsers. Calling setMembers(null) restarts the
        // fallback.
        if (members == null) {
            members = roomUsers == null ? new ArrayList<>() : new ArrayList<>(roomUsers);
        }
        return members;
    }

    /**
     * Returns the same list as getMemberList, including its lazy creation.
     */
    public List<CallMemberDTO> getGroupMembers() {
        return getMemberList();
    }
}

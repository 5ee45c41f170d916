/*
 * Serializable call event that mixes public snake_case fields with private call fields. There are
 * no accessors, so the private fields can only be filled or read by reflection-based tools such as
 * Gson.
 */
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
}

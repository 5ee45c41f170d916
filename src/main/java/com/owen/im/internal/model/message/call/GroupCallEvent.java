package com.owen.im.internal.model.message.call;

import java.io.Serializable;
import java.util.List;

/**
 * Legacy group call event: action ("leave" …) with the user ids in args or the participants.
 */
public class GroupCallEvent implements ICallEvent, Serializable {
    public String action;
    public List<String> args;
    public List<CallMemberDTO> participants;
    public String hash;
    public String chat_id;
}

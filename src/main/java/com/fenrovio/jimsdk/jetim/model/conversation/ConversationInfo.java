/*
 * Wraps an IM core conversation entity and reads every value from it on each call, keeping no
 * copies, so results follow later changes to the entity. Several getters are aliases: getTarget
 * for getPeer, getDnd and isMute for isDnd, and getUpdateTime for getDialogTime.
 */
package com.fenrovio.jimsdk.jetim.model.conversation;

import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * A conversation of the IM core (ConversationEntity) as the lists read it.
 */
public class ConversationInfo {

    /**
     * The user or group the conversation is with.
     */
    public static class Peer {
        private final String uid;

        Peer(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }

    private final ConversationEntity entity;

    /**
     * The entity must not be null: the constructor accepts null, but every getter dereferences the
     * entity.
     */
    public ConversationInfo(ConversationEntity entity) {
        this.entity = entity;
    }

    /**
     * Builds a new Peer on each call, so two calls give equal uids but distinct objects.
     */
    public Peer getPeer() {
        return new Peer(entity.getPeerUid());
    }

    public Conversation getConversation() {
        return new Conversation(entity.getPeerUid());
    }

    public Peer getTarget() {
        return getPeer();
    }

    public boolean isDnd() {
        return entity.isDnd();
    }

    public boolean getDnd() {
        return entity.isDnd();
    }

    public boolean isMute() {
        return entity.isDnd();
    }

    public long getDialogTime() {
        return entity.getDialogTime();
    }

    public long getUpdateTime() {
        return entity.getDialogTime();
    }

    public boolean isTop() {
        // Pinned means a pinned time above 0; a time of 0 or below counts as not pinned.
        return entity.getPinnedTime() > 0;
    }

    public long getTopTime() {
        return entity.getPinnedTime();
    }

    public int getUnreadCount() {
        return entity.getUnReadCount();
    }

    public int getStatus() {
        return entity.getDelFlag();
    }

    public String getTitle() {
        return entity.getRemark();
    }

    public MsgBean getLastMsg() {
        return entity.getLastMessage();
    }
}

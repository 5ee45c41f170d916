package com.fenrovio.jimsdk.jetim.model.conversation;

/**
 * Identifies a conversation by the peer it is with (a user or a group).
 */
public class Conversation {
    private final String conversationId;

    public Conversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}

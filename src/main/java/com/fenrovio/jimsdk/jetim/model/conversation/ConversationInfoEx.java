package com.fenrovio.jimsdk.jetim.model.conversation;

public class ConversationInfoEx {
}

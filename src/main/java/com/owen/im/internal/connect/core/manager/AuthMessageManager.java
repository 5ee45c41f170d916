/*
 * Keeps auth messages in a concurrent map keyed by msgId for later lookup; adding one with an
 * existing id replaces the earlier entry, and a null message is ignored.
 */
package com.owen.im.internal.connect.core.manager;

import com.owen.im.proto.message.IMAuthMessage;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class AuthMessageManager {

    public Map<String, IMAuthMessage> messages = new ConcurrentHashMap<>();

    public AuthMessageManager() {

    }

    public void addAuthMessage(IMAuthMessage authMessage) {
        if (authMessage == null) {
            return;
        }
        String msgId = authMessage.getMsgId();
        messages.put(msgId, authMessage);
    }

    public IMAuthMessage getAuthMessage(String msgId) {

        return messages.get(msgId);
    }
}

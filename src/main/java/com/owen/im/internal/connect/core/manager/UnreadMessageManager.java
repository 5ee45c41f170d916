/*
 * Holds messages in a concurrent map and looks them up by id; getMessage returns null when the id
 * is absent.
 */
package com.owen.im.internal.connect.core.manager;

import com.owen.im.proto.message.IMMessage;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class UnreadMessageManager {

    public Map<String, IMMessage> messages = new ConcurrentHashMap<>();

    public UnreadMessageManager() {

    }

    public IMMessage getMessage(String id) {

        return messages.get(id);
    }


}

/*
 * Thread that loads all local conversations and hands them to the callback on this same thread.
 */
package com.owen.im.internal.connect.http.task;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.http.task.callback.ConversationCallback;

import java.util.ArrayList;

/**
 * 读取本地全部会话
 */
public class ConversationGetListTask extends Thread {
    public IMCore imCore;
    public ConversationCallback callback;

    public ConversationGetListTask(IMCore imCore, ConversationCallback callback) {
        this.imCore = imCore;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A closed database gives an empty list rather than null; the callback is called without a
        // null check.
        callback.onConversationsLoaded(imCore.getDbManager().isOpen()
                ? imCore.getDbManager().getSqlConversation().queryAll() : new ArrayList<>());
    }
}

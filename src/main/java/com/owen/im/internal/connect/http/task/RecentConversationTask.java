/*
 * Reads the stored conversation list from the local database and hands it to a listener on the UI
 * thread. No network is used. chatOnly chooses between the chat-only query and the general query,
 * and count is passed to either one as its argument. A null query result becomes an empty list. An
 * exception is reported as a -1 result with an empty list.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.callback.interfaces.ConversationGetListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.logger.SDKLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取本地存储的会话列表
 */
public class RecentConversationTask implements Runnable {

    public IMCore imCore;
    public boolean chatOnly;
    public int count;
    public ConversationGetListener listener;

    public RecentConversationTask(IMCore imCore, boolean chatOnly, int count, ConversationGetListener listener) {
        this.chatOnly = chatOnly;
        this.imCore = imCore;
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void run() {
        SDKLogger.d("拉取本地存储的会话（仅聊天）");
        loadLocal();
    }

    public final void loadLocal() {
        try {
            List<ConversationEntity> conversations;
            if (chatOnly) {
                conversations = imCore.getDbManager().getSqlConversation().queryChatConversations(count);
            } else {
                conversations = imCore.getDbManager().getSqlConversation().queryConversations(count);
            }
            // The first argument passed on success is 0, not the size of the list. Callers tell
            // success from failure by 0 versus -1.
            notifySuccess(0, conversations != null ? conversations : new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
            notifyFail();
        }
    }

    public final void notifyFail() {
        // The listener is called without a null check in both notify methods, so it must be set
        // before run().
        ThreadUtils.runOnUiThread(() -> listener.onResult(-1, new ArrayList<>()));
    }

    /**
     * The parameter count hides the field of the same name; only the passed value reaches the
     * listener.
     */
    public final void notifySuccess(final int count, final List<ConversationEntity> items) {
        ThreadUtils.runOnUiThread(() -> listener.onResult(count, items));
    }


}

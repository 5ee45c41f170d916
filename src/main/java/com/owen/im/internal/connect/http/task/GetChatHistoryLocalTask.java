/*
 * Reads one page of stored chat history before a timestamp, using a group query or a single-chat
 * query, and hands the list to the callback on the main thread.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.callback.interfaces.GetChatHistoryCallback;
import com.owen.im.internal.connect.IMCore;

import java.util.List;

/**
 * 从本地数据库读取聊天历史，并在主线程回调
 */
public class GetChatHistoryLocalTask implements Runnable {

    public IMCore imCore;
    /**
     * Called without a null check, so it must be non-null.
     */
    public GetChatHistoryCallback callback;
    public String chatId;
    public boolean isGroup;
    public long timestamp;

    public GetChatHistoryLocalTask(IMCore imCore, String chatId, boolean isGroup, long timestamp, GetChatHistoryCallback callback) {
        this.imCore = imCore;
        this.chatId = chatId;
        this.isGroup = isGroup;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both queries take the timestamp as the upper bound and the chat id as the conversation
        // key.
        List msgBeans = isGroup ? imCore.getDbManager().queryHistory(timestamp, chatId)
                : imCore.getDbManager().getSqlMessage().getSingleChatBefore(timestamp, chatId);

        ThreadUtils.runOnUiThread(() -> {
            // The false flag is passed on every call made here.
            callback.onResult(msgBeans, isGroup, false);
        });
    }
}

/*
 * Sums the unread counts of all unread local conversations, skipping do-not-disturb ones, and
 * posts the total to the listener on the UI thread. A closed database yields 0.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.listener.ConversationGeAllUnReadCountListener;

/**
 * 本地全部会话的未读数之和（免打扰会话不计），在主线程回调
 */
public class ConversationGetAllUnReadCountTask implements Runnable {
    public IMCore imCore;
    public ConversationGeAllUnReadCountListener listener;

    public ConversationGetAllUnReadCountTask(IMCore imCore, ConversationGeAllUnReadCountListener listener) {
        this.imCore = imCore;
        this.listener = listener;
    }

    @Override
    public void run() {
        int count = 0;
        if (imCore.getDbManager().isOpen()) {
            for (ConversationEntity entity : imCore.getDbManager().getSqlConversation().getAllUnReadList()) {
                // For example, counts of 3, 5 and 2 where the 5 is muted give a total of 5.
                if (!entity.isDnd()) {
                    count += entity.getUnReadCount();
                }
            }
        }
        // The count is copied to a final local because the lambda cannot capture the reassigned
        // count.
        final int total = count;
        if (listener != null) {
            ThreadUtils.runOnUiThread(() -> listener.onResult(total));
        }
    }
}

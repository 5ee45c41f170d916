/*
 * Fetches recent history for each unread conversation, one at a time, on the calling thread.
 */
package com.owen.im.internal.connect.http.task;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;

/**
 * 会话同步后，为有未读的会话拉取最近的历史消息，使会话预览与本地消息一致
 */
public class SyncUnreadConversationPreviewTask implements Runnable {
    public IMCore imCore;

    public SyncUnreadConversationPreviewTask(IMCore imCore) {
        this.imCore = imCore;
    }

    @Override
    public void run() {
        if (!imCore.getDbManager().isOpen()) {
            return;
        }
        for (ConversationEntity entity : imCore.getDbManager().getSqlConversation().getAllUnReadList()) {
            // run() is called directly, so each fetch finishes before the next starts; dialog type
            // 1 is passed as the group flag.
            new GetChatHistoryMessageBackgroundTask(imCore, entity.getPeerUid(), entity.getDialogType() == 1).run();
        }
    }
}

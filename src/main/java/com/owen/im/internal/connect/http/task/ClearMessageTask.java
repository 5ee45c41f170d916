/*
 * Clears one conversation's local messages, then removes its cached attachments, blanks its last
 * message and notifies the conversation listener. Each step after the delete runs only if the
 * delete succeeded. The outcome goes to the optional callback on the UI thread.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;

/**
 * 清空本地聊天记录和附件，会话保留但没有最后消息
 */
public class ClearMessageTask implements Runnable {
    public IMCore imCore;
    public String targetId;
    public int conversationType;
    public DeleteMessageCallback callback;

    public ClearMessageTask(IMCore imCore, String targetId, int conversationType, DeleteMessageCallback callback) {
        this.imCore = imCore;
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A closed database counts as failure, and the && short-circuit keeps the delete from
        // running against it.
        boolean success = imCore.getDbManager().isOpen() && imCore.getDbManager().getSqlMessage().deleteAllMsgByUid(targetId);
        if (success) {
            MessageCacheUtil.deleteAllAttachments(targetId);
        }
        // The conversation row is left in place; only its last message is cleared.
        ConversationEntity entity = success ? imCore.getDbManager().getSqlConversation().getConversation(targetId) : null;
        if (entity != null) {
            imCore.getDbManager().updateConversationLastMessage(entity, null);
            // Event code 3 is the same one the other conversation tasks send after a row changes.
            imCore.getConversationCallback().onConversationChanged(3, entity);
        }
        if (callback != null) {
            ThreadUtils.runOnUiThread(() -> callback.onResult(success));
        }
    }

    public interface DeleteMessageCallback {
        void onResult(boolean success);
    }
}

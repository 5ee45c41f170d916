/*
 * Marks a conversation unread or clears that mark, locally first and then on the server. The
 * entity passed in is changed and saved in place, the listener is told with event 3, and
 * SET_READ_TAG is then posted with the same 1 or 0.
 */
package com.owen.im.internal.connect.http.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.http.api.DialogOperateApi;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.logger.SDKLogger;

/**
 * 会话已读标记（标为未读 1 / 取消 0）：本地保存并通知，再同步到服务端
 */
public class ConversationSetReadTagTask implements Runnable {
    public IMCore imCore;
    public ConversationEntity conversation;
    public int dialogType;
    public boolean readTag;

    public ConversationSetReadTagTask(IMCore imCore, ConversationEntity conversation, int dialogType, boolean readTag) {
        this.imCore = imCore;
        this.conversation = conversation;
        this.dialogType = dialogType;
        this.readTag = readTag;
    }

    @Override
    public void run() {
        // The caller's entity object is mutated, so anyone else holding it sees the new readTag.
        conversation.setReadTag(readTag ? 1 : 0);
        imCore.getDbManager().getSqlConversation().saveConversation(conversation);
        imCore.getConversationCallback().onConversationChanged(3, conversation);
        // A server failure is only logged; the local mark stays and the two sides can differ.
        try {
            HttpClient.request(new DialogOperateApi(DialogOperateApi.SET_READ_TAG).setUserUid(imCore.getToken())
                    .setPeerUid(conversation.getPeerUid()).setDialogType(dialogType).setValue(readTag ? 1 : 0), new TypeToken<Boolean>() {
            });
        } catch (Exception e) {
            SDKLogger.e("设置已读标记失败, peerUid=" + conversation.getPeerUid() + ", e=" + e);
        }
    }
}

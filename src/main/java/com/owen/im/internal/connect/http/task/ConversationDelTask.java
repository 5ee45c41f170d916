/*
 * Deletes a conversation locally first, then on the server. The local row is removed if one
 * exists. The listener then gets the peer uid and the dialog type as a string, and only after that
 * is the DELETE operation posted with the user token.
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
 * 删除会话：删除本地会话行、通知会话监听并通知服务端。fromList：会话列表的删除（true）或隐藏会话（false，退群、解散、删好友），两者都如此
 */
public class ConversationDelTask implements Runnable {
    public IMCore imCore;
    public String peerUid;
    public int dialogType;
    public boolean fromList;

    public ConversationDelTask(IMCore imCore, String peerUid, int dialogType, boolean fromList) {
        this.imCore = imCore;
        this.peerUid = peerUid;
        this.dialogType = dialogType;
        this.fromList = fromList;
    }

    @Override
    public void run() {
        ConversationEntity entity = imCore.getDbManager().getSqlConversation().getConversation(peerUid);
        if (entity != null) {
            imCore.getDbManager().getSqlConversation().deleteConversations(java.util.Collections.singletonList(entity));
        }
        // Listeners are notified even when no local row was found to delete.
        imCore.getConversationCallback().onConversationValueChanged(peerUid, String.valueOf(dialogType));
        // Server failures are only logged; the local delete is not undone and no caller is told.
        try {
            HttpClient.request(new DialogOperateApi(DialogOperateApi.DELETE).setUserUid(imCore.getToken())
                    .setPeerUid(peerUid).setDialogType(dialogType), new TypeToken<Boolean>() {
            });
        } catch (Exception e) {
            SDKLogger.e("删除会话失败, peerUid=" + peerUid + ", e=" + e);
        }
    }
}

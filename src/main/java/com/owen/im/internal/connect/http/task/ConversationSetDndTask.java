/*
 * Turns do-not-disturb on or off for a conversation, server first. SET_DND is posted with value 1
 * or 0. On any exception, the listener gets a failure on the UI thread and the local row is left
 * unchanged. Only after the server call returns is the local flag updated, the conversation
 * listener told with event 3, and success posted.
 */
package com.owen.im.internal.connect.http.task;

import com.owen.im.callback.interfaces.GroupOperateListener;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.http.api.DialogOperateApi;
import com.owen.im.internal.connect.http.exception.FailHttpCodeException;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.logger.SDKLogger;

/**
 * 会话免打扰：服务端保存后更新本地会话
 */
public class ConversationSetDndTask implements Runnable {
    public IMCore imCore;
    public String peerUid;
    public int dialogType;
    public boolean value;
    public GroupOperateListener listener;

    public ConversationSetDndTask(IMCore imCore, String peerUid, int dialogType, boolean value, GroupOperateListener listener) {
        this.imCore = imCore;
        this.peerUid = peerUid;
        this.dialogType = dialogType;
        this.value = value;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            HttpClient.request(new DialogOperateApi(DialogOperateApi.SET_DND).setUserUid(imCore.getToken())
                    .setPeerUid(peerUid).setDialogType(dialogType).setValue(value ? 1 : 0), new TypeToken<Boolean>() {
            });
        } catch (Exception e) {
            SDKLogger.e("ConversationSetDndTask 失败, peerUid=" + peerUid + ", e=" + e);
            // Server rejections keep their own code and message. Any other error becomes code -1
            // with the exception text, or "null" when it has none.
            int code = e instanceof FailHttpCodeException ? ((FailHttpCodeException) e).getCode() : -1;
            String msg = e instanceof FailHttpCodeException ? ((FailHttpCodeException) e).getMsg() : String.valueOf(e.getMessage());
            if (listener != null) {
                ThreadUtils.runOnUiThread(() -> listener.onFail(code, msg));
            }
            return;
        }
        // updateDnd returns null when no local row exists; the server change still stands and
        // success is still reported.
        ConversationEntity entity = imCore.getDbManager().getSqlConversation().updateDnd(peerUid, value);
        if (entity != null) {
            imCore.getConversationCallback().onConversationChanged(3, entity);
        }
        if (listener != null) {
            ThreadUtils.runOnUiThread(() -> listener.onSuccess());
        }
    }
}

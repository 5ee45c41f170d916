/*
 * Posts a conversation draft to the server as UPDATE_DRAFT, with dialog type 0 for single chats
 * and 1 otherwise, and the draft text as the value. It touches no local data and reports to no
 * callback.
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
 * 本地没有会话时把草稿存到服务端（会话列表同步时带回）
 */
public class UpdateDraftTask implements Runnable {
    public IMCore imCore;
    public String peerUid;
    public String draft;
    public boolean single;

    public UpdateDraftTask(IMCore imCore, String peerUid, String draft, boolean single) {
        this.imCore = imCore;
        this.peerUid = peerUid;
        this.draft = draft;
        this.single = single;
    }

    @Override
    public void run() {
        try {
            HttpClient.request(new DialogOperateApi(DialogOperateApi.UPDATE_DRAFT).setUserUid(imCore.getToken())
                    .setPeerUid(peerUid).setDialogType(single ? 0 : 1).setValue(draft), new TypeToken<Boolean>() {
            });
        } catch (Exception e) {
            // Failures are only logged; the caller is not told and the request is not retried.
            SDKLogger.e("保存草稿失败, peerUid=" + peerUid + ", e=" + e);
        }
    }
}

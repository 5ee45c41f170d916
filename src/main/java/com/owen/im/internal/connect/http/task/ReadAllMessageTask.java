/*
 * Marks every message as read on the server, then clears the unread state of every locally stored
 * conversation and reports each change. run() sends one request for the current token. Only a
 * non-empty response string counts as success: it triggers the local reset loop. An empty response
 * or any exception calls the optional fail listener on the UI thread.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.http.api.ReadAllMessageApi;
import com.owen.im.internal.connect.http.request.HttpClient;

import java.util.List;

/**
 * 全部设置为已读状态,需要更新会话
 */
public class ReadAllMessageTask implements Runnable {

    public IMCore imCore;
    public ReadFailListener failListener;

    public ReadAllMessageTask(IMCore imCore, ReadFailListener failListener) {
        this.imCore = imCore;
        this.failListener = failListener;
    }

    @Override
    public void run() {
        try {
            ReadAllMessageApi readAllMessageApi = new ReadAllMessageApi();
            readAllMessageApi.setUserUid(imCore.getToken());
            String resp = HttpClient.request(readAllMessageApi, new TypeToken<String>() {
            });
            // An empty response string is treated as failure, so local counts are only cleared
            // after the server has answered.
            if (!TextUtils.isEmpty(resp)) {
                //刷新列表
                List<ConversationEntity> conversationEntities = imCore.getDbManager().getSqlConversation().queryAll();
                for (ConversationEntity conversationEntity : conversationEntities) {
                    // The reset is applied by peer uid. A null return means no row was updated,
                    // and that conversation is skipped without any callback.
                    ConversationEntity upConversationEntity = imCore.getDbManager().getSqlConversation().resetUnReadMsgNum(conversationEntity.getPeerUid(), 0);
                    if (upConversationEntity != null) {
                        // Read tag and count are also zeroed on the returned object so the entity
                        // passed to the callback matches the database.
                        upConversationEntity.setReadTag(0);
                        upConversationEntity.setUnReadCount(0);

                        // This refreshes the conversation's last message before it is reported, so
                        // the callback carries current preview data.
                        imCore.getDbManager().refreshLastMessageFromDb(upConversationEntity);

                        // One change event is sent per conversation; 1 is passed as the change
                        // kind for every one.
                        imCore.getConversationCallback().onConversationChanged(1, upConversationEntity);
                    }
                }
            } else {
                if (failListener != null) {
                    ThreadUtils.runOnUiThread(() -> failListener.onFail());
                }
            }
        } catch (Exception e) {
            // A failure part-way through the loop still reaches this branch, so some conversations
            // may already be reset when the fail listener runs.
            if (failListener != null) {
                ThreadUtils.runOnUiThread(() -> failListener.onFail());
            }
        }
    }


    public interface ReadFailListener {
        void onFail();
    }
}

/*
 * Deletes a batch of messages from one conversation, removing some only locally and others through
 * a server request, then reports which ones were deleted. Messages whose send status is 1 or -1
 * are dropped from the database and file cache straight away. Messages that have a server id are
 * grouped into one delete request, and only the ids the server confirms are removed locally. The
 * listener receives the combined success list with true, or null with false when nothing was
 * deleted.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.callback.interfaces.MessageDeleteListener;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.api.MessageDeleteApi;
import com.owen.im.internal.connect.http.request.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除消息任务
 */
public class SendDeleteMultiTask implements Runnable {

    public IMCore imCore;
    /**
     * The constructor copies the caller's list into this one, so later changes to the caller's
     * list do not affect this task.
     */
    public List<MsgBean> messages = new ArrayList<>();
    public boolean deleteForAll;
    public MessageDeleteListener listener;
    public String targetId;
    public String chatType;

    public SendDeleteMultiTask(IMCore imCore, List<MsgBean> messages, boolean deleteForAll, MessageDeleteListener listener) {
        this.imCore = imCore;
        this.messages.addAll(messages);
        // The conversation target and chat type are both taken from the first message, so every
        // message in the batch is assumed to belong to that conversation.
        if (!messages.isEmpty() && messages.get(0) != null) {
            this.targetId = messages.get(0).getTargetId();
            this.chatType = String.valueOf(messages.get(0).getMessage_mode());
        }
        this.deleteForAll = deleteForAll;
        this.listener = listener;
    }

    @Override
    public void run() {
        // An empty batch reports failure without calling the server.
        if (messages == null || messages.isEmpty()) {
            notifyResult(null, false);
            return;
        }
        //返回成功的数据
        List<MsgBean> successMessages = new ArrayList<>();
        //sMsgId
        List<String> needDeleteMsgIdList = new ArrayList<>();
        List<MsgBean> needDeleteMessages = new ArrayList<>();
        for (MsgBean message : messages) {
            // A message without a client sequence cannot be addressed in the database, so it is
            // skipped and left out of the result.
            if (TextUtils.isEmpty(message.getClientSeq())) {
                continue;
            }
            // Send status 1 or -1 goes through the forced local delete and never reaches the
            // server request.
            if (message.getSendStatus() == 1 || message.getSendStatus() == -1) {
                // 本地删除即可
                imCore.getDbManager().getSqlMessage().deleteMsgByUidForce(targetId, message.getClientSeq());
                MessageCacheUtil.deleteMessageFiles(targetId, message, imCore);
                successMessages.add(message);
                //就不走删除接口了
                continue;
            }
            // A message without a server id cannot be deleted remotely, so it is skipped and not
            // reported.
            if (TextUtils.isEmpty(message.getsMsgId())) {
                continue;
            }
            needDeleteMessages.add(message);
            // The two lists are filled together, so the same index finds a message and its server
            // id in the response loop below.
            needDeleteMsgIdList.add(message.getsMsgId());
        }

        // The request is sent even when no server ids were collected, for example when every
        // message was local-only.
        MessageDeleteApi messageDeleteApi = new MessageDeleteApi()
                .setUserUid(imCore.getToken())
                .setChatType(chatType)
                .setReceiveId(targetId)
                .setOperationStatus(deleteForAll ? 2 : 1)
                .setsMsgIdList(needDeleteMsgIdList);
        try {
            MessageDeleteApi.Response resp = HttpClient.request(messageDeleteApi, new TypeToken<MessageDeleteApi.Response>() {
            });

            if (resp != null) {
                if (resp.getDelMsgIdList() != null && !resp.getDelMsgIdList().isEmpty()) {
                    for (String sMsgId : resp.getDelMsgIdList()) {
                        // Ids the server returns that were not in the request have index -1 and
                        // are ignored.
                        int position = needDeleteMsgIdList.indexOf(sMsgId);
                        if (position < 0) {
                            continue;
                        }
                        // For example, with needDeleteMsgIdList [A, B] and a response of [B],
                        // position 1 selects the second collected message, and only that one is
                        // removed.
                        MsgBean msgBean = needDeleteMessages.get(position);
                        // Server-confirmed deletes use deleteMsgByUid, unlike the forced local
                        // deletes above.
                        imCore.getDbManager().getSqlMessage().deleteMsgByUid(targetId, msgBean.getClientSeq());
                        MessageCacheUtil.deleteMessageFiles(targetId, msgBean, imCore);
                        successMessages.add(msgBean);
                    }
                }
            }
        } catch (Exception e) {
            // A failed request is only printed, so local-only deletions made earlier are still
            // reported as successes.
            e.printStackTrace();
        }

        // The result is true when at least one message was deleted. With three messages where one
        // is local-only and the server confirms one of the other two, the listener receives those
        // two with true.
        if (successMessages.isEmpty()) {
            notifyResult(null, false);
        } else {
            notifyResult(successMessages, true);
        }
    }

    public final void notifyResult(final List<MsgBean> list, final boolean status) {
        if (listener != null) {
            ThreadUtils.runOnUiThread(() -> listener.onResult(list, status));
        }
    }
}

/*
 * Pages through the server's conversation list, starting from a sync time stored in SDKSPUtils,
 * and writes each page into the local database. Each page goes through processConversationList,
 * which calls resolveLastMessage per conversation to pick its last message. It then splits the
 * rows into conversations to store and conversations the server has flagged for deletion. Stored
 * rows are reported through onConversationsLoaded and deleted ones through onConversationsUpdated.
 * After a short final page, the current time is saved as the next sync point and an unread-preview
 * sync task is queued on ThreadManager.
 */
package com.owen.im.internal.connect.http.task;

import android.util.Pair;

import com.blankj.utilcode.util.SDKSPUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.ConversationLastMsgEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.api.ConversationListApi;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.internal.connect.http.task.callback.ConversationCallback;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.logger.SDKLogger;
import com.owen.im.manager.ThreadManager;
import com.owen.im.utils.HistoryMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表同步管理器
 */
public class ConversationSyncTask implements Runnable {
    /**
     * Used for the token, which goes into request parameters and preference keys, and for every
     * database access.
     */
    public IMCore imCore;
    /**
     * May be null; both notify methods skip the call in that case.
     */
    public ConversationCallback callback;

    public ConversationSyncTask(IMCore imCore,ConversationCallback callback) {
        this.imCore = imCore;
        this.callback = callback;
    }

    /**
     * Page size passed by run; fetchConversationPage uses its own parameter of the same name.
     */
    public final int pageSize = 100;

    /**
     * 处理会话列表
     *
     * @return 过滤掉已删除的会话列表
     */
    public final List processConversationList(List conversationEntityList) {
        List<ConversationLastMsgEntity> insertLastMsgList = new ArrayList<>();
        List<ConversationEntity> insertConversationList = new ArrayList<>();
        List<ConversationEntity> deleteConversationList = new ArrayList<>();
        // The raw list is cast element by element, so every item must be a ConversationEntity or
        // the loop throws ClassCastException.
        for (ConversationEntity entity : (List<ConversationEntity>) conversationEntityList) {
            // Resolved before the delete check, so even deleted conversations have their last
            // message fields rewritten and may trigger a database query.
            Pair parseResult = resolveLastMessage(entity, entity.getMessageDialogHistory());
            ConversationLastMsgEntity lastMsgEntity = new ConversationLastMsgEntity();
            if (1 == entity.getDelFlag()) {
                //删除标记的会话，不入库
                deleteConversationList.add(entity);
                // For a deleted group conversation, the per-group preference time under the token
                // plus peer id key is reset to 0.
                if (entity.getDialogType() == 1) {
                    //如果是群聊会话，则重置最后时间为0
                    String lastSyncTimeKey = "GMList_lastTime_" + imCore.getToken() + entity.getPeerUid();
                    SDKSPUtils.getInstance().put(lastSyncTimeKey, 0);
                }
                continue;
            }
            // Without a resolved message, an empty ConversationLastMsgEntity is still saved,
            // carrying only the peer id.
            if (parseResult.second != null) {
                //将最新一条消息转换为会话最后消息实体
                lastMsgEntity = GsonFactory.getSingletonGson().fromJson(
                        GsonFactory.getSingletonGson().toJson(parseResult.second),
                        ConversationLastMsgEntity.class
                );
            }
            lastMsgEntity.setPeerUid((String) parseResult.first);
            insertLastMsgList.add(lastMsgEntity);
            insertConversationList.add(entity);
        }

        if (!insertLastMsgList.isEmpty()) {
            // Both batch writes are skipped on an empty list.
            imCore.getDbManager().getSqlConversationLastMessage().saveAll(insertLastMsgList);
        }
        if (!insertConversationList.isEmpty()) {
            imCore.getDbManager().getSqlConversation().insertConversations(insertConversationList);
        }

        //本地删除服务端标记删除的会话，并通知回调
        imCore.getDbManager().getSqlConversation().deleteConversations(deleteConversationList);
        notifyDeletedConversations(deleteConversationList);
        return insertConversationList;
    }

    public final Pair resolveLastMessage(ConversationEntity entity, FindMessageBean.RowsBean lastMsg) {
        SDKLogger.d("解析会话最新一条消息");
        // A null last message clears the entity's last message and id. A parse failure below
        // returns the same pair but leaves the entity's existing values in place.
        if (lastMsg == null) {
            //服务端会话最新一条返回空，说明用户在其他设备已经清空当前会话记录
            SDKLogger.d("会话没有最新一条消息，认定为用户已在其他设备清空聊天记录");
            entity.setLastMessage(null);
            entity.setLastMsgId(null);
            return new Pair<>(entity.getPeerUid(), null);
        }
        MsgBean myMessage;
        try {
            myMessage = HistoryMessageUtil.parseHistoryMessage(imCore, lastMsg, entity.getPeerUid(), false, 0);
            // Any status other than 1 replaces the server message with the newest message stored
            // locally for this peer, which may itself be null.
            if (myMessage != null && myMessage.getMsgStatus() != 1) {
                //状态不为1时改用数据库中最新一条消息
                myMessage = imCore.getDbManager().queryLastMessage(entity.getPeerUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            myMessage = null;
        }
        if (myMessage == null) {
            return new Pair<>(entity.getPeerUid(), null);
        }
        entity.setLastMessage(myMessage);
        entity.setLastMsgId(myMessage.getsMsgId());
        // Dialog time only moves forward and never to 0. For example, dialog time 1000 and send
        // time 1500 gives 1500; dialog time 2000 stays 2000; a send time of 0 changes nothing.
        if ((0L == entity.getDialogTime() || entity.getDialogTime() < myMessage.getLocalSendTime()) && 0L != myMessage.getLocalSendTime()) {
            entity.setDialogTime(myMessage.getLocalSendTime());
        }
        return new Pair<>(entity.getPeerUid(), myMessage);
    }


    /**
     * 已删除会话回调
     */
    public final void notifyDeletedConversations(List conversationEntity) {
        if (callback != null) {
            callback.onConversationsUpdated(conversationEntity);
        }
    }

    /**
     * 会话列表拉取成功
     */
    public final void notifyConversations(List conversationEntity) {
        if (callback != null) {
            callback.onConversationsLoaded(conversationEntity);
        }
    }

    /**
     * 递归获取会话列表
     * 获取服务端最新的会话列表
     *
     * @param page         当前页码
     * @param pageSize     每页数量
     * @param lastSyncTime 上次同步时间
     */
    public final void fetchConversationPage(int page, int pageSize, long lastSyncTime) {
        ConversationListApi conversationListApi = new ConversationListApi();
        // The start offset is derived from the page: page 3 with page size 100 starts at 200.
        conversationListApi.setUserUid(imCore.getToken())
                .setPageStart((page - 1) * pageSize)
                .setPageNumber(page)
                .setPageSize(pageSize);

        // A stored time of 0 (first sync) leaves the sync time unset on the request.
        if (lastSyncTime > 0) {
            conversationListApi.setLastSyncTime(lastSyncTime);
        }
        TypeToken typeToken = new TypeToken<ConversationListApi.Response>() {
        };
        try {
            SDKLogger.d("开始同步数据");
            ConversationListApi.Response response = (ConversationListApi.Response) HttpClient.request(conversationListApi, typeToken);
            // An empty or missing page ends the recursion silently, with no callback, no saved
            // sync time and no preview task.
            if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                SDKLogger.d("拉取会话列表成功， 页数：" + page + "，分页会话数：" + response.getItems().size());

                notifyConversations(processConversationList(response.getItems()));

                // A page shorter than pageSize counts as the last one. A full page recurses, so
                // each page adds a stack frame on the same thread.
                if (response.getItems() != null && response.getItems().size() < pageSize) {
                    //结束递归
                    String lastSyncTimeKey = "conversation_lastSyncTime_" + imCore.getToken();
                    // The sync time is saved only at this point. After an exception, the next run
                    // reuses the previous time.
                    SDKSPUtils.getInstance().put(lastSyncTimeKey, TimeUtils.currentTimeMillis());
                    SDKLogger.d("拉取会话列表成功，会话总数：" + response.getTotalCount());

                    //同步未读会话预览
                    ThreadManager.getInstance().execute(new SyncUnreadConversationPreviewTask(imCore));
                } else {
                    //继续递归
                    fetchConversationPage(page + 1, pageSize, lastSyncTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKLogger.d("拉取会话列表异常：" + e.toString());
        }
    }

    @Override
    public void run() {
        String lastSyncTimeKey = "conversation_lastSyncTime_" + imCore.getToken();
        // The whole paging recursion runs synchronously on the thread that calls run.
        fetchConversationPage(1, pageSize, SDKSPUtils.getInstance().getLong(lastSyncTimeKey, 0));
    }
}

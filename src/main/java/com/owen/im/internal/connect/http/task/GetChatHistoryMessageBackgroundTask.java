/*
 * Fetches up to five pages of server history for one chat, using the group or single-chat API
 * chosen by isGroup, and passes every row to HistoryMessageUtil.parseHistoryMessage. Paging stops
 * early once a row's message id equals the value OIMCenter.getUserName returns for the chat.
 * notifyHistoryLoaded then reads a time range of local messages and posts it to the chat's history
 * callback on the main thread. refreshConversation reloads the conversation's last message and
 * reports change type 3.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.api.FindGroupMessageApi;
import com.owen.im.internal.connect.http.api.FindSingleMessageApi;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.logger.SDKLogger;
import com.owen.im.utils.HistoryMessageUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 从服务端分页拉取聊天历史消息并入库，完成后回调本地消息
 */
public class GetChatHistoryMessageBackgroundTask implements Runnable {

    public IMCore imCore;
    public String chatId;
    public boolean isGroup;
    /**
     * Used both as the request page size and to compute each page's start offset.
     */
    public int pageSize = 100;

    public GetChatHistoryMessageBackgroundTask(IMCore imCore, String chatId, boolean isGroup) {
        this.imCore = imCore;
        this.chatId = chatId;
        this.isGroup = isGroup;
    }

    /**
     * Re-reads the conversation after refreshLastMessageFromDb so the callback receives the
     * updated row. Nothing happens if the conversation is not stored locally.
     */
    public final void refreshConversation(String chatId) {
        //刷新会话
        ConversationEntity entity = imCore.getDbManager().getSqlConversation().getConversation(chatId);
        if (null != entity) {
            imCore.getDbManager().refreshLastMessageFromDb(entity);
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().getConversation(chatId);
            if (conversationEntity != null && imCore.getConversationCallback() != null) {
                imCore.getConversationCallback().onConversationChanged(
                        3,
                        conversationEntity
                );
            }
        }
    }

    public final void fetchGroupHistory(String groupId, int page) {
        SDKLogger.d("从服务器拉取群聊历史消息");
        FindGroupMessageApi messageApi = new FindGroupMessageApi()
                .setGroupId(groupId)
                .setUserUid(imCore.getToken())
                .setPageSize(pageSize);
        // Page 2 with pageSize 100 starts at offset 100.
        messageApi.setPageNumber(page)
                .setPageStart((page - 1) * pageSize);
        try {
            FindMessageBean findMessageBean = HttpClient.request(messageApi,
                    new TypeToken<FindMessageBean>() {
            });
            if (findMessageBean != null
                    && findMessageBean.getRows() != null
                    && !findMessageBean.getRows().isEmpty()) {

                boolean isCatch = false;
                String minStartMsgId = OIMCenter.getInstance().getUserName(groupId);
                Iterator<FindMessageBean.RowsBean> iterator = findMessageBean.getRows().iterator();
                // After a match the loop still processes the rest of that page; the flag only
                // stops further paging.
                while (iterator.hasNext()) {
                    //找到本地记录的起始消息后不再继续分页
                    FindMessageBean.RowsBean bean = iterator.next();
                    if (bean.getSmsgId().equals(minStartMsgId)) {
                        isCatch = true;
                    }

                    try {
                        MsgBean messageBean = HistoryMessageUtil.parseHistoryMessage(imCore, bean, groupId, true, 0);
                        // A sender not yet in the local member table is added with the nickname
                        // and avatar carried by the message.
                        if (messageBean != null && !imCore.getDbManager().getSqlGroupMember()
                                .isMemberExist(groupId, messageBean.getFromRealUid())) {
                            //群成员中不存在，添加到群成员数据库
                            GroupMember groupMember = new GroupMember();
                            groupMember.setUserUid(messageBean.getFromRealUid());
                            groupMember.setUserNickname(messageBean.getFromNickName());
                            groupMember.setUserAvatar(messageBean.getFromAvatar());
                            imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupId, groupMember, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A match on page 3 reports false, and five pages without a match report true.
                // Earlier pages recurse and report nothing themselves.
                if (page < 5 && !isCatch) {
                    fetchGroupHistory(groupId, page + 1);
                } else {
                    //最多拉取5页
                    notifyHistoryLoaded(page >= 5);
                }
            } else {
                notifyHistoryLoaded(false);
            }
            // Runs once per recursion level as the calls unwind, so a three-page fetch refreshes
            // three times. A failed request skips both the callback and the refresh.
            refreshConversation(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchSingleHistory(String fromUid, int page) {
        SDKLogger.d("从服务器拉取单聊历史消息");
        FindSingleMessageApi messageApi = new FindSingleMessageApi()
                .setFromUid(fromUid)
                .setUserUid(imCore.getToken())
                .setsMsgId("")
                .setPageSize(pageSize);
        messageApi.setPageNumber(page)
                .setPageStart((page - 1) * pageSize);
        try {
            FindMessageBean findMessageBean = HttpClient.request(messageApi, new TypeToken<FindMessageBean>() {
            });
            if (findMessageBean != null && findMessageBean.getRows() != null && !findMessageBean.getRows().isEmpty()) {
                List<FindMessageBean.RowsBean> historyMessageList = findMessageBean.getRows();
                boolean isCatch = false;
                //按分页递归拉取，直到找到本地记录的起始消息
                String minStartMsgId = OIMCenter.getInstance().getUserName(fromUid);
                Iterator<FindMessageBean.RowsBean> iterator = historyMessageList.iterator();
                while (iterator.hasNext()) {
                    FindMessageBean.RowsBean rowsBean = iterator.next();
                    if (rowsBean.getSmsgId().equals(minStartMsgId)) {
                        isCatch = true;
                    }
                    try {
                        // The parsed result is discarded, and no member records are kept for
                        // single chats.
                        HistoryMessageUtil.parseHistoryMessage(imCore, rowsBean, fromUid, true, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (page < 5 && !isCatch) {
                    fetchSingleHistory(fromUid, page + 1);
                } else {
                    notifyHistoryLoaded(page >= 5);
                }
            } else {
                notifyHistoryLoaded(false);
            }
            //刷新会话
            refreshConversation(fromUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回调处理
     *
     * @param needMoreHistory 是否需要加载更多历史消息
     *                        true：分页达到最大页码
     *                        false：不需要加载更多
     */
    public final void notifyHistoryLoaded(boolean needMoreHistory) {
        // The callback is looked up by the chatId field, not by the id the fetch methods received.
        HistoryMessageCallback chatHistoryCallback = OIMCenter.getInstance().getHistoryCallback(chatId);
        Pair messageRange = OIMCenter.getInstance().getMessageRange(chatId);
        // Without a stored range, the callback is never invoked.
        if (messageRange == null) {
            return;
        }
        // A range with no second element starts the query at time 0.
        long startTime = messageRange.second == null ? 0 : ((MsgBean) messageRange.second).getLocalSendTime();
        // The end time is a fixed constant. The last argument is 500 when five pages were fetched
        // without a match, otherwise 0.
        List data = isGroup ? imCore.getDbManager().queryMessagesInRange(startTime, 9999999999999L, chatId, needMoreHistory ? 500 : 0)
                : imCore.getDbManager().queryNewMessages(startTime, 9999999999999L, chatId, needMoreHistory ? 500 : 0);
        ThreadUtils.runOnUiThread(() -> {
            if (chatHistoryCallback != null) {
                // The -1 argument is passed on every update from this task.
                chatHistoryCallback.onUpdate(data, -1);
            }
        });
    }

    @Override
    public void run() {
        // A null or empty chat id makes the task do nothing, so no callback fires.
        if (!TextUtils.isEmpty(chatId)) {
            if (isGroup) {
                fetchGroupHistory(chatId, 1);
            } else {
                fetchSingleHistory(chatId, 1);
            }
        }
    }
}

/*
 * Loads a chat's message history in two stages on a background thread: it first hands the caller a
 * page read from the local database, then pulls server pages for the group or one-to-one chat.
 * Each server page is parsed row by row by HistoryMessageUtil, which also receives the core.
 * Paging continues recursively while pages come back full. At the end, the caller is sent a fresh
 * database slice through onUpdate. The chat page counts as open only while OIMCenter holds a
 * history callback for the chat id, and every network step checks this before continuing.
 */
package com.owen.im.internal.connect.http.task;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as its own Thread, so run() performs database reads, blocking HTTP calls and recursion off
 * the UI thread, and posts each callback through ThreadUtils.runOnUiThread.
 */
public class GetChatHistoryMessageTask extends Thread {
    public IMCore core;
    public String chatId;
    public boolean isGroup;
    /**
     * May be forced to true in run() on a first load; deliverHistory and notifyPageLoaded both
     * branch on it.
     */
    public boolean isRefresh;
    /**
     * Anchor for the local query; when null, deliverHistory queries from time 0.
     */
    public MsgInfoBean startMessage;
    /**
     * Sets both the starting server page number and the row limit of the final database query
     * (totalCount + 48).
     */
    public int totalCount;

    /**
     * Lower bound on the first server page number computed in requestGroupHistory and
     * requestSingleHistory.
     */
    public int minPageCount;

    public GetChatHistoryMessageTask(IMCore imCore, String chatId, boolean isRefresh, boolean isGroup,
                                     MsgInfoBean msgInfoBean, int count, int minPageCount) {
        this.core = imCore;
        this.chatId = chatId;
        this.isGroup = isGroup;
        this.isRefresh = isRefresh;
        this.startMessage = msgInfoBean;
        this.totalCount = count;
        this.minPageCount = minPageCount;
    }


    /**
     * Returns true when no history callback is registered for the chat; both paging methods use
     * this to stop recursing and to stop iterating rows.
     */
    public final boolean isChatPageClosed(String chatId) {
        HistoryMessageCallback callback = OIMCenter.getInstance().getHistoryCallback(chatId);
        if (callback == null) {
            return true;
        }
        return false;
    }

    /**
     * The callback is looked up once here, and that same instance receives every post from this
     * call.
     */
    public final void deliverHistory(boolean isRefresh) {
        HistoryMessageCallback callback = OIMCenter.getInstance().getHistoryCallback(chatId);
        if (callback == null) {
            return;
        }
        long startTime = 0;
        if (startMessage != null) {
            startTime = startMessage.getTime();
        }
        List<MsgBean> msgBeans;
        if (isGroup) {
            // Group and single chats read from different DAO methods, but both take the same
            // refresh flag, anchor time and chat id.
            msgBeans = core.getDbManager().queryMessagesBy(isRefresh, startTime, chatId);
        } else {
            msgBeans = core.getDbManager().getSqlMessage().getSingleChatPage(isRefresh, startTime, chatId);
        }

        // 更新OIMCenter中的消息范围
        if (!msgBeans.isEmpty()) {
            // The last element goes to updateLatestMessage and element 0 to updateEarliestMessage;
            // with a single message, only the latest is updated.
            MsgBean firstMsg = msgBeans.get(msgBeans.size() - 1);
            MsgBean lastMsg = msgBeans.get(0);
            OIMCenter.getInstance().updateLatestMessage(chatId, firstMsg);
            if (msgBeans.size() > 1) {
                OIMCenter.getInstance().updateEarliestMessage(chatId, lastMsg);
            }
        }

        // This chat id always gets onSuccess alone, never onComplete, whatever the refresh mode.
        if ("100003".equals(chatId)) {
            ThreadUtils.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onSuccess(msgBeans, isRefresh);
                }
            });
            return;
        }
        if (isRefresh) {
            // An empty refresh result is followed by onComplete.
            if (msgBeans.isEmpty()) {
                ThreadUtils.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onSuccess(msgBeans, isRefresh);
                        callback.onComplete();
                    }
                });
                return;
            }
            List<MsgBean> filterMsg = new ArrayList<>();
            for (MsgBean msgBean: msgBeans) {
                int type = msgBean.getMessageType();
                // Message types 8, 9 and 100 are left out of the count that decides completion;
                // the list passed to onSuccess is still the unfiltered one.
                if(type != 8
                        && type != 9
                        && type != 100
                ){
                    filterMsg.add(msgBean);
                }
            }
            // onComplete is added only when fewer than 10 messages remain after filtering and at
            // least one was filtered out. Example: 12 rows with 4 of type 8 leave 8, and 8 < 10
            // with 8 != 12, so it completes. 5 ordinary rows leave 5 of 5, so it does not.
            if(filterMsg.size() < 10 && filterMsg.size() != msgBeans.size() ){
                ThreadUtils.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onSuccess(msgBeans, isRefresh);
                        callback.onComplete();
                    }
                });
            }else{
                ThreadUtils.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onSuccess(msgBeans, isRefresh);
                    }
                });
            }
        } else {
            ThreadUtils.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onSuccess(msgBeans, isRefresh);
                }
            });

        }
    }

    /**
     * Starting page = max(ceil(totalCount / pageSize) + 1, minPageCount). Example: totalCount 120,
     * pageSize 50 gives ceil(2.4) + 1 = 4, and max(4, 2) = 4 when minPageCount is 2. A totalCount
     * of 0 gives max(1, minPageCount).
     */
    public final void requestGroupHistory(String groupId, MsgInfoBean messageListBean, int size) {
        int pageSize = size;
        int maxPageNumber = Math.max((int) Math.ceil(1.0f * totalCount / pageSize) + 1,minPageCount);
        requestGroupPage(groupId, messageListBean, pageSize, maxPageNumber);
    }

    /**
     * Fetches one server page and recurses to the next, so call depth grows by one per page
     * fetched.
     */
    public final void requestGroupPage(String groupId, MsgInfoBean messageListBean, int pageSize, int pageNumber) {
        if (isChatPageClosed(groupId)) {
            SDKLogger.d("从服务器拉取群聊历史消息，已经退出当前聊天页面，停止递归");
            return;
        }
        SDKLogger.d("从服务器拉取群聊历史消息，pageSize= " + pageSize + ", pageNumber= " + pageNumber);
        FindGroupMessageApi findMessageApi = new FindGroupMessageApi();
        FindGroupMessageApi findMessageApiResponse =
                findMessageApi.setGroupId(groupId)
                        .setUserUid(core.getToken())
                        .setPageSize(pageSize)
                        .setPageNumber(pageNumber)
                        .setPageStart(0);
        try {
            FindMessageBean response =
                    HttpClient.request(
                            findMessageApiResponse, new TypeToken<FindMessageBean>() {
                            }
                    );

            // An empty or missing page ends paging with a non-refresh local delivery instead of
            // onUpdate.
            if (response == null ||  response.getRows() == null || response.getRows().isEmpty()) {
                deliverHistory(false);
                resetLastMessage(groupId);
                return;
            }
            List<FindMessageBean.RowsBean> rowsBeans =  response.getRows();
            int idCount = 0;
            for (FindMessageBean.RowsBean msgRowsBeans:rowsBeans) {
                // Leaving mid-page returns without notifyPageLoaded or resetLastMessage.
                if (isChatPageClosed(groupId)) {
                    SDKLogger.d("从服务器拉取群聊历史消息，已经退出当前聊天页面，停止遍历");
                    return;
                }
                // Each row has its own try block, so a row that fails to parse is logged and
                // skipped while the rest of the page is still processed.
                try {
                    MsgBean msgBean = HistoryMessageUtil.parseHistoryMessage(core, msgRowsBeans, groupId, true,0);
                    // Counts only rows whose parsed status equals 1; this count drives the paging
                    // decision below.
                    if(msgBean != null && 1 == msgBean.getMsgStatus()){
                        idCount++;
                    }
                    if (msgBean != null){
                        // Senders not yet stored as members of this group are inserted from the
                        // nickname and avatar carried on the message.
                        boolean isExist = core.getDbManager().getSqlGroupMember().isMemberExist(groupId, msgBean.getFromRealUid());
                        if(!isExist){
                            GroupMember groupMember = new GroupMember();
                            groupMember.setUserUid(msgBean.getFromRealUid());
                            groupMember.setUserNickname(msgBean.getFromNickName());
                            groupMember.setUserAvatar(msgBean.getFromAvatar());
                            core.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupId, groupMember, false);
                        }
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    SDKLogger.e("requestGroupMsg  =====  HistoryMessageUtil.handlerMsg   异常原因 :" + e + " 当前消息" + msgRowsBeans);
                }
            }
            // Fetches the next page only when this page was full and not every row had status 1.
            // Example: 50 rows with 30 at status 1 fetches page n+1. 50 rows all at status 1, or
            // fewer than 50 rows, stops and reports page n+1.
            if(rowsBeans.size() >= pageSize && idCount < pageSize){
                requestGroupPage(groupId, messageListBean, pageSize, pageNumber + 1);
            }else{
                notifyPageLoaded(pageNumber + 1);
                resetLastMessage(groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKLogger.e("requestGroupMsg  =====  HistoryMessageUtil.handlerMsg   异常原因 :" + e);
            deliverHistory(false);
            resetLastMessage(groupId);
        }
    }

    /**
     * Same page arithmetic as requestGroupHistory, applied to the one-to-one message API.
     */
    public final void requestSingleHistory(String chatId, MsgInfoBean messageListBean, int size) {
        int pageSize = size;
        int maxPageNumber = Math.max((int) Math.ceil(1.0f * totalCount / pageSize) + 1,minPageCount);
        requestSinglePage(chatId, messageListBean, pageSize, maxPageNumber);
    }

    /**
     * Mirrors requestGroupPage but skips the group-member bookkeeping and queries by the peer's
     * uid.
     */
    public final void requestSinglePage(String chatId, MsgInfoBean messageListBean, int pageSize, int pageNumber) {
        if (isChatPageClosed(chatId)) {
            SDKLogger.d("从服务器拉取单聊历史消息，已经退出当前聊天页面，停止递归");
            return;
        }
        SDKLogger.d("从服务器拉取单聊历史消息，pageSize= " + pageSize + ", pageNumber= " + pageNumber);
        FindSingleMessageApi findMessageApi = new FindSingleMessageApi();
        FindSingleMessageApi findMessageApiResponse =
                findMessageApi
                        .setFromUid(chatId)
                        .setUserUid(core.getToken())
                        .setPageSize(pageSize)
                        .setPageNumber(pageNumber)
                        .setPageStart(0);
        try {
            FindMessageBean response =
                    HttpClient.request(
                            findMessageApiResponse, new TypeToken<FindMessageBean>() {
                            }
                    );

            if (response == null ||  response.getRows() == null || response.getRows().isEmpty()) {
                deliverHistory(false);
                resetLastMessage(chatId);
                return;
            }
            List<FindMessageBean.RowsBean> rowsBeans =  response.getRows();
            int idCount = 0;
            for (FindMessageBean.RowsBean msgRowsBeans:rowsBeans) {
                if (isChatPageClosed(chatId)) {
                    SDKLogger.d("从服务器拉取单聊历史消息，已经退出当前聊天页面，停止遍历");
                    return;
                }

                try {
                    MsgBean msgBean = HistoryMessageUtil.parseHistoryMessage(core, msgRowsBeans, chatId, true,0);
                    if(msgBean != null && 1 == msgBean.getMsgStatus()){
                        idCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKLogger.e("requestSingleMsg  =====  HistoryMessageUtil.handlerMsg   异常原因 :" + e + " 当前消息" + msgRowsBeans);
                }
            }
            // Same stop rule as the group path: continue only on a full page that is not all
            // status 1.
            if(rowsBeans.size() >= pageSize && idCount < pageSize){
                requestSinglePage(chatId, messageListBean, pageSize, pageNumber + 1);
            }else{
                notifyPageLoaded(pageNumber + 1);
                resetLastMessage(chatId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKLogger.e("requestSingleMsg  =====  HistoryMessageUtil.handlerMsg   异常原因 :" + e);
            deliverHistory(false);
            resetLastMessage(chatId);
        }
    }
    /**
     * Recomputes the conversation's last message from the cache after history was written. It does
     * nothing if no conversation row exists, and it logs and swallows any failure so that paging
     * never fails here.
     */
    public final void resetLastMessage(String chatId){
        try {
            ConversationEntity conversationModel = core.getDbManager().getSqlConversation().getConversation(chatId);
            if(conversationModel != null){
                core.getDbManager().refreshLastMessageFromCache(conversationModel);
            }
        }catch (Exception e){
            SDKLogger.e("resetConversationLastMessage error: " + e);
        }
    }
    /**
     * In refresh mode, a missing range or callback still runs the query from time 0. In load-more
     * mode, it returns without querying or posting.
     */
    public final void notifyPageLoaded(int page) {
        long startTime = 0;
        Pair<MsgBean, MsgBean> msgRange = OIMCenter.getInstance().getMessageRange(chatId);
        HistoryMessageCallback callback = OIMCenter.getInstance().getHistoryCallback(chatId);
        if(isRefresh){
            if(msgRange != null && callback != null){
                if(msgRange.second != null){
                    // Both branches start the query at the local send time of the second element
                    // of the stored range.
                    startTime = msgRange.second.getLocalSendTime();
                }
            }
        }else{
            if(msgRange != null && callback != null){
                if(msgRange.second != null){
                    startTime = msgRange.second.getLocalSendTime();
                }
            }else{
                return;
            }
        }
        List<MsgBean> msgBeans;
        if (isGroup) {
            // Reads at most totalCount + 48 messages from startTime up to a fixed upper bound.
            msgBeans = core.getDbManager().queryMessagesInRange(startTime, 9999999999999L, chatId, totalCount + 48);
        } else {
            msgBeans = core.getDbManager().queryNewMessages(startTime, 9999999999999L, chatId, totalCount + 48);
        }

        ThreadUtils.runOnUiThread(() -> {
            if (callback != null) {
                callback.onUpdate(msgBeans, page);
                String msgId = "";
                // Records the sMsgId of the list's last element under the chat id, or an empty
                // string if nothing was read.
                if (msgBeans != null && !msgBeans.isEmpty()) {
                    msgId = msgBeans.get(msgBeans.size() - 1).getsMsgId();
                }
                OIMCenter.getInstance().putUserName(chatId, msgId);
            }
        });
    }

    /**
     * A first open with no anchor is treated as a refresh. The local page is always delivered
     * before any network request, and the server pass always uses a page size of 50.
     */
    @Override
    public void run() {
        //第一次先拉取数据库
        if(!isRefresh && startMessage == null){
            isRefresh = true;
        }
        deliverHistory(isRefresh);
        if (isGroup) {
            requestGroupHistory(chatId, startMessage,50);
        } else {
            requestSingleHistory(chatId, startMessage,50);
        }
    }

    /**
     * Anchor describing where a history load starts; of its fields, this task reads only time.
     */
    public static class MsgInfoBean {
        public int type;
        public long time;
        public String msgId;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }
}

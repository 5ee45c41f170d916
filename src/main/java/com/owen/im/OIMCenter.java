/*
 * Process-wide singleton that keeps three string-keyed maps: each conversation's latest/earliest
 * message pair, each conversation's history callback, and user id to display name. The two update
 * methods each adjust one end of a conversation's range by comparing local send times. The
 * callback and name maps are plain register, lookup and remove stores.
 */
package com.owen.im;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存会话消息范围、历史消息回调和用户名的中心
 */
public class OIMCenter {
    // 存储会话ID和对应的消息范围（最新消息和最早消息）
    public ArrayMap<String, Pair<MsgBean, MsgBean>> messageRanges = new ArrayMap<>();
    // 存储会话ID和对应的历史消息回调函数
    public ArrayMap<String, HistoryMessageCallback> historyCallbacks = new ArrayMap<>();

    /**
     * Created lazily under the class lock; volatile lets other threads see the finished object.
     */
    public volatile static OIMCenter instance;

    public static OIMCenter getInstance() {
        if (instance == null) {
            synchronized (OIMCenter.class) {
                if (instance == null) {
                    instance = new OIMCenter();
                }
            }
        }
        return instance;
    }

    public void registerHistoryCallback(String conversationId, HistoryMessageCallback callback) {
        // A second registration for the same conversation replaces the earlier callback.
        historyCallbacks.put(conversationId, callback);
    }
    /**
     * 根据会话ID获取消息范围（最新消息和最早消息）
     *
     * @param conversationId 会话ID
     * @return Pair<最新消息, 最早消息>，若没有记录则返回null
     */
    public Pair<MsgBean, MsgBean> getMessageRange(String conversationId) {
        return messageRanges.get(conversationId);
    }

    public HistoryMessageCallback getHistoryCallback(String conversationId) {
        return historyCallbacks.get(conversationId);
    }


    /**
     * Unlike the two ArrayMaps, which do no locking of their own, this is a ConcurrentHashMap, so
     * name reads and writes need no external lock.
     */
    public ConcurrentHashMap<String, String> userNames = new ConcurrentHashMap<>();

    public String getUserName(String userId) {
        // A null or empty id, and an id that was never stored, both yield an empty string rather
        // than null.
        if (TextUtils.isEmpty(userId)) return "";
        if (userNames.containsKey(userId)) {
            return userNames.get(userId);
        }
        return "";
    }

    public void unregisterHistoryCallback(String conversationId) {
        historyCallbacks.remove(conversationId);
    }

    public void putUserName(String userId, String userName) {
        // Null or empty values are dropped, so an existing name is never overwritten with a blank
        // one.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
            userNames.put(userId, userName);
        }
    }


    /**
     * 更新指定会话的最新消息
     *
     * @param conversationId 会话ID
     * @param newMessage     新的消息
     */
    public  void updateLatestMessage(String conversationId, MsgBean newMessage) {
        Pair<MsgBean, MsgBean> range = messageRanges.get(conversationId);
        if (range == null) {
            // The first message for a conversation becomes the latest, with no earliest. The
            // method returns without comparing anything.
            range = new Pair<>(newMessage, null);
            messageRanges.put(conversationId, range);
            return;
        }
        MsgBean currentLatest = range.first;
        MsgBean currentEarliest = range.second;
        // 更新最新消息（发送时间较大的消息）
        if (currentLatest == null || currentLatest.getLocalSendTime() < newMessage.getLocalSendTime()) {
            currentLatest = newMessage;
        }
        // 重新组合范围并存储
        messageRanges.put(conversationId, new Pair<>(currentLatest, currentEarliest));
    }

    public void updateEarliestMessage(String conversationId, MsgBean newMessage) {
        Pair<MsgBean, MsgBean> range = messageRanges.get(conversationId);
        if (range == null) {
            // The first message becomes the earliest and the latest is left null, the mirror of
            // updateLatestMessage.
            range = new Pair<>(null, newMessage);
            messageRanges.put(conversationId, range);
            return;
        }
        MsgBean currentLatest = range.first;
        MsgBean currentEarliest = range.second;
        // 更新最早消息（发送时间较小的消息）
        if (currentEarliest == null || currentEarliest.getLocalSendTime() > newMessage.getLocalSendTime()) {
            currentEarliest = newMessage;
        }
        // 重新组合范围并存储
        messageRanges.put(conversationId, new Pair<>(currentLatest, currentEarliest));
    }

}

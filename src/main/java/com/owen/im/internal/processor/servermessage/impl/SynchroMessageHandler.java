/*
 * Applies cross-device synchronization notices from the server to the local conversation store and
 * related caches. onMessage switches on the ordinal of the SynchroMessage type and routes each
 * case to a helper: remark, pinned time, Do Not Disturb, unread count with read markers, or a
 * handler cache flush. Each conversation helper writes through the SQL conversation DAO from
 * IMCore, then passes the returned ConversationEntity to the conversation callback with a change
 * code. The pin and Do Not Disturb helpers first read the stored conversation and skip the write
 * and the callback when the value already matches, so a repeated notice causes no extra callbacks.
 */
package com.owen.im.internal.processor.servermessage.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.SynchroMessage;
import com.owen.im.utils.MMKVUtil;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SynchroMessageHandler implements SystemMessageService {
    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        long sendTime = imMsg.getSendTime();
        SynchroMessage synchroMessage = imMsg.getSynchroMessage();
        String sMsgId = imMsg.getSMsgId();
        if (synchroMessage != null) {
            //Cases are ordinals of SynchroType
            switch (synchroMessage.getSynchroType().ordinal()) {
                case 13:
                    // Content is expected to be a JSON object holding the remark, and contentExt
                    // is passed as the summaryId argument.
                    updateRemark(imCore, synchroMessage.getContent(), synchroMessage.getSessionId(), synchroMessage.getContentExt());
                    break;
                case 12:
                    // Sets the unread count to 1 and records no read tag; case 11 below, when it
                    // has a session, calls the same method with 0.
                    updateReadState(imCore, synchroMessage.getSessionId(), 1);
                    break;
                case 15:
                    validateIds(synchroMessage.getContent(), synchroMessage.getSessionId());
                    break;
                case 18:
                    flushCache(imCore);
                    break;
                case 8:
                    // Pinning stores the send time of this notice as the pinned time; case 9
                    // writes 0 through the same path.
                    updatePinned(imCore, sendTime, synchroMessage.getSessionId());
                    break;
                case 9:
                    updatePinned(imCore, 0, synchroMessage.getSessionId());
                    break;
                case 16:
                    updateDnd(imCore, synchroMessage.getStatus(), synchroMessage.getSessionId());
                    break;
                case 3:
                    validateFriendId(synchroMessage.getContent(), synchroMessage.getSessionId());
                    break;
                case 1:
                    validateSessionId(synchroMessage.getContent(), synchroMessage.getSessionId());
                    break;
                case 4:
                    validateGroupId(synchroMessage.getContent(), synchroMessage.getSessionId());
                    break;
                case 2:
                    validateSign(synchroMessage.getContent(), synchroMessage.getSessionId());
                    break;
                case 0:
                    validateContent(synchroMessage.getContent(), synchroMessage.getSessionId());
                    break;
                case 10:
                    // Resets the unread count to 0 without recording a read tag, and reports the
                    // change with code 2 instead of the code 1 used by updateReadState.
                    markSessionRead(imCore, synchroMessage.getSessionId());
                    break;
                case 11:
                    // without a session: all read on another of the user's devices
                    if (TextUtils.isEmpty(synchroMessage.getSessionId())) {
                        imCore.getEventCallback().onConnected();
                    } else {
                        updateReadState(imCore, synchroMessage.getSessionId(), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void validateIds(String content, String sessionId) {
        if (!TextUtils.isEmpty(content)) {
            TextUtils.isEmpty(sessionId);
        }
    }

    public static void validateContent(String content, String sessionId) {
        TextUtils.isEmpty(content);
    }

    public static void validateSessionId(String content, String sessionId) {
        TextUtils.isEmpty(content);
    }

    public static void flushCache(IMCore imCore) {
        imCore.getHandler().flushCache();
    }

    public static void validateFriendId(String content, String sessionId) {
        TextUtils.isEmpty(content);
    }

    public static void validateGroupId(String content, String sessionId) {
        TextUtils.isEmpty(content);
    }

    public static void validateSign(String content, String sessionId) {
        TextUtils.isEmpty(content);
    }

    public final void notifySessionSync(IMCore imCore, String sessionId) {
        // Change code 1 together with the session id is passed on to the handler.
        imCore.getHandler().notifySession(1, sessionId);
    }

    /**
     * Update remark name
     */
    public final void updateRemark(IMCore imCore, String remark, String sessionId, String summaryId) {
        // Both values must be non-empty. The session notification is sent before parsing, so
        // malformed JSON still notifies but updates nothing. getString throws JSONException when
        // "remark" is missing, and that is caught below. Example: {"remark":"Alice"} gives
        // remarkName "Alice", which is stored with an empty third argument.
        if (!TextUtils.isEmpty(remark) && !TextUtils.isEmpty(sessionId)) {
            notifySessionSync(imCore, sessionId);
            try {
                JSONObject jsonObject = new JSONObject(remark);
                String remarkName = jsonObject.getString("remark");
                ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().updateRemark(sessionId, remarkName, "");
                imCore.getConversationCallback().onConversationChanged(1, conversationEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Update [Do Not Disturb] status
     */
    public final void updateDnd(IMCore imCore, boolean isDnd, String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().getConversation(sessionId);
            if (conversationEntity != null) {
                // Writing and notifying only on a real change keeps a repeated sync notice from
                // firing another callback.
                if (isDnd != conversationEntity.isDnd()) {
                    conversationEntity = imCore.getDbManager().getSqlConversation().updateDnd(sessionId, isDnd);
                    notifyConversationChanged(imCore, conversationEntity);
                }
            }
        }
    }


    /**
     * Mark session as read
     */

    public final void markSessionRead(IMCore imCore, String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            // A null result means no stored conversation matched, so no callback is made.
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().resetUnReadMsgNum(sessionId, 0);
            if (conversationEntity != null) {
                imCore.getConversationCallback().onConversationChanged(2, conversationEntity);
            }
        }
    }

    /**
     * Update unread/read state; for 0 the last message id is stored as read tag
     */
    public final void updateReadState(IMCore imCore, String sessionId, int unReadCount) {
        if (!TextUtils.isEmpty(sessionId)) {
            // resetUnReadMsgNum returns the updated entity, or null when nothing matched; on null
            // nothing is stored and no callback fires.
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().resetUnReadMsgNum(sessionId, unReadCount);
            if (conversationEntity != null) {
                // Only a read-to-zero update records a read tag. Under the MMKV key "readTag" a
                // JSON map from peer uid to last message id is kept. Example: stored {"u1":"m5"}
                // and a conversation with peer u2 whose last message is m9 gives
                // {"u1":"m5","u2":"m9"}. An existing entry for the same peer is overwritten.
                if (unReadCount == 0) {
                    MMKV defMMKV = MMKVUtil.getDefault();
                    String jsonStr = defMMKV.getString("readTag", "");
                    Map<String, String> cacheMap = new HashMap<>();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        // A TypeToken is needed because the Map's generic types are erased at
                        // runtime, so Gson could not infer them from Map.class.
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Gson gson = GsonFactory.getSingletonGson();
                        cacheMap = gson.fromJson(jsonStr, type);
                    }
                    // A missing last message id is stored as an empty string.
                    cacheMap.put(conversationEntity.getPeerUid(), !TextUtils.isEmpty(conversationEntity.getLastMsgId()) ? conversationEntity.getLastMsgId() : "");
                    MMKVUtil.getDefault().putString("readTag", GsonFactory.getSingletonGson().toJson(cacheMap));
                }
                imCore.getConversationCallback().onConversationChanged(1, conversationEntity);
            }
        }
    }

    /**
     * Update pinned time
     */
    public final void updatePinned(IMCore imCore, long pinnedTime, String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().getConversation(sessionId);
            if (conversationEntity != null) {
                // Comparing with the stored value first avoids a needless write and callback.
                if (pinnedTime != conversationEntity.getPinnedTime()) {
                    conversationEntity = imCore.getDbManager().getSqlConversation().updatePinnedTime(sessionId, pinnedTime);
                    notifyConversationChanged(imCore, conversationEntity);
                }
            }
        }
    }

    public final void notifyConversationChanged(IMCore imCore, ConversationEntity conversationEntity) {
        // Pin and Do Not Disturb changes are both reported with change code 3.
        imCore.getConversationCallback().onConversationChanged(3, conversationEntity);
    }

}

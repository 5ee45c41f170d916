/*
 * Handles a recall. A group recall whose ext names a member not stored locally first fetches that
 * member on a secondary pool thread; other recalls are processed inline. Processing marks the
 * recalled message with status 2, deletes its cached files and turns the incoming bean into a type
 * 8 recall notice. If that notice is not older than the conversation's latest message, it then
 * updates the conversation and reports through the event callback.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import android.text.TextUtils;

import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.BackMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.manager.ThreadManager;
import com.owen.im.proto.message.BackDelMessage;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;

/**
 * <p> IM 撤回消息的解析
 */

public class BackMessageParser extends BaseMessageParser {

    /**
     * Does nothing here; member info for recalls is filled later, in handleBackSimple or
     * handleBackWithRefresh, when message_mode is 1.
     */
    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUId) {

    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        String ext = message.getBackDelMessage().getExt();
        // The extra fetch is needed only when all three hold: a group chat, a non-empty ext, and
        // that member missing from the stored group members.
        if (message.getCType() == ChatType.GroupChat && !TextUtils.isEmpty(ext)
                && !imCore.getDbManager().getSqlGroupMember().isMemberExist(msgBean.getTargetId(), ext)) {
            // the member whose message an owner or admin recalls is named from the group's members: one not
            // stored yet is fetched first, beside this thread, which reads the link's replies
            ThreadManager.getSecondaryPool().execute(() -> {
                GroupMsgUtil.storeMissingMember(imCore, msgBean.getTargetId(), ext);
                // Runs only after the store call returns, so the recall is parsed on the pool
                // thread and finishes after parseMessage has returned.
                parseRecall(msgBean, imCore, message);
            });
        } else {
            parseRecall(msgBean, imCore, message);
        }
    }

    private void parseRecall(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        String fromRealUid = message.getFrom();
        String senderId = msgBean.getTargetId();
        boolean isGroupChat = (message.getCType() == ChatType.GroupChat);
        BackDelMessage backDelMessage = message.getBackDelMessage();
        // Read before the status is rewritten below; it is null if the message isn't stored
        // locally, and goes unchanged to file deletion.
        MsgBean targetMsg = imCore.getDbManager().getSqlMessage().getMsgBySMsgId(senderId, backDelMessage.getSMsgId());
        imCore.getDbManager().getSqlMessage().updateMsgStatus(senderId, backDelMessage.getSMsgId(), "", 2);


        MessageCacheUtil.deleteMessageFiles(senderId, targetMsg, imCore);

        // The incoming bean becomes the notice itself, with the serialized recall payload as
        // content before BackMsgContent is built from the bean.
        msgBean.setDisplayType(0);
        msgBean.setMessageType(8);
        msgBean.setSendStatus(4);
        msgBean.setIsRead(1);
        msgBean.setUpload(false);
        msgBean.setUploadFileStatus(1);
        msgBean.setContent(backDelMessage.toByteArray());
        BackMsgContent backMsgContent = BackMsgContent.fromJson(msgBean, imCore.getToken(), imCore);
        msgBean.setBackMsgContent(backMsgContent);
        MsgBean targetBean = imCore.getDbManager().queryLastMessage(senderId);
        // A null BackMsgContent means nothing is stored or reported; one-to-one notices are always
        // stored, group notices only when isShow is true.
        if (backMsgContent != null) {
            if (!isGroupChat) {
                imCore.getDbManager().getSqlMessage().insertMsg(msgBean, msgBean.getTargetId());
            } else if (backMsgContent.isShow()) {
                imCore.getDbManager().getSqlMessage().insertMsg(msgBean, msgBean.getTargetId());
            }

            // Compared against the latest message read before the insert. With none, this stays 0
            // and the notice counts as newest; a stored last message at 1000 and a notice at 900
            // skips the conversation update and all callbacks.
            long targetTimeStamp = 0;
            if(targetBean != null){
                targetTimeStamp = targetBean.getLocalSendTime();
            }
            if(targetTimeStamp <= msgBean.getLocalSendTime()) {
                updateConversationOnBack(msgBean, imCore);
                imCore.getDbManager().getSqlConversation().refreshConversation(msgBean.getTargetId());
                // A backMsgType of 0 or less takes the simple path; a positive one also calls
                // notifyMessage for shown recalls.
                if (msgBean.getBackMsgType() <= 0) {
                    handleBackSimple(msgBean, imCore, message.getTo(), fromRealUid);
                } else {
                    handleBackWithRefresh(msgBean, imCore, message.getTo(), fromRealUid , targetMsg ,senderId);
                }
            }
        }
    }

    public void handleBackWithRefresh(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUId, MsgBean targetMsg, String senderId) {
        if(msgBean.getMessage_mode()==1){
            GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUId);
        }
        // A hidden group recall is only announced: onMessageUpdate would store it.
        if (msgBean.getBackMsgContent().isShow()) {
            imCore.getEventCallback().onMessageUpdate(msgBean);
            notifyMessage(msgBean, imCore);
        } else {
            imCore.getEventCallback().onMessageReceived(msgBean);
        }
    }

    public void handleBackSimple(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUId) {
        if(msgBean.getMessage_mode()==1){
            GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUId);
        }
        // A hidden group recall is only announced: onMessageUpdate would store it.
        if (msgBean.getBackMsgContent().isShow()) {
            imCore.getEventCallback().onMessageUpdate(msgBean);
        } else {
            imCore.getEventCallback().onMessageReceived(msgBean);
        }
    }

    /**
     * Any exception is caught and dropped, and a missing conversation is skipped, so the recall
     * flow always continues.
     */
    public static void updateConversationOnBack(MsgBean msgBean, IMCore imCore) {
        try {
            ConversationEntity entity = imCore.getDbManager().getSqlConversation().getConversation(msgBean.getTargetId());
            if (entity != null) {

                imCore.getDbManager().updateConversationLastMessage(entity, msgBean);
            }
        } catch (Exception ex) {

        }
    }

}

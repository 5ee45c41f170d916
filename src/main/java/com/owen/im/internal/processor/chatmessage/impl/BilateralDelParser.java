/*
 * Handles a two-way delete. It finds the conversation the deleted message belongs to and removes
 * that message by its server id along with its cached files. It then reports a type 9 deletion
 * notice and lowers the conversation's unread count when the removed message still counted as
 * unread.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import android.text.TextUtils;

import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.processor.chatmessage.IMChatMessageParser;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;

public class BilateralDelParser implements IMChatMessageParser {
    @Override
    public void parse(IMChatMessage message, IMCore imCore) {
        String fromRealUid = message.getFrom();
        String senderId = message.getTo();
        boolean youSend = (fromRealUid.equals(imCore.getToken()));
        boolean isGroupChat = (message.getCType() == ChatType.GroupChat);
        if (isGroupChat || youSend) {
            senderId = message.getTo();
            fromRealUid = message.getTo();
        }
        if (!isGroupChat && !youSend) {
            senderId = fromRealUid;
        }

        String sMsgId = message.getBackDelMessage().getSMsgId();
        // An empty server id, or a message not stored locally, makes the handler do nothing: no
        // notice and no count change.
        if (!TextUtils.isEmpty(sMsgId)) {
            //双向删除
            MsgBean targetBean = imCore.getDbManager().getSqlMessage().getMsgBySMsgId(senderId, sMsgId);
            if (targetBean != null) {
                if (imCore.getDbManager().getSqlMessage().deleteMsgBySMsgId(senderId, sMsgId)) {
                    MessageCacheUtil.deleteMessageFiles(fromRealUid, targetBean, imCore);
                    SDKLogger.d("双向删除--删除成功--id:" + senderId + "--SmsgId:" + sMsgId);
                } else {
                    SDKLogger.e("双向删除--删除失败--id:" + senderId + "--SmsgId:" + sMsgId);
                }

                MsgBean msgBean = MsgBean.createBaseSystemMsg(0);
                msgBean.setMessageType(9);
                msgBean.setSendStatus(4);
                msgBean.setsMsgId(sMsgId);
                msgBean.setFromUid(senderId);
                msgBean.setFromRealUid(senderId);
                msgBean.setTargetId(fromRealUid);
                msgBean.setFromRealName(senderId);
                //设置未读数
                imCore.getEventCallback().onMessageUpdate(msgBean);
                ConversationEntity entity = imCore.getDbManager().getSqlConversation().getConversation(fromRealUid);
                if (entity != null) {
                    // Only a message received from someone else with send status other than 4
                    // comes off the count, which never drops below zero; the entity is saved and
                    // reported either way.
                    if (!targetBean.isMeSend
                            && targetBean.getSendStatus() != 4
                            && entity.getUnReadCount() > 0) {

                        entity.setUnReadCount(entity.getUnReadCount() - 1);
                    }

                    imCore.getDbManager().getSqlConversation().saveConversation(entity);
                    imCore.getConversationCallback().onConversationChanged(3, entity);
                }
            }
        }
    }
}

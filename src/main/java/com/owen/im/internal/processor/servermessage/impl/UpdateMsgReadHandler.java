package com.owen.im.internal.processor.servermessage.impl;

import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.UpdateMsgReads;

public class UpdateMsgReadHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        UpdateMsgReads updateMsgReads = imMsg.getUpdateMsgReads();
        //Confirm the uid of the current user
        String uid = imCore.getToken();
        if (updateMsgReads.getRUid().equals(uid)) {
            String from = imMsg.getFrom();
            String msgId = updateMsgReads.getMsgId();
            if (!TextUtils.isEmpty(from)
                    && !TextUtils.isEmpty(msgId)) {
                handleRead(imCore, from, msgId);
            }
        }
    }

    public final void handleRead(IMCore imCore, String from, String msgId) {
        MsgBean msgBean = imCore.getDbManager().getSqlMessage().getMsgBySMsgId(from, msgId);
        if (msgBean != null && msgBean.isMeSend()) {//The peer has read my messages up to this one.
            imCore.getEventCallback().onMessageAck(from, msgId, 0, 0, msgBean.getLocalSendTime());
        } else if (msgBean != null) {//The message exists and was not sent by me.
            // Skipping messages already at status 4 means a repeated receipt causes no second
            // write or callback.
            if (!msgBean.isMeSend() && msgBean.getSendStatus() != 4) {
                imCore.getDbManager().getSqlMessage().updateMsgSendStatusBySMsgId(from, msgId, 4);
                ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().getConversation(from);
                if (conversationEntity != null) {
                    imCore.getDbManager().updateUnread(conversationEntity);
                    imCore.getConversationCallback().onConversationChanged(1, conversationEntity);
                }
            }
        } else {//The message does not exist, only the unread flag will be removed.
            // Without the message, the unread state cannot be recomputed from it, so the whole
            // conversation's unread state is cleared.
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation().getConversation(from);
            if (conversationEntity != null) {
                imCore.getDbManager().clearConversationUnread(conversationEntity);
                imCore.getConversationCallback().onConversationChanged(1, conversationEntity);
            }
        }
    }

}

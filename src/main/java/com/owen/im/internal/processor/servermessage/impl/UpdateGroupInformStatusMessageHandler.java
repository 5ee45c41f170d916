/*
 * Applies a change to a group's inform status. The new flag is stored on the local group, a system
 * notice describing it is built, the conversation is reported as changed with code 3, and the
 * notice is broadcast. Status 1 turns the flag on and selects one message type; any other status
 * turns it off and selects the other. The notice is broadcast but is not inserted into the message
 * table.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.SystemMsgContent;
import com.owen.im.internal.processor.servermessage.impl.base.BaseSystemMessageHandler;
import com.owen.im.proto.message.GroupStatusMessage;
import com.owen.im.proto.message.IMServerMessage;

public class UpdateGroupInformStatusMessageHandler extends BaseSystemMessageHandler {

    @Override
    public void handleMessage(IMServerMessage imMsg, IMCore imCore) {
        GroupStatusMessage groupStatus = imMsg.getGroupStatusMessage();
        String sessionId = groupStatus.getGid();
        // The flag is true only for status 1; every other value stores false.
        imCore.getDbManager().getSqlGroup().updateIsGroupInformStatus(sessionId, groupStatus.getStatus() == 1);
        //Build the system notification
        MsgBean msgBean = MsgBean.createBaseSystemMsg(groupStatus.getStatus() == 1 ? 238 : 2381);
        msgBean.setTargetId(sessionId);
        msgBean.setsMsgId(imMsg.getSMsgId());
        msgBean.setLocalSendTime(imMsg.getSendTime());
        msgBean.setMessage_mode(1);
        SystemMsgContent systemMsgContent = new SystemMsgContent();

        msgBean.setFromUid(groupStatus.getGid());
        msgBean.setFromRealUid(groupStatus.getUid());
        msgBean.setFromRealName(groupStatus.getNick());
        msgBean.setFromNickName(groupStatus.getNick());
        applyFromNickName(msgBean, sessionId, groupStatus.getUid());

        //Save the inform_status
        systemMsgContent.setExtra(groupStatus.getStatus() + "");
        msgBean.setContent(SystemMsgContent.toJson(systemMsgContent));
        msgBean.setSystemMsgContent(systemMsgContent);
        //Update session content
        ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation()
                .getConversation(sessionId);
        imCore.getConversationCallback().onConversationChanged(3, conversationEntity);
        imCore.getHandler().broadcastMessage(msgBean);
    }

}

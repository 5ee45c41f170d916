/*
 * Handles notice that a user account has closed. If the message named by the notice's user id and
 * server message id is found locally, the send listener is told that sending failed, with a
 * SendErrorException labelled "UserAccountClose". Then a system message with empty content is
 * stored in that user's conversation and broadcast. Any exception is caught and printed, so a
 * failure at any step ends handling without propagating out of onMessage.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.core.exception.SendErrorException;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.UserAccountClose;

public class UserAccountCloseMessageHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        //User account closed
        try {
            long sendTime = imMsg.getSendTime();
            UserAccountClose userAccountClose = imMsg.getUserAccountClose();
            String sMsgId = imMsg.getSMsgId();
            // The notice carries its own server message id for the affected message, separate from
            // the id of the notice itself, which is used for the system message below.
            MsgBean msgBean = imCore.getDbManager().getSqlMessage().getMsgBySMsgId(userAccountClose.getUserId(), userAccountClose.getSMsgId());
            if (msgBean != null) {
                imCore.getClient().getSendMessageListener().onSendFailed(msgBean, new SendErrorException("UserAccountClose", false));
            }
            MsgBean sysBean = MsgBean.createBaseSystemMsg(507);
            sysBean.setsMsgId(sMsgId);
            sysBean.setLocalSendTime(sendTime);
            sysBean.setMessage_mode(0);
            sysBean.setContent("");
            sysBean.setTargetId(userAccountClose.getUserId());
            //Store the system notification
            imCore.getDbManager().getSqlMessage().insertMsg(sysBean, userAccountClose.getUserId());
            imCore.getHandler().broadcastMessage(sysBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Handles a group ownership transfer. It builds a group system message, demotes the old owner to
 * role 0 and promotes the new owner to role 2 in the local member table, and decides whether the
 * notice is shown. The message type depends on whether the new owner is the current user, found by
 * comparing the token with the notice's uid; that case also refreshes the conversation when the
 * notice is hidden. A notice is shown only when the stored group's inform status is on and the
 * base class's isVisibleTo accepts the notice's inform switch and uid list. A shown notice is
 * stored, broadcast, reported as a conversation change and dispatched; a hidden one is never
 * inserted.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.SystemMsgContent;
import com.owen.im.internal.processor.servermessage.impl.base.BaseSystemMessageHandler;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.TransferOwnerMessage;

import java.util.ArrayList;
import java.util.List;

public class TransferOwnerMessageHandler extends BaseSystemMessageHandler {

    @Override
    public void handleMessage(IMServerMessage imMsg, IMCore imCore) {
        long sendTime = imMsg.getSendTime();
        TransferOwnerMessage transferOwnerMessage = imMsg.getTransferOwnerMessage();
        String sMsgId = imMsg.getSMsgId();
        boolean refreshConversation;
        MsgBean msgBean;
        // The current user's token is compared with the new owner's uid.
        if (imCore.getToken().equals(transferOwnerMessage.getUid())) {
            msgBean = MsgBean.createBaseSystemMsg(2061);
            refreshConversation = true;
        } else {
            msgBean = MsgBean.createBaseSystemMsg(206);
            refreshConversation = false;
        }
        msgBean.setTargetId(transferOwnerMessage.getGid());
        msgBean.setsMsgId(sMsgId);
        msgBean.setLocalSendTime(sendTime);
        msgBean.setMessage_mode(1);
        SystemMsgContent systemMsgContent = new SystemMsgContent();
        // The sender uid is the group id, while the real sender fields hold the old owner's uid
        // and nickname.
        msgBean.setFromUid(transferOwnerMessage.getGid());
        msgBean.setFromRealUid(transferOwnerMessage.getOldUid());
        msgBean.setFromRealName(transferOwnerMessage.getOldNick());
        msgBean.setFromNickName(transferOwnerMessage.getOldNick());
        applyFromNickName(msgBean, transferOwnerMessage.getGid(), transferOwnerMessage.getOldUid());
        List<SystemMsgContent.UserInfo> operateUsers = new ArrayList<>();
        // The only operated user recorded is the new owner, under the display name chosen by
        // applyRealShowName.
        SystemMsgContent.UserInfo UserInfo = new SystemMsgContent.UserInfo(transferOwnerMessage.getUid(), transferOwnerMessage.getNick());
        applyRealShowName(UserInfo, transferOwnerMessage.getGid(), transferOwnerMessage.getUid());
        operateUsers.add(UserInfo);
        systemMsgContent.setOperatedUsers(operateUsers);
        //Load the local group, or use a placeholder if it is not stored
        GroupEntity groupEntity = imCore.getDbManager().getSqlGroup().getGroup(transferOwnerMessage.getGid());
        if (groupEntity == null) {
            // The placeholder carries only the group id, so later member lookups and writes can
            // still key on getGroupId().
            groupEntity = new GroupEntity();
            groupEntity.setGroupId(transferOwnerMessage.getGid());
        }
        // show stays false unless the group's inform status is on, whatever the inform switch
        // says.
        boolean show = false;
        if (groupEntity.isGroupInformStatus()) {
            show = isVisibleTo(transferOwnerMessage.getInformSwitch(), transferOwnerMessage.getInformUidList());
        }
        systemMsgContent.setNeedDisplay(show);
        msgBean.setContent(SystemMsgContent.toJson(systemMsgContent));
        msgBean.setSystemMsgContent(systemMsgContent);
        //Demote the previous owner and promote the new owner
        GroupMember fromGroupMember = imCore.getDbManager().getSqlGroupMember().getMemberInfo(groupEntity.getGroupId(), transferOwnerMessage.getOldUid());
        // The stored row is updated first, and then updateLocalRole from the base class is given
        // the same group, uid and role.
        fromGroupMember.setRole(0);
        imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupEntity.getGroupId(), fromGroupMember, true);
        updateLocalRole(groupEntity.getGroupId(), transferOwnerMessage.getOldUid(), 0);
        GroupMember toGroupMember = imCore.getDbManager().getSqlGroupMember().getMemberInfo(groupEntity.getGroupId(), transferOwnerMessage.getUid());
        toGroupMember.setRole(2);
        imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupEntity.getGroupId(), toGroupMember, true);
        updateLocalRole(groupEntity.getGroupId(), transferOwnerMessage.getUid(), 2);
        //If the message is to be displayed, store and broadcast it
        if (show) {
            // The message is inserted before it is broadcast and dispatched, so listeners receive
            // a message that is already stored.
            imCore.getDbManager().getSqlMessage().insertMsg(msgBean, groupEntity.getGroupId());
            imCore.getHandler().broadcastMessage(msgBean);
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation()
                    .getConversation(transferOwnerMessage.getGid());
            imCore.getConversationCallback().onConversationChanged(3, conversationEntity);
            imCore.getHandler().dispatchMessage(msgBean, false);
        }
        //If the message is to the current user, update the session content
        if (refreshConversation && !show) {
            ConversationEntity conversationEntity = imCore.getDbManager().getSqlConversation()
                    .getConversation(transferOwnerMessage.getGid());
            imCore.getConversationCallback().onConversationChanged(3, conversationEntity);
            imCore.getHandler().broadcastMessage(msgBean);
        }
    }

}

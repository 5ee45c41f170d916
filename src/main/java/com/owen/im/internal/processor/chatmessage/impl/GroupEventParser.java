package com.owen.im.internal.processor.chatmessage.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.internal.connect.IEventCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.SystemMsgContent;
import com.owen.im.internal.processor.chatmessage.IMChatMessageParser;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.GroupEventMessage;
import com.owen.im.proto.message.GroupEventUser;
import com.owen.im.proto.message.IMChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group event (GroupEventMessage), as TransferOwnerMessageHandler records the owner transfer: a
 * system message of the event's display type as this member sees it, with the operated users and
 * the extra, stored and shown unless the event is hidden. Then the event callback's hook for what
 * changed: added to the group (onError 1), removed from it or the group dissolved (onError 2), its
 * name or avatar (onGroupUpdated), its members (onTokenExpired), its pinned messages
 * (onFriendRequest), members' messages deleted (onConversationsUpdated, or onLogout when they
 * were removed with them).
 */
public class GroupEventParser implements IMChatMessageParser {

    @Override
    public void parse(IMChatMessage message, IMCore imCore) {
        GroupEventMessage event;
        try {
            event = GroupEventMessage.parseFrom(message.getContent());
        } catch (InvalidProtocolBufferException e) {
            SDKLogger.e("群事件解析失败, e= " + e);
            return;
        }
        String groupId = message.getTo();
        String myUid = imCore.getToken();
        IEventCallback callback = imCore.getEventCallback();
        String[] operated = new String[event.getOperatedUsersCount()];
        for (int i = 0; i < operated.length; i++) {
            operated[i] = event.getOperatedUsers(i).getUid();
        }
        if (event.getPinsChanged()) {
            callback.onFriendRequest(groupId);
            return;
        }
        if (event.getHistoryDeleted()) {
            imCore.getDbManager().getSqlMessage().deleteGroupUserMsgForce(groupId, operated);
            callback.onConversationsUpdated(operated);
            return;
        }
        // The group id stands as sender and the member who acted as the real sender.
        MsgBean msgBean = MsgBean.createBaseSystemMsg(0);
        msgBean.setClientSeq(message.getMsgId());
        msgBean.setsMsgId(message.getSMsgId());
        msgBean.setLocalSendTime(message.getSendTime());
        msgBean.setMessage_mode(1);
        msgBean.setTargetId(groupId);
        msgBean.setFromUid(groupId);
        msgBean.setFromRealUid(message.getFrom());
        msgBean.setFromRealName(message.getNick());
        msgBean.setFromNickName(message.getNick());
        msgBean.setFromAvatar(message.getIcon());
        fill(msgBean, event, myUid);
        int type = msgBean.getDisplayType();
        boolean removed = type == 2031 || type == 2041 || type == 205;
        boolean added = type == 2001
                || (type == 200 || type == 215 || type == 2152) && Arrays.asList(operated).contains(myUid);
        GroupEntity group = null;
        if (!removed) {
            // The group's name and avatar as the event leaves them; a group not stored yet is added.
            group = imCore.getDbManager().getSqlGroup().getGroup(groupId);
            if (group == null) {
                group = new GroupEntity();
                group.setGroupId(groupId);
                group.setGroupStatus(1);
            }
            group.setGroupName(event.getGroupName());
            group.setGroupAvatar(event.getGroupAvatar());
            imCore.getDbManager().getSqlGroup().saveGroup(group);
            if (!event.getHidden()) {
                imCore.getDbManager().getSqlMessage().insertMsg(msgBean, groupId);
                imCore.getConversationCallback().onConversationChanged(3,
                        imCore.getDbManager().getSqlConversation().getConversation(groupId));
            }
        }
        imCore.getHandler().broadcastMessage(msgBean);
        if (added) {
            callback.onError(1, groupId);
        } else if (removed) {
            callback.onError(2, groupId);
        }
        switch (type) {
            case 210:
            case 231:
                callback.onGroupUpdated(group);
                break;
            case 2044:
                imCore.getDbManager().getSqlMessage().deleteGroupUserMsgForce(groupId, operated);
                callback.onLogout();
                // and the members changed
            case 203:
            case 204:
            case 211:
            case 2111:
            case 215:
            case 2151:
            case 2152:
                if (!added) {
                    callback.onTokenExpired(groupId);
                }
                break;
        }
    }

    /**
     * The event's display type as this member sees it (the acting member's, an operated user's, else
     * the members') and its SystemMsgContent. A history row of the event reads back the same way; a
     * hidden one is not listed.
     */
    public static void fill(MsgBean msgBean, GroupEventMessage event, String myUid) {
        int type = event.getDisplayType();
        List<SystemMsgContent.UserInfo> users = new ArrayList<>();
        for (GroupEventUser user : event.getOperatedUsersList()) {
            users.add(new SystemMsgContent.UserInfo(user.getUid(), user.getName()));
            if (user.getUid().equals(myUid) && event.getOperatedType() != 0) {
                type = event.getOperatedType();
            }
        }
        if (myUid.equals(msgBean.getFromRealUid()) && event.getOperatorType() != 0) {
            type = event.getOperatorType();
        }
        msgBean.setDisplayType(type);
        msgBean.setExpireTime(event.getExpireTime());
        SystemMsgContent content = new SystemMsgContent();
        content.setOperatedUsers(users);
        content.setExtra(event.getExtra());
        content.setNeedDisplay(!event.getHidden());
        msgBean.setContent(SystemMsgContent.toJson(content));
        msgBean.setSystemMsgContent(content);
        if (event.getHidden()) {
            msgBean.setMsgStatus(0);
        }
    }
}

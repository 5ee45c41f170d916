/*
 * Turns a call signalling message into a stored type 20 call record and a BizCallEvent. Bean
 * fields are filled first, then the event is built, with member lists resolved for group calls,
 * and sent to the call callback. The event is then serialized as the bean's content. The call
 * status finally decides whether the row is inserted and whether it is reported as notifying,
 * silent or updated; chatType 2 marks a group call, any other value one-to-one.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.google.gson.Gson;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.GroupGetMemberInfoTaskSync;
import com.owen.im.internal.model.message.call.BizCallEvent;
import com.owen.im.internal.model.message.call.CallMemberDTO;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.NetCallMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> IM 音视频通话消息的解析
 */

public class NetCallMessageParser extends BaseMessageParser {
    /**
     * Does nothing; sender details for calls are set in fillMessageFields and dispatchGroupCall
     * instead.
     */
    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUId) {

    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        NetCallMessage netCallMessage = message.getNetCallMessage();

        // 1. 前置填充 MsgBean
        fillMessageFields(msgBean, imCore, message, netCallMessage);

        // 2. 构建 BizCallEvent
        BizCallEvent event = buildCallEvent(msgBean, imCore, netCallMessage);

        // 3. 处理 Event 通知
        sendCallEvent(imCore, event, netCallMessage);

        // 4. 设置 Event 到 Msg
        msgBean.setContent(new Gson().toJson(event));
        msgBean.setBizCallEvent(event);

        // 5. 按类型分发处理
        if (netCallMessage.getChatType() == 2) {
            dispatchGroupCall(msgBean, imCore, event, netCallMessage);
        } else {
            dispatchSingleCall(msgBean, imCore, event);
        }
    }
    /**
     * 分发群聊通话逻辑
     */
    public final void dispatchGroupCall(MsgBean msgBean, IMCore imCore, BizCallEvent event, NetCallMessage nc) {
        // Status 1 notifies and inserts, treating me as new only if my token is in the operation
        // list; 11 notifies and inserts; 3, 4, 5, 7, 9, 10 and 12 only go to onMessageUpdate; any
        // other status returns with nothing stored or reported.
        boolean updateConv = false;
        boolean notify;
        boolean newUser;

        switch (event.getStatus()) {
            case 1:
                newUser = nc.getOperationUsersList().contains(imCore.getToken());
                notify = true;
                updateConv = true;
                break;

            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 10:
            case 12:
                notify = false;
                newUser = false;
                break;

            case 11:
                notify = true;
                newUser = false;
                updateConv = true;
                break;

            default:
                return; // 不支持的状态直接返回
        }

        // 发起者不是自己时，发送者信息改为发起者
        if ((event.getStatus() == 1 || event.getStatus() == 11)
                && !imCore.getToken().equals(event.getInitiatorId())) {
            // For statuses 1 and 11 the sender set in fillMessageFields is replaced by the
            // initiator unless that is me; a failed or empty member lookup keeps the earlier name
            // and avatar.
            msgBean.setFromUid(event.getInitiatorId());
            msgBean.setFromRealUid(event.getInitiatorId());
            try {
                GroupMember member = getGroupMember(imCore, event.getChatId(), event.getInitiatorId());
                if (member != null) {
                    msgBean.setFromNickName(member.getShowNickName());
                    msgBean.setFromRealName(member.getShowNickName());
                    msgBean.setFromAvatar(member.getUserAvatar());
                    msgBean.setGroupMemberRole(member.getRole());
                }
            } catch (Exception ignored) {
            }
        }

        // 执行数据操作
        if (updateConv) {
            updateConversation(msgBean, imCore, msgBean.getTargetId());
        }
        // Status 1 with me in the operation list inserts the row, then calls onNewMessage with
        // true; without me it inserts, then calls onMessageUpdate and onNewMessage with false.
        if (notify && newUser) {
            saveAndNotify(imCore, msgBean);
        } else if (notify) {
            saveMessage(imCore, msgBean);
            saveSilently(imCore, msgBean);
        } else {
            saveMessage(imCore, msgBean);
        }
    }

    /**
     * 分发单聊通话逻辑
     */
    public final void dispatchSingleCall(MsgBean msgBean, IMCore imCore, BizCallEvent event) {
        boolean notify = false;
        boolean updateConv = false;

        // Status 1 inserts nothing here and only calls onNewMessage with true; 2, 3, 4, 5, 7, 8,
        // 11 and 12 insert the row, then call onMessageUpdate and onNewMessage with false; other
        // statuses return.
        switch (event.getStatus()) {
            case 1:
                notify = true;
                updateConv = false;
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 11:
            case 12:
                notify = false;
                updateConv = true;
                break;

            default:
                return;
        }

        // 执行数据操作
        if (updateConv) {
            updateConversation(msgBean, imCore, msgBean.getTargetId());
        }
        if (notify) {
            saveAndNotify(imCore, msgBean);
        } else {
            saveMessage(imCore, msgBean);
            saveSilently(imCore, msgBean);
        }
    }

    // --- Helper 方法 ---

    public final GroupMember getGroupMember(IMCore imCore, String chatId, String uid) {
        // A local miss triggers a synchronous fetch on the calling thread, which is then stored.
        // If the fetch throws, null is returned; if only the store throws, the fetched member is
        // still returned.
        GroupMember member = imCore.getDbManager().getSqlGroupMember().getMemberInfo(chatId, uid);
        if (member == null) {
            try {
                member = new GroupGetMemberInfoTaskSync(imCore, chatId, uid).call();
                imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(chatId, member, true);
            } catch (Exception e) {
            }
        }
        return member;
    }

    public final void sendCallEvent(IMCore imCore, BizCallEvent event, NetCallMessage nc) {
        boolean isGroupCall = nc.getChatType() == 2;
        boolean shouldSend = true;

        if (isGroupCall) {
            // 群聊中状态为 1 或 9 的消息需要特殊判断
            if (event.getStatus() == 1 || event.getStatus() == 9) {
                // 如果自己不在房间也不在操作列表中，则不发送
                boolean inRoom = nc.getRoomUsersList().contains(imCore.getToken());
                boolean isOp = nc.getOperationUsersList().contains(imCore.getToken());
                if (!inRoom && !isOp) {
                    shouldSend = false;
                }
            }
        }

        if (shouldSend) {
            imCore.getEventCallback().onCallEvent(event);
        }
    }

    public final void saveAndNotify(IMCore imCore, MsgBean msgBean) {
        // Differs from saveSilently only in the flag passed to onNewMessage.
        imCore.getEventCallback().onNewMessage(msgBean, true);
    }

    public final void saveMessage(IMCore imCore, MsgBean msgBean) {
        imCore.getEventCallback().onMessageUpdate(msgBean);
    }

    public final void saveSilently(IMCore imCore, MsgBean msgBean) {
        imCore.getEventCallback().onNewMessage(msgBean, false);
    }

    public final BizCallEvent buildCallEvent(MsgBean msgBean, IMCore imCore, NetCallMessage nc) {
        BizCallEvent event = new BizCallEvent();
        event.setInitiatorId(nc.getRoomCreateUser());
        event.setOperatorId(msgBean.getFromRealUid());
        event.setChatId(msgBean.getTargetId());
        event.setCallId(nc.getCallId());
        event.setRoomId(nc.getRoomId());
        event.setToken(nc.getToken());
        event.setStatus(nc.getStatus());
        event.setCallType(nc.getCallType());
        event.setDuration(nc.getDuration());
        event.setTimeout(nc.getTimeout());
        event.setChatType(nc.getChatType());

        if (nc.getChatType() == 2) {
            // 预先获取发起者的群成员信息
            getGroupMember(imCore, msgBean.getTargetId(), nc.getRoomCreateUser());

            List<CallMemberDTO> roomUsers = buildMemberList(imCore, msgBean.getTargetId(), nc.getRoomUsersList(), false);
            List<CallMemberDTO> opUsers = buildMemberList(imCore, msgBean.getTargetId(), nc.getOperationUsersList(), true);

            // Operated users are appended after room users, so an id in both lists appears twice
            // with different statuses, and the same DTO objects are shared with operatedUsers.
            roomUsers.addAll(opUsers);
            event.setRoomUsers(roomUsers);
            event.setOperatedUsers(opUsers);
        }

        return event;
    }

    public final void fillMessageFields(MsgBean msgBean, IMCore imCore, IMChatMessage message, NetCallMessage nc) {
        msgBean.setMessageType(20);
        msgBean.setIsRead(1);
        msgBean.setSendStatus(4);

        boolean isGroupCall = nc.getChatType() == 2;
        msgBean.setMessage_mode(isGroupCall ? 1 : 0);

        // 构造基础身份信息
        String iToken = imCore.getToken();
        String sId = imCore.getSessionId();
        String portrait = imCore.getHost();

        String to;
        String from;

        // 1. 确定目标 ID (Target)
        if (isGroupCall) {
            to = message.getTo();
        } else {
            boolean iSend = iToken.equals(message.getFrom());
            to = iSend ? message.getTo() : message.getFrom();
        }

        // 2. 确定基础发件人 ID (From)
        if (isGroupCall) {
            from = message.getFrom();
        } else {
            from = to; // 单聊中，消息主体发件人就是对方
        }

        msgBean.setTargetId(to);
        msgBean.setFromUid(from);

        // 判断：当前用户是否是该场通话的发起者
        boolean isCurrentUserTheCreator = iToken.equals(nc.getRoomCreateUser());

        // 单聊中自己是发起者，或群聊中自己是发起者且状态为 1 或 11 时，发送者显示为自己
        boolean isSpoofMyIdentity = isCurrentUserTheCreator &&
                (!isGroupCall || (isGroupCall && (nc.getStatus() == 1 || nc.getStatus() == 11)));

        // Name fields then come from getSessionId and the avatar from getHost.
        if (isSpoofMyIdentity) {
            msgBean.setFromRealUid(iToken);
            msgBean.setFromNickName(sId);
            msgBean.setFromRealName(sId);
            msgBean.setFromAvatar(portrait);

            msgBean.setMeSend(true);
            msgBean.setDisplayType(0);
        } else {
            msgBean.setFromRealUid(from);
            msgBean.setFromNickName(message.getNick());
            msgBean.setFromRealName(message.getNick());
            msgBean.setFromAvatar(message.getIcon());

            msgBean.setMeSend(false);
            msgBean.setDisplayType(0);
        }

        // 群聊中发起者不是自己时，用群成员信息补充昵称和头像
        boolean shouldQueryGroupNickName = isGroupCall && !isCurrentUserTheCreator;

        if (shouldQueryGroupNickName) {
            try {
                GroupMember member = getGroupMember(imCore, to, from);
                if (member != null) {
                    msgBean.setFromNickName(member.getShowNickName());
                    msgBean.setFromAvatar(member.getUserAvatar());
                    msgBean.setGroupMemberRole(member.getRole());
                }
            } catch (Exception ignored) {
            }
        }
    }
    public final List<CallMemberDTO> buildMemberList(IMCore imCore, String chatId, List<String> uids, boolean isAccepted) {
        List<CallMemberDTO> list = new ArrayList<>();
        // A null list gives an empty result; each id may cost a network fetch, and name and avatar
        // stay unset when no member is found.
        if (uids == null) return list;

        for (String uid : uids) {
            CallMemberDTO dto = new CallMemberDTO();
            dto.setId(uid);
            dto.setStatus(isAccepted ? 0 : 1);

            GroupMember member = null;
            try {
                 member = getGroupMember(imCore, chatId, uid);

                if (member != null) {
                    dto.setName(member.getRealShowName());
                    dto.setAvatar(member.getUserAvatar());
                }
            } catch (Exception e) {

            }
            list.add(dto);
        }
        return list;
    }

    public final void updateConversation(MsgBean msgBean, IMCore imCore, String targetId) {
        // Only inserts the message row under targetId; callers run it before the callbacks.
        imCore.getDbManager().getSqlMessage().insertMsg(msgBean, targetId);
    }
}

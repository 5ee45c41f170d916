/*
 * Converts one server history row into a MsgBean in two stages. toMsgBean maps the row's fields
 * and decodes the body by message type. parseHistoryMessage then sets the chat side and the sender
 * direction, applies the call and group-event fills, and hands the bean to the local database.
 * Protobuf JSON bodies go through merge, which ignores unknown fields, and builderFor picks the
 * protobuf type for the generic case. Every InvalidProtocolBufferException is rethrown as
 * JSONException, so callers handle a single exception type.
 */
package com.owen.im.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.processor.chatmessage.impl.GroupEventParser;
import com.owen.im.internal.processor.chatmessage.impl.NetCallMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.BackDelMessage;
import com.owen.im.proto.message.CardMessage;
import com.owen.im.proto.message.FileMessage;
import com.owen.im.proto.message.ForwardMessage;
import com.owen.im.proto.message.GEOMessage;
import com.owen.im.proto.message.GameStickersMessage;
import com.owen.im.proto.message.GroupEventMessage;
import com.owen.im.proto.message.GroupNotice;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.ImageMessage;
import com.owen.im.proto.message.NetCallMessage;
import com.owen.im.proto.message.StickersMessage;
import com.owen.im.proto.message.VideoMessage;
import com.owen.im.proto.message.VoiceMessage;

import org.json.JSONException;

/**
 * 服务端历史消息行转 MsgBean（行的 msgStatus 为已读标记，1 已读）。body 是内容的 JSON：文本、系统通知为 content 字符串本身，通话为 NetCallMessage 的 JSON（按 IM 链路的解析器转成通话事件），群事件为 GroupEventMessage 的 JSON（同样按 IM 链路的解析器转成系统消息），
 * 群公告为 GroupNotice 的 JSON（正文存入 content），其余类型为对应 protobuf 消息的 JSON，转回 protobuf 载荷。
 */
public class HistoryMessageUtil {

    /**
     * 转换并（save 为 true 时）保存到本地；sendStatus 大于 0 时覆盖发送状态
     */
    public static MsgBean parseHistoryMessage(IMCore imCore, FindMessageBean.RowsBean row, String targetId, boolean save, int sendStatus) throws JSONException {
        // A null row gives null here, which is returned before IMCore is touched.
        MsgBean msgBean = toMsgBean(row);
        if (msgBean == null) {
            return null;
        }
        String myUid = imCore.getToken();
        // Target and from are both set to the chat id, which overwrites the row's sender that
        // toMsgBean put in fromUid; fromRealUid still holds the row's sender.
        msgBean.setTargetId(targetId);
        msgBean.setFromUid(targetId);
        // A null sender uid on the row counts as not sent by me.
        msgBean.setMeSend(row.getFromUid() != null && row.getFromUid().equals(myUid));
        // Zero or below keeps the status that toMsgBean derived from the row's read flag (4 when
        // read, 2 otherwise).
        if (sendStatus > 0) {
            msgBean.setSendStatus(sendStatus);
        }
        if (row.getMtype() == 20) {
            // a call record (the NetCallMessage's JSON) kept as the IM link's parser keeps one: side, sender, event
            try {
                NetCallMessage call = (NetCallMessage) merge(row.getBody(), NetCallMessage.newBuilder());
                NetCallMessageParser parser = new NetCallMessageParser();
                // The parser expects an IMChatMessage, so a minimal one is rebuilt from the row:
                // the sender, the chat id as recipient, the nickname and the icon.
                parser.fillMessageFields(msgBean, imCore, IMChatMessage.newBuilder().setFrom(row.getFromUid())
                        .setTo(targetId).setNick(row.getNick()).setIcon(row.getIcon()).build(), call);
                // Content, which toMsgBean set to the raw body, is replaced by the call event
                // serialized with Gson.
                msgBean.setContent(new Gson().toJson(parser.buildCallEvent(msgBean, imCore, call)));
            } catch (InvalidProtocolBufferException e) {
                throw new JSONException("invalid body for type 20: " + e.getMessage());
            }
        }
        if (row.getMtype() == 100) {
            // a group event (the GroupEventMessage's JSON) read as the IM link's parser reads one
            try {
                GroupEventParser.fill(msgBean, (GroupEventMessage) merge(row.getBody(), GroupEventMessage.newBuilder()), myUid);
            } catch (InvalidProtocolBufferException e) {
                throw new JSONException("invalid body for type 100: " + e.getMessage());
            }
        }
        // While the database is closed, the bean is still returned, but the recall member lookup,
        // the content parsing and the insert are all skipped, so save has no effect.
        if (imCore.getDbManager().isOpen()) {
            // ctype 1 is the mode that toMsgBean stores as message_mode 1, so this branch handles
            // a type 8 recall in that mode only.
            if (row.getMtype() == 8 && row.getCtype() == 1) {
                // an owner's or admin's recall names the member whose message it was (ext) from the group's members
                try {
                    // The BackDelMessage is read back from the content bytes that toMsgBean built
                    // from the type 8 body JSON.
                    GroupMsgUtil.storeMissingMember(imCore, targetId, BackDelMessage.parseFrom(msgBean.getContentByte()).getExt());
                } catch (InvalidProtocolBufferException e) {
                    throw new JSONException("invalid body for type 8: " + e.getMessage());
                }
            }
            // The content is parsed even when save is false, and before the insert, so the stored
            // row sees the parsed form.
            imCore.getDbManager().getSqlMessage().parseMsgContent(msgBean);
            if (save) {
                imCore.getDbManager().getSqlMessage().insertMsg(msgBean, targetId);
            }
        }
        return msgBean;
    }

    /**
     * 只按行内容转换，不涉及本地库：收发方向未知，targetId 未设置
     */
    public static MsgBean toMsgBean(FindMessageBean.RowsBean row) throws JSONException {
        if (row == null) {
            return null;
        }
        MsgBean msgBean = new MsgBean(0);
        // Without a cmsgId the server id doubles as the client sequence, so the row still gets a
        // key.
        msgBean.setClientSeq(TextUtils.isEmpty(row.getCmsgId()) ? row.getSmsgId() : row.getCmsgId());
        msgBean.setsMsgId(row.getSmsgId());
        // Only ctype 1 becomes mode 1; any other value, unknown ones included, becomes 0.
        msgBean.setMessage_mode(row.getCtype() == 1 ? 1 : 0);
        msgBean.setMessageType(row.getMtype());
        msgBean.setFromUid(row.getFromUid());
        msgBean.setFromRealUid(row.getFromUid());
        msgBean.setFromNickName(row.getNick());
        msgBean.setFromRealName(row.getNick());
        msgBean.setFromAvatar(row.getIcon());
        msgBean.setLocalSendTime(row.getSendTime());
        // the server lists only messages the viewer can see; its msgStatus tells whether it was read
        msgBean.setMsgStatus(1);
        // Row msgStatus 1 (read) becomes send status 4, and any other value becomes 2; for
        // example, msgStatus 0 gives 2.
        msgBean.setSendStatus(row.getMsgStatus() == 1 ? 4 : 2);
        msgBean.setIsRead(1);
        msgBean.setUploadFileStatus(1);
        // A null body becomes empty, and merge then builds a default message instead of failing.
        String body = row.getBody() == null ? "" : row.getBody();
        try {
            switch (row.getMtype()) {
                // These types store the body string unchanged. For 20 and 100, parseHistoryMessage
                // later decodes the content from that same body.
                case 0:
                case 10:
                case 19:
                case 20:
                case 100:
                case 13:
                    msgBean.setContent(body);
                    break;
                case 16:
                    // Only the notice id and its text are kept from the GroupNotice.
                    GroupNotice notice = (GroupNotice) merge(body, GroupNotice.newBuilder());
                    msgBean.setNoticeID(notice.getNoticeId());
                    msgBean.setContent(notice.getContent());
                    break;
                default:
                    Message.Builder builder = builderFor(row.getMtype());
                    // A type with no protobuf mapping keeps the body text, so an unknown type does
                    // not fail.
                    if (builder == null) {
                        msgBean.setContent(body);
                    } else {
                        // The JSON is re-encoded as protobuf binary; for example, a type 1 body
                        // becomes ImageMessage bytes.
                        msgBean.setContent(merge(body, builder).toByteArray());
                    }
            }
        } catch (InvalidProtocolBufferException e) {
            throw new JSONException("invalid body for type " + row.getMtype() + ": " + e.getMessage());
        }
        // Called for every row once the content has been set, whatever the type.
        MergeForwardMessage.decodeContent(msgBean);
        return msgBean;
    }

    /**
     * A null or empty body skips parsing and yields the builder's default message. Unknown JSON
     * fields are ignored, but malformed JSON still throws.
     */
    private static Message merge(String body, Message.Builder builder) throws InvalidProtocolBufferException {
        if (!TextUtils.isEmpty(body)) {
            JsonFormat.parser().ignoringUnknownFields().merge(body, builder);
        }
        return builder.build();
    }

    /**
     * Returns a fresh builder on every call, so no builder state is shared between rows. Types 8
     * and 9 share BackDelMessage.
     */
    private static Message.Builder builderFor(int messageType) {
        switch (messageType) {
            case 1:
                return ImageMessage.newBuilder();
            case 2:
                return VideoMessage.newBuilder();
            case 3:
                return GEOMessage.newBuilder();
            case 4:
                return VoiceMessage.newBuilder();
            case 5:
                return FileMessage.newBuilder();
            case 6:
                return CardMessage.newBuilder();
            case 8:
            case 9:
                return BackDelMessage.newBuilder();
            case 12:
                return StickersMessage.newBuilder();
            case 18:
                return ForwardMessage.newBuilder();
            case 21:
                return GameStickersMessage.newBuilder();
            // Any type not listed returns null, and the caller then keeps the raw body.
            default:
                return null;
        }
    }
}

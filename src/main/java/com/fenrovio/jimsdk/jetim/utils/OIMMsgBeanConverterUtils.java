/*
 * Converts chat messages between the IM library's MsgBean entity and the SDK's MessageModel, in
 * both directions. toMessageModel copies sender, chat and status fields, folds the entity's send
 * status and message status into one model status, then calls fillMessageTypeContent to wrap the
 * type-specific payload in a MsgBaseContent subclass chosen by message type. toMsgBean runs the
 * reverse path: it maps the model status back to send and message status, picks the chat mode from
 * isGroup, and rebuilds the library payload object together with its stored content. The two list
 * methods apply these per item, and generateClientSeq supplies a sequence id whenever a model
 * reaches toMsgBean without one.
 */
package com.fenrovio.jimsdk.jetim.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgCardContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgMergeContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.fenrovio.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.hjq.gson.factory.GsonFactory;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.BackMsgContent;
import com.owen.im.internal.model.message.CardMsgContent;
import com.owen.im.internal.model.message.FileMsgContent;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.model.message.StickersMsgContent;
import com.owen.im.internal.model.message.SystemMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.VideoMsgContent;
import com.owen.im.internal.model.message.VoiceMsgContent;
import com.owen.im.internal.model.message.at.AtUser;
import com.owen.im.internal.model.message.call.BizCallEvent;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Domain and type conversion tool class of message body
 */
public class OIMMsgBeanConverterUtils {

    /**
     * Returns a random version 4 UUID in its canonical 36-character form, hyphens included;
     * generateClientSeq builds on this value.
     */
    public static String generateUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * Strips the four hyphens from a random UUID, leaving 32 hex characters, and appends the
     * current epoch milliseconds. With a 13-digit millisecond value the id is 45 characters long.
     * The random part keeps two ids apart even when they are made in the same millisecond.
     * toMsgBean calls this when a model arrives without a client sequence.
     */
    public static String generateClientSeq() {
        return generateUuid().replace("-", "") + System.currentTimeMillis();
    }



    /**
     * Wraps the type-specific payload of mOriginMsg in the matching SDK content class and stores
     * it on model through setMessageTypeBaseModel. Each branch acts only when the entity's payload
     * object for that type is present, so a missing payload leaves the model's content unset. A
     * message type with no case here also leaves it unset. toMessageModel calls this after it has
     * copied all the common fields.
     */
    public static void fillMessageTypeContent(MsgBean mOriginMsg, MessageModel model) {
        //Package into a uniform format
        switch (mOriginMsg.getMessageType()) {
            // Types 0 and 10 share one text mapping. Mention users, mention info, links and both
            // translations are carried over as they are, with no empty-to-null cleanup; toMsgBean
            // does that cleanup on the way back.
            case 0:
            case 10:
                TextMsgContent textMsgContent = mOriginMsg.getTextMsgContent();
                if (textMsgContent != null) {
                    MsgTextContent msgTextContent = new MsgTextContent();
                    msgTextContent.setContent(textMsgContent.getContent());
                    msgTextContent.setAtUsers(textMsgContent.getAtUsers());
                    msgTextContent.setAtInfo(textMsgContent.getAtInfo());
                    msgTextContent.setUrls(textMsgContent.getUrls());
                    msgTextContent.setTranslate(textMsgContent.getTranslate());
                    msgTextContent.setTranslateLocal(textMsgContent.getTranslateLocal());
                    model.setMessageTypeBaseModel(msgTextContent);
                }
                break;
            case 1:
                // Width, height, size and the local full-size path come from the image payload.
                // The remote file path, remote thumbnail path and local thumbnail path are read
                // from the entity itself.
                ImageMsgContent imageMsgContent = mOriginMsg.getImageMsgContent();
                if (imageMsgContent != null) {
                    MsgImageContent msgImageContent = new MsgImageContent();
                    msgImageContent.setHeight(imageMsgContent.getHeight());
                    msgImageContent.setWidth(imageMsgContent.getWidth());
                    msgImageContent.setLocalThumbPath(mOriginMsg.getLocalFileThumbPath());
                    msgImageContent.setSize(imageMsgContent.getSize());
                    msgImageContent.setLocalPath( imageMsgContent.getLocalPath());
                    msgImageContent.setFilePath(mOriginMsg.getFilePath());
                    msgImageContent.setThumbPath(mOriginMsg.getThumbPath());
                    model.setMessageTypeBaseModel(msgImageContent);
                }
                break;
            case 2:
                VideoMsgContent videoMsgContent = mOriginMsg.getVideoMsgContent();
                if (videoMsgContent != null) {
                    MsgVideoContent msgVideoContent = new MsgVideoContent();
                    // Unlike images, the video's local file path is taken from the entity, not
                    // from the payload. Only width, height and length come from the payload.
                    msgVideoContent.setThumbPath( mOriginMsg.getThumbPath());
                    msgVideoContent.setLocalThumbPath(mOriginMsg.getLocalFileThumbPath());
                    msgVideoContent.setWidth(videoMsgContent.getWidth());
                    msgVideoContent.setHeight(videoMsgContent.getHeight());
                    msgVideoContent.setLength(videoMsgContent.getLength());
                    msgVideoContent.setLocalPath(mOriginMsg.getLocalFilePath());
                    msgVideoContent.setFilePath(mOriginMsg.getFilePath());
                    model.setMessageTypeBaseModel(msgVideoContent);
                }
                break;
            case 4:
                VoiceMsgContent voiceMsgContent = mOriginMsg.getVoiceMsgContent();
                if (voiceMsgContent != null) {
                    MsgVoiceContent msgVoiceContent = new MsgVoiceContent();
                    msgVoiceContent.setLength(voiceMsgContent.getLength());
                    msgVoiceContent.setLocalPath( mOriginMsg.getLocalFilePath());
                    msgVoiceContent.setPath(voiceMsgContent.getPath());
                    // Read is true only when the entity flag equals exactly 1. A value of 0, or
                    // any other value, gives an unread voice message.
                    msgVoiceContent.setRead(mOriginMsg.getIsRead() == 1);
                    model.setMessageTypeBaseModel(msgVoiceContent);
                }
                break;
            case 5:
                FileMsgContent fileMsgContent = mOriginMsg.getFileMsgContent();
                if (fileMsgContent != null) {
                    MsgFileContent msgFileContent = new MsgFileContent();
                    msgFileContent.setName(fileMsgContent.getName());
                    msgFileContent.setSize(fileMsgContent.getSize());
                    msgFileContent.setFilePath(mOriginMsg.getFilePath());
                    msgFileContent.setType(fileMsgContent.getType());
                    msgFileContent.setLocalPath(mOriginMsg.getLocalFilePath());
                    msgFileContent.setNoCacheName(fileMsgContent.getNoCacheName());
                    model.setMessageTypeBaseModel(msgFileContent);
                }
                break;
            case 6:
                CardMsgContent cardMsgContent = mOriginMsg.getCardMsgContent();
                if (cardMsgContent != null) {
                    MsgCardContent msgCardContent = new MsgCardContent();
                    // Both name and nickName are filled from the card's nick name. The card's id
                    // becomes the user id.
                    msgCardContent.setName(cardMsgContent.getNickName());
                    msgCardContent.setNickName(cardMsgContent.getNickName());
                    msgCardContent.setAvatar(cardMsgContent.getAvatar());
                    msgCardContent.setUserId(cardMsgContent.getId());
                    model.setMessageTypeBaseModel(msgCardContent);
                }
                break;
            case 8:
                BackMsgContent backMsgContent = mOriginMsg.getBackMsgContent();
                if (backMsgContent != null) {
                    MsgRecallContent msgRecallContent = new MsgRecallContent();
                    // Copies the recalled message's server id together with the group-operation,
                    // owner and visibility flags, without changing any of them.
                    msgRecallContent.setsMsgId(backMsgContent.getsMsgId());
                    msgRecallContent.setGroupOperate(backMsgContent.isGroupOperate());
                    msgRecallContent.setGroupOperatedId(backMsgContent.getGroupOperatedId());
                    msgRecallContent.setGroupOperatedNick(backMsgContent.getGroupOperatedNick());
                    msgRecallContent.setSelfBeOperated(backMsgContent.isSelfBeOperated());
                    msgRecallContent.setSelfRoleOwner(backMsgContent.isSelfRoleOwner());
                    msgRecallContent.setShow(backMsgContent.isShow());
                    model.setMessageTypeBaseModel(msgRecallContent);
                }
                break;
            case 16:
                String noticeID = mOriginMsg.getNoticeID();
                // A group notice is built only when the entity has a non-empty notice id. Without
                // one, no content is attached, even if the entity has notice text.
                if (!TextUtils.isEmpty(noticeID)) {
                    MsgGroupNoticeContent msg = new MsgGroupNoticeContent();
                    msg.setNoticeId(noticeID);
                    msg.setContent(mOriginMsg.getContent());
                    msg.setContentTranslate(mOriginMsg.getContentTranslate());
                    model.setMessageTypeBaseModel(msg);
                }
                break;
            case 100:
                // Display type is copied before the payload check. A system message therefore
                // keeps its display type even when its payload is missing.
                model.setDisplayType(mOriginMsg.getDisplayType());
                MsgSystemContent msgSystemContent = new MsgSystemContent();
                SystemMsgContent systemMsgContent = mOriginMsg.getSystemMsgContent();
                if (systemMsgContent != null) {
                    List<SystemMsgContent.UserInfo> operatedUsers = systemMsgContent.getOperatedUsers();
                    if (operatedUsers != null && !operatedUsers.isEmpty()) {
                        // The library's UserInfo and the SDK's UserInfo are different classes, so
                        // the list is serialized to JSON and parsed back as the SDK type. Gson
                        // matches fields by their JSON names and skips any that have no
                        // counterpart. A null or empty list leaves the new content's operated
                        // users unset.
                        String json = GsonFactory.getSingletonGson().toJson(operatedUsers);
                        msgSystemContent.setOperatedUsers(GsonFactory.getSingletonGson().fromJson(json, new TypeToken<List<MsgSystemContent.UserInfo>>() {
                        }.getType()));
                    }
                    // A null or empty extra becomes an empty string, so readers of the model get
                    // "" here rather than null.
                    msgSystemContent.setExtra(TextUtils.isEmpty(systemMsgContent.getExtra()) ? "" : systemMsgContent.getExtra());
                    GroupEntity.GroupNoticeDTO extraGroupNotice = systemMsgContent.getExtraGroupNotice();
                    // The attached group notice is kept only when it carries a non-empty notice
                    // id; otherwise the content's notice stays unset.
                    if (extraGroupNotice != null && !TextUtils.isEmpty(extraGroupNotice.getNoticeId())) {
                        msgSystemContent.setExtraGroupNotice(extraGroupNotice);
                    }
                    model.setNeedShow(systemMsgContent.isNeedDisplay());
                    model.setMessageTypeBaseModel(msgSystemContent);
                }
                // System messages also go through the merge-forward check below
            case 18:
                // Reached for type 18 and, by fall-through, for type 100. If a system message also
                // carries a merge-forward payload, the merge content set here replaces the system
                // content set above.
                MergeForwardMessage mergeForwardMessage = mOriginMsg.getMergeForwardMessage();
                if (mergeForwardMessage != null) {
                    MsgMergeContent msgMergeContent = new MsgMergeContent();
                    msgMergeContent.setType(mergeForwardMessage.getType());
                    msgMergeContent.setTitle(mergeForwardMessage.getTitle());
                    // The nested messages are handed over as MsgBean objects and are not converted
                    // into MessageModels.
                    msgMergeContent.setMsgBeans(mergeForwardMessage.getMsgBeans());
                    model.setMessageTypeBaseModel(msgMergeContent);
                }
                break;
            case 12:
                StickersMsgContent stickersMsgContent = mOriginMsg.getStickersMsgContent();
                if (stickersMsgContent != null) {
                    MsgStickersContent msgStickersContent = new MsgStickersContent();
                    msgStickersContent.setHeight(stickersMsgContent.getHeight());
                    msgStickersContent.setWidth(stickersMsgContent.getWidth());
                    msgStickersContent.setSize(stickersMsgContent.getSize());
                    msgStickersContent.setId(stickersMsgContent.getId());
                    msgStickersContent.setName(stickersMsgContent.getName());
                    msgStickersContent.setStickersSet(stickersMsgContent.isStickersSet());
                    msgStickersContent.setImg(stickersMsgContent.getImg());
                    msgStickersContent.setThumbImg(stickersMsgContent.getThumbImg());
                    model.setMessageTypeBaseModel(msgStickersContent);
                }
                break;
            case 21:
                GameStickersMsgContent gameStickersMsgContent = mOriginMsg.getmGameStickersMsgContent();
                if (gameStickersMsgContent != null) {
                    MsgGameStickersContent msgGameStickersContent = new MsgGameStickersContent();
                    // Type, result and ext are copied as they are, with no checks on their values.
                    msgGameStickersContent.setType(gameStickersMsgContent.getType());
                    msgGameStickersContent.setResult(gameStickersMsgContent.getResult());
                    msgGameStickersContent.setExt(gameStickersMsgContent.getExt());
                    model.setMessageTypeBaseModel(msgGameStickersContent);
                }
                break;
            case 20:
                // Call events are converted by convertBizCallEvent. This is the only branch that
                // delegates to another method of this class.
                BizCallEvent bizCallEvent = mOriginMsg.getBizCallEvent();
                if (bizCallEvent != null) {
                    MsgBizCallContent bizCallContent = convertBizCallEvent(bizCallEvent);
                    model.setMessageTypeBaseModel(bizCallContent);
                }
                break;
        }
    }



    /**
     * Convert OIM's BizCallEvent to MsgBizCallContent
     */
    public static com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent convertBizCallEvent(com.owen.im.internal.model.message.call.BizCallEvent bizCallEvent) {
        // A null event gives null. fillMessageTypeContent checks for null before calling, so only
        // other callers can reach this case.
        if (bizCallEvent == null) return null;
        
        com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent content = new com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent();
        content.setInitiatorId(bizCallEvent.getInitiatorId());
        content.setOperatorId(bizCallEvent.getOperatorId());
        content.setChatId(bizCallEvent.getChatId());
        content.setCallId(bizCallEvent.getCallId());
        content.setRoomId(bizCallEvent.getRoomId());
        content.setToken(bizCallEvent.getToken());
        content.setStatus(bizCallEvent.getStatus());
        content.setCallType(bizCallEvent.getCallType());
        content.setDuration(bizCallEvent.getDuration());
        // The next step stores the group flag as an int. For example, chatType 2 gives 1, while
        // chatType 1 or any other value gives 0.
        content.setTimeout(bizCallEvent.getTimeout());
        // chatType 2 marks a group chat
        content.setIsGroup(bizCallEvent.getChatType() == 2 ? 1 : 0);
        
        // Each user list is copied into a new ArrayList, so later additions to or removals from
        // the event's lists do not reach the content; the elements themselves are shared. A null
        // list leaves that field of the content as newly constructed.
        if (bizCallEvent.getRoomUsers() != null) {
            content.setRoomUsers(new ArrayList<>(bizCallEvent.getRoomUsers()));
        }
        if (bizCallEvent.getOperatedUsers() != null) {
            content.setOperatedUsers(new ArrayList<>(bizCallEvent.getOperatedUsers()));
        }
        
        return content;
    }


    /**
     * Turn the message entity OIM into the message model of the SDK
     */
    public static MessageModel toMessageModel(MsgBean originMsg) {
        // Null input gives null, which toMessageModels relies on to skip entries.
        if (originMsg == null) return null;
        MessageModel message = new MessageModel();
        message.setsMsgId(originMsg.getsMsgId());
        message.setClientSeq(originMsg.getClientSeq());
        message.setMeSend(originMsg.isMeSend());
        message.setSenderId(originMsg.getFromRealUid());
        String fromRealName = originMsg.getFromNickName();
        // The sender's contact remark is looked up through DbManager for every message converted.
        // A non-empty remark replaces the nick name as the sender's display name. For example, an
        // empty remark and the nick name "Ann" give "Ann", while the remark "Boss" gives "Boss".
        String getRemark = DbManager.getInstance().getContactManager().getRemark(originMsg.getFromRealUid());
        message.setSenderNickName(TextUtils.isEmpty(getRemark) ? fromRealName : getRemark);
        // Only chat mode 5 gets a sender remark. When no contact remark exists, it falls back to
        // the sender's real name rather than the nick name.
        if(originMsg.getMessage_mode() == 5){
            message.setSenderRemark(TextUtils.isEmpty(getRemark) ? originMsg.getFromRealName() : getRemark);
        }

        message.setSenderAvatar(originMsg.getFromAvatar());
        //Set session id,Friend ID, Group ID
        message.setChatId(originMsg.getTargetId());
        // The entity's chat mode is copied as the chat type without mapping. toMsgBean writes back
        // only 1 or 0, and decides between them from isGroup.
        message.setChatType(originMsg.getMessage_mode());
        message.setMessageType(originMsg.getMessageType());

        message.setQuoteID(originMsg.getQuoteID());
        message.setSendReadCount(originMsg.getSendReadCount());
        message.setSendTotalCount(originMsg.getSendTotalCount());

        if (!TextUtils.isEmpty(originMsg.getQuoteID())) {
            message.setQuoteID(originMsg.getQuoteID());
        }
        // Maps send status to model status: 1 to 1, 2 and 3 to 2, 4 to 7 with the read flag set,
        // and -1 to 3. Any other value leaves the model status at its default.
        switch (originMsg.getSendStatus()) {
            //Message send status
            case 1:
                message.setMsgStatus(1);
                break;
            case 2:
            case 3:
                message.setMsgStatus(2);
                break;
            case 4:
                message.setRead(true);
                message.setMsgStatus(7);
                break;
            case -1:
                message.setMsgStatus(3);
                break;
        }
        // Runs after the send-status switch, so an entity message status of 2 or 0 overrides that
        // result with 5 or 6. For example, send status 4 with message status 2 ends as model
        // status 5, yet read stays true from the first switch.
        switch (originMsg.getMsgStatus()){
            case 2:
                message.setMsgStatus(5);
                break;
            case 0:
                message.setMsgStatus(6);
                break;
        }

        message.setUploadFileStatus(originMsg.getUploadFileStatus());
        message.setFromDisableStatus(originMsg.getFromDisableStatus());
        message.setTranslateStatus(originMsg.getTranslateStatus());
        message.setDisplayType(originMsg.getDisplayType());
        message.setRoleName(originMsg.getRoleName());
        message.setRoleNameEn(originMsg.getRoleNameEn());
        message.setActivityScore(originMsg.getActivityScore());
        message.setDailyScore(originMsg.getDailyScore());
        message.setExpireTime(originMsg.getExpireTime());
        message.setGroupMemberRole(originMsg.getGroupMemberRole());
        message.setBackMsgType(originMsg.getBackMsgType());
        // Message time is the entity's local send time. toMsgBean does not read it back; it stamps
        // the current time instead.
        message.setMsgTime(originMsg.getLocalSendTime());
        // Content is filled after the common fields. For type 100 this also sets display type
        // again, from the same entity value, and sets needShow from the payload.
        fillMessageTypeContent(originMsg, message);
        // Progress, forwarding and read receipts get these fixed values for every converted
        // message, whatever the entity holds.
        message.setProgress(0);
        //Enable message forwarding
        message.setEnableForward(true);
        //Require read receipts
        message.setNeedReadReceipt(true);

        return message;
    }

    /**
     * Convert List<MsgBean> to List<MessageModel>
     */
    public static List<MessageModel> toMessageModels(List<MsgBean> originMsgList) {
        // Null or empty input gives a new empty list, not null. Null entries are skipped, and the
        // remaining entries keep their order.
        if (originMsgList == null || originMsgList.isEmpty()) {
            return new ArrayList<>();
        }
        List<MessageModel> messageModels = new ArrayList<>();
        for (MsgBean originMsg : originMsgList) {
            MessageModel message = toMessageModel(originMsg);
            if (message != null) {
                messageModels.add(message);
            }
        }
        return messageModels;
    }


    /**
     * Message set-up model转Message entity
     */
    public static MsgBean toMsgBean(MessageModel model) {
        // Null input gives null, which toMsgBeans relies on to skip entries.
        if (model == null) return null;
        MsgBean message = new MsgBean(0);
        message.setsMsgId(model.getsMsgId());
        message.setMeSend(model.isMeSend());
        message.setFromRealUid(model.getSenderId());
        message.setFromNickName(model.getSenderNickName());
        message.setActivityScore(model.getActivityScore());
        message.setDailyScore(model.getDailyScore());
        message.setFromAvatar(model.getSenderAvatar());
        // The chat id is stored twice: as fromUid here and as targetId further down.
        message.setFromUid(model.getChatId());
        message.setGroupMemberRole(model.getGroupMemberRole());
        // Local send time is always the current time, not the model's message time, so converting
        // an existing model gives the entity a new timestamp.
        message.setLocalSendTime(TimeUtils.getCurrentTimeMillis());
        // An empty client sequence is replaced by a newly generated one, so every entity built
        // here has a non-empty sequence id.
        message.setClientSeq(TextUtils.isEmpty(model.getClientSeq()) ? generateClientSeq() : model.getClientSeq());

        // Message status starts at 1 and is changed only by model statuses 5 and 6. The switch
        // reverses toMessageModel's mapping: 1 gives send status 1, 2 and 7 give 2, and 3 gives
        // -1. Status 4 resets the upload file status to 0 instead of setting a send status.
        // Statuses 5 and 6 restore message status 2 and 0 but set no send status.
        message.setMsgStatus(1);
        switch (model.getMsgStatus()) {
            case 1:
                message.setSendStatus(1);
                break;
            case 2:
            case 7:
                message.setSendStatus(2);
                break;
            case 3:
                message.setSendStatus(-1);
                break;
            case 4:
                message.setUploadFileStatus(0);
                break;
            case 5:
                message.setMsgStatus(2);
                break;
            case 6:
                message.setMsgStatus(0);
                break;
        }

        // A read model whose send status came out as 2 is raised to 4. For example, an entity with
        // send status 4 becomes model status 7 with read true; here 7 maps to 2, and the read flag
        // lifts it back to 4.
        if (model.isRead() && message.getSendStatus() == 2) {
            message.setSendStatus(4);
        }
        message.setTranslateStatus(model.getTranslateStatus());
        message.setFromDisableStatus(model.getFromDisableStatus());
        //quote
        if (!TextUtils.isEmpty(model.getQuoteID())) {
            message.setQuoteID(model.getQuoteID());
        }
        //Get message type and converted content
        int messageType = model.getMessageType();
        MsgBaseContent messageTypeBaseModel = model.getMessageTypeBaseModel();
        //Set target id and chat mode
        message.setTargetId(model.getChatId());
        if (model.isGroup()) {//Group chat
            message.setMessage_mode(1);
        } else { //Single chat
            message.setMessage_mode(0);
        }
        // Rebuilds the library payload for the message type. Each branch acts only when the
        // attached content is the matching SDK class, so null content or content of another class
        // leaves that payload unset.
        switch (messageType) {
            case 0:
            case 10:
                TextMsgContent textMsgContent = null;
                if (messageTypeBaseModel instanceof MsgTextContent) {
                    MsgTextContent msgTextBaseModel = (MsgTextContent) messageTypeBaseModel;
                    // Empty mention lists, empty translations and empty link lists are turned into
                    // null before they are stored. When there are no mentioned users, the mention
                    // info is dropped as well.
                    textMsgContent = TextMsgContent.obtain(msgTextBaseModel.getContent());
                    List<AtUser> at = msgTextBaseModel.getAtUsers();
                    if (at != null && !at.isEmpty()) {
                        textMsgContent.setAtUsers(at);
                        textMsgContent.setAtInfo(msgTextBaseModel.getAtInfo());

                    } else {
                        textMsgContent.setAtUsers(null);
                        textMsgContent.setAtInfo(null);
                    }
                    textMsgContent.setTranslate(TextUtils.isEmpty(msgTextBaseModel.getTranslate()) ? null : msgTextBaseModel.getTranslate());
                    textMsgContent.setTranslateLocal(TextUtils.isEmpty(msgTextBaseModel.getTranslateLocal()) ? null : msgTextBaseModel.getTranslateLocal());
                    textMsgContent.setUrls(msgTextBaseModel.getUrls() == null || msgTextBaseModel.getUrls().isEmpty() ? null : msgTextBaseModel.getUrls());
                }
                // Text is stored as the Gson JSON of the whole text payload. The media types below
                // store their payload in byte form instead.
                message.setContent(GsonFactory.getSingletonGson().toJson(textMsgContent));
                message.setTextMsgContent(textMsgContent);
                break;
            case 1:
                ImageMsgContent imageMsgContent = null;
                if (messageTypeBaseModel instanceof MsgImageContent) {
                    MsgImageContent msgImageModel = (MsgImageContent) messageTypeBaseModel;
                    // The payload is built from the local paths. Network paths are added only when
                    // both the image and thumbnail net paths are non-empty, so a pair with only
                    // one value set is ignored.
                    imageMsgContent = ImageMsgContent.obtain(msgImageModel.getLocalPath(), msgImageModel.getLocalThumbPath());
                    if (!TextUtils.isEmpty(msgImageModel.getNetPath()) && !TextUtils.isEmpty(msgImageModel.getNetThumbPath())) {
                        imageMsgContent.setNetPath(msgImageModel.getNetPath(), msgImageModel.getNetThumbPath());
                    }
                    // Local paths are copied to the entity only when they are non-empty, so an
                    // empty value never overwrites the entity's field.
                    if (!TextUtils.isEmpty(msgImageModel.getLocalPath())) {
                        message.setLocalFilePath(msgImageModel.getLocalPath());
                    }
                    if (!TextUtils.isEmpty(msgImageModel.getLocalThumbPath())) {
                        message.setLocalFileThumbPath(msgImageModel.getLocalThumbPath());
                    }
                    // Content holds the byte form of the image message, and the payload object is
                    // also kept on the entity.
                    message.setContent(imageMsgContent.getImageMessage().toByteArray());
                    message.setImageMsgContent(imageMsgContent);
                }
                break;
            case 2:
                VideoMsgContent videoMsgContent = null;
                if (messageTypeBaseModel instanceof MsgVideoContent) {
                    MsgVideoContent msgVideoModel = (MsgVideoContent) messageTypeBaseModel;
                    // Follows the image pattern: the network paths are added only when both values
                    // are non-empty, and the local paths only when each is non-empty.
                    videoMsgContent = VideoMsgContent.obtain(msgVideoModel.getLocalPath(), msgVideoModel.getLocalThumbPath());
                    if (!TextUtils.isEmpty(msgVideoModel.getNetPath()) && !TextUtils.isEmpty(msgVideoModel.getNetThumbPath())) {
                        videoMsgContent.setNetPath(msgVideoModel.getNetPath(), msgVideoModel.getNetThumbPath());
                    }
                    if (!TextUtils.isEmpty(msgVideoModel.getLocalPath())) {
                        message.setLocalFilePath(msgVideoModel.getLocalPath());

                    }
                    if (!TextUtils.isEmpty(msgVideoModel.getLocalThumbPath())) {
                        message.setLocalFileThumbPath(msgVideoModel.getLocalThumbPath());
                    }

                    message.setContent(videoMsgContent.getVideoMessage().toByteArray());
                    message.setVideoMsgContent(videoMsgContent);
                }
                break;
            case 4:
                VoiceMsgContent voiceMsgContent = null;
                if (messageTypeBaseModel instanceof MsgVoiceContent) {
                    MsgVoiceContent msgVoiceModel = (MsgVoiceContent) messageTypeBaseModel;
                    // Voice has a single path. The net path is added when it is non-empty, and the
                    // local path is copied to the entity when it is non-empty.
                    voiceMsgContent = VoiceMsgContent.obtain(msgVoiceModel.getLocalPath());
                    if (!TextUtils.isEmpty(msgVoiceModel.getNetPath())) {
                        voiceMsgContent.setNetPath(msgVoiceModel.getNetPath());
                    }
                    if (!TextUtils.isEmpty(msgVoiceModel.getLocalPath())) {
                        message.setLocalFilePath(msgVoiceModel.getLocalPath());
                    }

                    message.setContent(voiceMsgContent.getVoiceMessage().toByteArray());
                    message.setVoiceMsgContent(voiceMsgContent);
                }
                break;
            case 5:
                FileMsgContent fileMsgContent = null;
                if (messageTypeBaseModel instanceof MsgFileContent) {
                    MsgFileContent msgFileModel = (MsgFileContent) messageTypeBaseModel;
                    // Follows the voice pattern, with one net path and one local path, each
                    // applied only when non-empty.
                    fileMsgContent = FileMsgContent.obtain(msgFileModel.getLocalPath());
                    if (!TextUtils.isEmpty(msgFileModel.getNetPath())) {
                        fileMsgContent.setNetPath(msgFileModel.getNetPath());
                    }
                    if (!TextUtils.isEmpty(msgFileModel.getLocalPath())) {
                        message.setLocalFilePath(msgFileModel.getLocalPath());
                    }
                    message.setContent(fileMsgContent.getFileMessage().toByteArray());
                    message.setFileMsgContent(fileMsgContent);
                }
                break;
            case 8:
                BackMsgContent backMsgContent = null;
                if (messageTypeBaseModel instanceof MsgRecallContent) {
                    MsgRecallContent msgRecallModel = (MsgRecallContent) messageTypeBaseModel;
                    // Only the recall payload object is attached; this branch writes no content
                    // field.
                    backMsgContent = BackMsgContent.obtain(msgRecallModel.getsMsgId(),
                            msgRecallModel.isGroupOperate(),
                            msgRecallModel.getGroupOperatedId(),
                            msgRecallModel.getGroupOperatedNick(),
                            msgRecallModel.isSelfBeOperated(),
                            msgRecallModel.isSelfRoleOwner(),
                            msgRecallModel.isShow()
                    );
                    message.setBackMsgContent(backMsgContent);
                }

                break;
            case 21:
                GameStickersMsgContent gameStickersMsgContent = null;
                if (messageTypeBaseModel instanceof MsgGameStickersContent) {
                    MsgGameStickersContent msgGameStickersContentModel = (MsgGameStickersContent) messageTypeBaseModel;
                    // The game sticker payload is built from type, result and ext. Its byte form
                    // is stored as content.
                    gameStickersMsgContent = GameStickersMsgContent.obtain(msgGameStickersContentModel.getType(), msgGameStickersContentModel.getResult(), msgGameStickersContentModel.getExt());
                    message.setContent(gameStickersMsgContent.getGameStickersMessage().toByteArray());
                    message.setmGameStickersMsgContent(gameStickersMsgContent);
                }
                break;
            case 100:
                SystemMsgContent systemMsgContent = null;
                if (messageTypeBaseModel instanceof MsgSystemContent) {
                    MsgSystemContent msgSystemModel = (MsgSystemContent) messageTypeBaseModel;
                    // needDisplay comes from the model's needShow flag, not from the system
                    // content object.
                    systemMsgContent = new SystemMsgContent();
                    systemMsgContent.setExtra(msgSystemModel.getExtra());
                    systemMsgContent.setExtraGroupNotice(msgSystemModel.getExtraGroupNotice());
                    systemMsgContent.setNeedDisplay(model.isNeedShow());
                    List<MsgSystemContent.UserInfo> userInfos = msgSystemModel.getOperatedUsers();
                    if (userInfos != null && !userInfos.isEmpty()) {
                        // Reverses the JSON round trip in fillMessageTypeContent and turns the SDK
                        // UserInfo list back into the library type. A null or empty list leaves
                        // the library field unset.
                        String json = GsonFactory.getSingletonGson().toJson(userInfos);
                        systemMsgContent.setOperatedUsers(GsonFactory.getSingletonGson().fromJson(json, new TypeToken<List<SystemMsgContent.UserInfo>>() {
                        }.getType()));
                    }
                    // Content is the JSON produced by SystemMsgContent.toJson, not the byte form
                    // used for media.
                    message.setContent(SystemMsgContent.toJson(systemMsgContent));
                    message.setSystemMsgContent(systemMsgContent);
                }
                break;
            case 16:
                if (messageTypeBaseModel instanceof MsgGroupNoticeContent) {
                    MsgGroupNoticeContent msgGroupModel = (MsgGroupNoticeContent) messageTypeBaseModel;
                    // The notice text goes straight into content. Its translation and notice id go
                    // into separate entity fields.
                    message.setContent(msgGroupModel.getContent());
                    message.setContentTranslate(msgGroupModel.getContentTranslate());
                    message.setNoticeID(msgGroupModel.getNoticeId());
                }
                break;
            case 18:
                if (messageTypeBaseModel instanceof MsgMergeContent) {
                    MsgMergeContent msgMergeModel = (MsgMergeContent) messageTypeBaseModel;
                    // Merge type is 1 when the chat mode set above is 1 (group) and 0 otherwise;
                    // the model's own merge type is not used.
                    MergeForwardMessage mergeForwardMessage = MergeForwardMessage.obtain(message.getMessage_mode() == 1 ? 1 : 0, msgMergeModel.getTitle(), msgMergeModel.getMsgBeans());
                    message.setContent(mergeForwardMessage.getForwardMessage().toByteArray());
                    message.setMergeForwardMessage(mergeForwardMessage);
                }
                break;
            case 12:
                StickersMsgContent stickersMsgContent = null;
                if (messageTypeBaseModel instanceof MsgStickersContent) {
                    MsgStickersContent msgStickersModel = (MsgStickersContent) messageTypeBaseModel;
                    stickersMsgContent = StickersMsgContent.obtain(msgStickersModel.getId(),
                            msgStickersModel.getName(),
                            msgStickersModel.isStickersSet(),
                            msgStickersModel.getImg(),
                            msgStickersModel.getThumbImg(),
                            msgStickersModel.getHeight(),
                            msgStickersModel.getSize(),
                            msgStickersModel.getWidth());
                    // Content holds the byte form of the sticker message, built from the full
                    // sticker metadata.
                    message.setContent(stickersMsgContent.getStickersMessage().toByteArray());
                    message.setStickersMsgContent(stickersMsgContent);
                }
                break;
            // Types 6 and 20, and any other type with no branch here, keep only the common fields
            // and get no payload.
            default:
                break;
        }
        // The type is set last for every branch, default included, so even an entity without a
        // payload reports the model's message type.
        message.setMessageType(messageType);

        return message;
    }


    /**
     * List<MessageModel>转Message entity
     */
    public static List<MsgBean> toMsgBeans(List<MessageModel> messageModels) {
        // Null or empty input gives a new empty list. Null models are skipped, and the remaining
        // models keep their order.
        if (messageModels == null || messageModels.isEmpty()) return new ArrayList<>();
        List<MsgBean> result = new ArrayList<>();
        for (MessageModel messageModel : messageModels) {
            MsgBean msgBean = toMsgBean(messageModel);
            if (msgBean != null) result.add(msgBean);
        }
        return result;
    }
}

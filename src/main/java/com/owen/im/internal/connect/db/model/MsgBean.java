/*
 * Represents one stored chat message: ids (clientSeq, sMsgId), routing (targetId, message_mode,
 * fromUid), integer state codes, file paths, sender display data and, in transient fields, the
 * parsed content object for its type. Outgoing messages come from the obtain* factories, which all
 * run through private obtain to get a fresh clientSeq, the current time and sender flags, then
 * store the encoded payload in content and keep the parsed object beside it. createBaseSystemMsg
 * builds local system entries in a similar way. Binary payloads go in through setContent(byte[])
 * and come out through getContentByte, both using Base64 NO_WRAP, so the two flags must stay
 * matched. The content string and the parsed objects are independent, because each setter assigns
 * only its own field.
 */
package com.owen.im.internal.connect.db.model;

import android.util.Base64;

import androidx.annotation.Keep;

import com.owen.im.internal.model.message.BackMsgContent;
import com.owen.im.internal.model.message.CardMsgContent;
import com.owen.im.internal.model.message.FileMsgContent;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.model.message.GeoMsgContent;
import com.owen.im.internal.model.message.GroupNoticeMsgContent;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.model.message.StickersMsgContent;
import com.owen.im.internal.model.message.SystemMsgContent;
import com.owen.im.internal.model.message.SystemNoticeMessage;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.VideoMsgContent;
import com.owen.im.internal.model.message.VoiceMsgContent;
import com.owen.im.internal.model.message.call.BizCallEvent;
import com.owen.im.internal.tool.IDGenerator;

import java.io.Serializable;

/**
 * 消息：一行 msg_&lt;targetId&gt; 表记录。content 列保存文本/JSON；二进制载荷（protobuf）以 Base64 保存，
 * 由 {@link #getContentByte()} 还原。解析出的内容对象不参与序列化。
 */
@Keep
public class MsgBean implements Serializable {

    /**
     * 是否自己发送
     */
    public boolean isMeSend;
    /**
     * For text messages this holds JSON, and for the binary types it holds Base64, so its format
     * depends on messageType.
     */
    private String content;
    /**
     * Both factory paths fill clientSeq from IDGenerator, while neither of them sets sMsgId.
     */
    private String clientSeq;
    private String sMsgId;
    /**
     * obtain passes 0 to the constructor, while createBaseSystemMsg passes the caller's
     * system-message kind.
     */
    private int displayType;
    /**
     * Both factories set this to wall-clock milliseconds from System.currentTimeMillis.
     */
    private long localSendTime;
    private int sendStatus;
    private int messageType;
    /**
     * obtain copies messageMode straight through, so values other than 0 and 1 are not rejected
     * here.
     */
    private int message_mode;
    private int uploadFileStatus;
    /**
     * Neither factory touches upload or uploadFileStatus, so new messages start with false and 0.
     */
    private boolean upload;
    private String filePath;
    private String localFilePath;
    private String fileName;
    private String thumbPath;
    private String localFileThumbPath;
    private String fileThumbName;
    private int isRead;
    private int msgStatus;
    private String fromNickName;
    private String fromAvatar;
    private String fromRealName;
    private long expireTime;
    private String quoteID;
    private String noticeID;
    private String fromUid;
    private String fromRealUid;
    private long sendReadCount;
    private long sendTotalCount;
    private int translateStatus;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;
    private String targetId;
    private long activityScore;
    private long dailyScore;
    private int fromDisableStatus;
    private int groupMemberRole;
    private String contentTranslate;
    private int backMsgType;
    /**
     * These parsed objects are null after Java deserialization and on beans filled field by field,
     * until a setter assigns them. Nothing in this class rebuilds them from content.
     */
    private transient TextMsgContent textMsgContent;
    private transient ImageMsgContent imageMsgContent;
    private transient VideoMsgContent videoMsgContent;
    private transient VoiceMsgContent voiceMsgContent;
    private transient FileMsgContent fileMsgContent;
    private transient GeoMsgContent geoMsgContent;
    private transient CardMsgContent cardMsgContent;
    private transient StickersMsgContent stickersMsgContent;
    private transient GroupNoticeMsgContent groupNoticeMsgContent;
    private transient SystemMsgContent systemMsgContent;
    private transient MergeForwardMessage mergeForwardMessage;
    private transient SystemNoticeMessage systemNoticeMessage;
    private transient BizCallEvent bizCallEvent;
    private transient BackMsgContent backMsgContent;
    private transient GameStickersMsgContent mGameStickersMsgContent;

    public MsgBean() {
    }

    /**
     * Sets only displayType, and every other field keeps its default of null, 0 or false.
     */
    public MsgBean(int displayType) {
        this.displayType = displayType;
    }

    /**
     * 本地生成的系统消息（messageType 100），displayType 为系统消息种类
     */
    public static MsgBean createBaseSystemMsg(int displayType) {
        // Differs from obtain in two ways: sendStatus is 2 rather than 1, and targetId,
        // message_mode, content and isMeSend stay at their defaults (null, 0, null, false).
        // Nothing here ties the entry to a conversation.
        MsgBean msgBean = new MsgBean(displayType);
        msgBean.setClientSeq(IDGenerator.generateId());
        msgBean.setMessageType(100);
        msgBean.setSendStatus(2);
        msgBean.setMsgStatus(1);
        msgBean.setIsRead(1);
        msgBean.setLocalSendTime(System.currentTimeMillis());
        return msgBean;
    }

    /**
     * 待发送的消息：messageMode 0 单聊，1 群聊
     */
    private static MsgBean obtain(String targetId, int messageMode, int messageType) {
        // Every outgoing message starts with displayType 0, isMeSend true, sendStatus 1, msgStatus
        // 1 and isRead 1. The public factories differ only in the messageType they pass here and
        // in what they store afterwards.
        MsgBean msgBean = new MsgBean(0);
        msgBean.setClientSeq(IDGenerator.generateId());
        msgBean.setTargetId(targetId);
        msgBean.setMessage_mode(messageMode);
        msgBean.setMessageType(messageType);
        msgBean.setMeSend(true);
        msgBean.setSendStatus(1);
        msgBean.setMsgStatus(1);
        msgBean.setIsRead(1);
        msgBean.setLocalSendTime(System.currentTimeMillis());
        return msgBean;
    }

    public static MsgBean obtainTextMsg(String targetId, int messageMode, TextMsgContent content) {
        // The type comes from the mentions: a null or empty atUsers gives 0, so plain text is type
        // 0, while one or more mentioned users gives 10. content here is the JSON from
        // TextMsgContent.toJson, not Base64, so getContentByte is not meant for it. The content
        // argument must be non-null.
        MsgBean msgBean = obtain(targetId, messageMode, content.getAtUsers() == null || content.getAtUsers().isEmpty() ? 0 : 10);
        msgBean.setContent(TextMsgContent.toJson(content));
        msgBean.setTextMsgContent(content);
        return msgBean;
    }

    public static MsgBean obtainImageMsg(String targetId, int messageMode, ImageMsgContent content) {
        // Type 1. The protobuf image message is serialized with toByteArray and stored as Base64.
        // content and getImageMessage() must both be non-null, or this throws
        // NullPointerException. The local and thumbnail paths are also copied onto the bean.
        MsgBean msgBean = obtain(targetId, messageMode, 1);
        msgBean.setContent(content.getImageMessage().toByteArray());
        msgBean.setLocalFilePath(content.getLocalPath());
        msgBean.setLocalFileThumbPath(content.getLocalThumbPath());
        msgBean.setImageMsgContent(content);
        return msgBean;
    }

    public static MsgBean obtainVideoMsg(String targetId, int messageMode, VideoMsgContent content) {
        // Type 2, built the same way as the image case: protobuf bytes go to Base64, and the local
        // file and thumbnail paths are copied from content.
        MsgBean msgBean = obtain(targetId, messageMode, 2);
        msgBean.setContent(content.getVideoMessage().toByteArray());
        msgBean.setLocalFilePath(content.getLocalPath());
        msgBean.setLocalFileThumbPath(content.getLocalThumbPath());
        msgBean.setVideoMsgContent(content);
        return msgBean;
    }

    public static MsgBean obtainFileMsg(String targetId, int messageMode, FileMsgContent content) {
        // Type 5. Only the protobuf payload and the parsed object are set, and no local paths are
        // copied.
        MsgBean msgBean = obtain(targetId, messageMode, 5);
        msgBean.setContent(content.getFileMessage().toByteArray());
        msgBean.setFileMsgContent(content);
        return msgBean;
    }

    public static MsgBean obtainForwardMessage(String targetId, int messageMode, MergeForwardMessage content) {
        // Type 18. The payload comes from getForwardMessage() and is serialized the same way as
        // the media types.
        MsgBean msgBean = obtain(targetId, messageMode, 18);
        msgBean.setContent(content.getForwardMessage().toByteArray());
        msgBean.setMergeForwardMessage(content);
        return msgBean;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 二进制载荷以 Base64 存入 content
     */
    public void setContent(byte[] content) {
        // A null array leaves content null rather than setting an empty string. NO_WRAP writes no
        // line breaks, so the stored value stays on one line and must be decoded with the same
        // flag, as getContentByte does. For example, bytes {1, 2} are stored as AQI=.
        this.content = content == null ? null : Base64.encodeToString(content, Base64.NO_WRAP);
    }

    public byte[] getContentByte() {
        // Never returns null: a null or empty content yields a zero-length array, so callers need
        // no null check.
        if (content == null || content.isEmpty()) {
            return new byte[0];
        }
        try {
            // Decodes with the same NO_WRAP flag used when storing, so AQI= comes back as {1, 2}.
            return Base64.decode(content, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 also yields an empty array, so an empty result cannot tell a
            // missing payload from a corrupt one.
            return new byte[0];
        }
    }

    public boolean isMeSend() {
        return isMeSend;
    }

    public void setMeSend(boolean meSend) {
        isMeSend = meSend;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public void setClientSeq(String clientSeq) {
        this.clientSeq = clientSeq;
    }

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public long getLocalSendTime() {
        return localSendTime;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessage_mode() {
        return message_mode;
    }

    public void setMessage_mode(int message_mode) {
        this.message_mode = message_mode;
    }

    public int getUploadFileStatus() {
        return uploadFileStatus;
    }

    public void setUploadFileStatus(int uploadFileStatus) {
        this.uploadFileStatus = uploadFileStatus;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getLocalFileThumbPath() {
        return localFileThumbPath;
    }

    public void setLocalFileThumbPath(String localFileThumbPath) {
        this.localFileThumbPath = localFileThumbPath;
    }

    public String getFileThumbName() {
        return fileThumbName;
    }

    public void setFileThumbName(String fileThumbName) {
        this.fileThumbName = fileThumbName;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getFromRealName() {
        return fromRealName;
    }

    public void setFromRealName(String fromRealName) {
        this.fromRealName = fromRealName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getQuoteID() {
        return quoteID;
    }

    public void setQuoteID(String quoteID) {
        this.quoteID = quoteID;
    }

    public String getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromRealUid() {
        return fromRealUid;
    }

    public void setFromRealUid(String fromRealUid) {
        this.fromRealUid = fromRealUid;
    }

    public long getSendReadCount() {
        return sendReadCount;
    }

    public void setSendReadCount(long sendReadCount) {
        this.sendReadCount = sendReadCount;
    }

    public long getSendTotalCount() {
        return sendTotalCount;
    }

    public void setSendTotalCount(long sendTotalCount) {
        this.sendTotalCount = sendTotalCount;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public void setRoleNameEn(String roleNameEn) {
        this.roleNameEn = roleNameEn;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public void setHeadWearUrl(String headWearUrl) {
        this.headWearUrl = headWearUrl;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getActivityScore() {
        return activityScore;
    }

    public void setActivityScore(long activityScore) {
        this.activityScore = activityScore;
    }

    public long getDailyScore() {
        return dailyScore;
    }

    public void setDailyScore(long dailyScore) {
        this.dailyScore = dailyScore;
    }

    public int getFromDisableStatus() {
        return fromDisableStatus;
    }

    public void setFromDisableStatus(int fromDisableStatus) {
        this.fromDisableStatus = fromDisableStatus;
    }

    public int getGroupMemberRole() {
        return groupMemberRole;
    }

    public void setGroupMemberRole(int groupMemberRole) {
        this.groupMemberRole = groupMemberRole;
    }

    public String getContentTranslate() {
        return contentTranslate;
    }

    public void setContentTranslate(String contentTranslate) {
        this.contentTranslate = contentTranslate;
    }

    public int getBackMsgType() {
        return backMsgType;
    }

    public void setBackMsgType(int backMsgType) {
        this.backMsgType = backMsgType;
    }

    public TextMsgContent getTextMsgContent() {
        return textMsgContent;
    }

    /**
     * Assigning a parsed object does not touch content. The obtain* factories call both setContent
     * and the matching setter, so code that builds a bean by hand must set both to match what the
     * factories produce.
     */
    public void setTextMsgContent(TextMsgContent textMsgContent) {
        this.textMsgContent = textMsgContent;
    }

    public ImageMsgContent getImageMsgContent() {
        return imageMsgContent;
    }

    public void setImageMsgContent(ImageMsgContent imageMsgContent) {
        this.imageMsgContent = imageMsgContent;
    }

    public VideoMsgContent getVideoMsgContent() {
        return videoMsgContent;
    }

    public void setVideoMsgContent(VideoMsgContent videoMsgContent) {
        this.videoMsgContent = videoMsgContent;
    }

    public VoiceMsgContent getVoiceMsgContent() {
        return voiceMsgContent;
    }

    public void setVoiceMsgContent(VoiceMsgContent voiceMsgContent) {
        this.voiceMsgContent = voiceMsgContent;
    }

    public FileMsgContent getFileMsgContent() {
        return fileMsgContent;
    }

    public void setFileMsgContent(FileMsgContent fileMsgContent) {
        this.fileMsgContent = fileMsgContent;
    }

    public void setGeoMsgContent(GeoMsgContent geoMsgContent) {
        this.geoMsgContent = geoMsgContent;
    }

    public CardMsgContent getCardMsgContent() {
        return cardMsgContent;
    }

    public void setCardMsgContent(CardMsgContent cardMsgContent) {
        this.cardMsgContent = cardMsgContent;
    }

    public StickersMsgContent getStickersMsgContent() {
        return stickersMsgContent;
    }

    public void setStickersMsgContent(StickersMsgContent stickersMsgContent) {
        this.stickersMsgContent = stickersMsgContent;
    }

    public void setGroupNoticeMsgContent(GroupNoticeMsgContent groupNoticeMsgContent) {
        this.groupNoticeMsgContent = groupNoticeMsgContent;
    }

    public SystemMsgContent getSystemMsgContent() {
        return systemMsgContent;
    }

    public void setSystemMsgContent(SystemMsgContent systemMsgContent) {
        this.systemMsgContent = systemMsgContent;
    }

    public MergeForwardMessage getMergeForwardMessage() {
        return mergeForwardMessage;
    }

    public void setMergeForwardMessage(MergeForwardMessage mergeForwardMessage) {
        this.mergeForwardMessage = mergeForwardMessage;
    }

    public void setSystemNoticeMessage(SystemNoticeMessage systemNoticeMessage) {
        this.systemNoticeMessage = systemNoticeMessage;
    }

    public BizCallEvent getBizCallEvent() {
        return bizCallEvent;
    }

    public void setBizCallEvent(BizCallEvent bizCallEvent) {
        this.bizCallEvent = bizCallEvent;
    }

    public BackMsgContent getBackMsgContent() {
        return backMsgContent;
    }

    public void setBackMsgContent(BackMsgContent backMsgContent) {
        this.backMsgContent = backMsgContent;
    }

    public GameStickersMsgContent getmGameStickersMsgContent() {
        return mGameStickersMsgContent;
    }

    public void setmGameStickersMsgContent(GameStickersMsgContent mGameStickersMsgContent) {
        this.mGameStickersMsgContent = mGameStickersMsgContent;
    }

    @Override
    public String toString() {
        // Prints content as stored, so binary messages show their Base64 text. Parsed content
        // objects, paths and sender data are left out.
        return "MsgBean{clientSeq='" + clientSeq + "', sMsgId='" + sMsgId + "', targetId='" + targetId
                + "', messageType=" + messageType + ", displayType=" + displayType + ", sendStatus=" + sendStatus
                + ", isMeSend=" + isMeSend + ", localSendTime=" + localSendTime + ", content='" + content + "'}";
    }
}

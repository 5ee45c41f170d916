/*
 * Stores a conversation's last message as a flat bean with one private field per column and
 * matching accessors. Entries are produced by converting MsgBean JSON, so each field name is also
 * its JSON key: renaming a field, or letting the shrinker rename it, breaks that conversion, and
 * @Keep prevents the latter. Unset numbers and booleans default to 0 and false, and strings
 * default to null.
 */
package com.owen.im.internal.connect.db.model;

import androidx.annotation.Keep;

import com.owen.im.internal.model.message.TextMsgContent;

/**
 * 会话的最后一条消息（conversationLastMsg 表）；字段名与 MsgBean 一致，可由 MsgBean 的 JSON 转换得到
 */
@Keep
public class ConversationLastMsgEntity {
    /**
     * The accessors are getsMsgId and setsMsgId, the bean-style names for a field whose single
     * lower-case first letter is followed by a capital.
     */
    private String sMsgId;
    /**
     * The field keeps its "is" prefix, so a mapper that works on fields uses the key isMeSend.
     * Tools that go by accessors see isMeSend and setMeSend as a property named meSend; a change
     * to either name has to account for both views.
     */
    private boolean isMeSend;
    /**
     * Transient, so JSON mappers that honour the modifier, Gson by default among them, neither
     * read nor write it; it stays null after a conversion.
     */
    private transient TextMsgContent textMsgContent;
    private long id;
    private String peerUid;
    private String clientSeq;
    private int displayType;
    private long localSendTime;
    private int sendStatus;
    private String content;
    private String contentTranslate;
    private int messageType;
    /**
     * This is the only snake_case field, and its accessors keep the underscore, getMessage_mode
     * and setMessage_mode. The field name has to stay as it is to match the message_mode key.
     */
    private int message_mode;
    private int uploadFileStatus;
    /**
     * A boolean with accessors isUpload and setUpload; the class does not tie it to the int
     * uploadFileStatus, so callers keep the two consistent themselves.
     */
    private boolean upload;
    /**
     * The remote and local file paths, the file name and the matching thumbnail fields are stored
     * independently. Nothing here derives one from another, so a caller that updates one must
     * update the related fields itself.
     */
    private String filePath;
    private String localFilePath;
    private String fileName;
    private String thumbPath;
    private String localFileThumbPath;
    private String fileThumbName;
    private int isRead;
    private int msgStatus;
    private String fromNickName;
    private String fromRealName;
    private String fromAvatar;
    private String fromUid;
    private String fromRealUid;
    private int fromDisableStatus;
    private long expireTime;
    private String quoteID;
    private String noticeID;
    /**
     * sendReadCount and sendTotalCount are plain longs with no relation enforced; a read count
     * larger than the total is stored as given.
     */
    private long sendReadCount;
    private long sendTotalCount;
    private int translateStatus;
    private String gid;
    /**
     * The accessors are getGName and setGName, so bean introspection reports the property as GName
     * while the field and its JSON key stay gName.
     */
    private String gName;
    private String ext;
    private String result;
    private int type;
    private String haveReadType;

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    public boolean isMeSend() {
        return isMeSend;
    }

    public void setMeSend(boolean meSend) {
        isMeSend = meSend;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public void setClientSeq(String clientSeq) {
        this.clientSeq = clientSeq;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentTranslate() {
        return contentTranslate;
    }

    public void setContentTranslate(String contentTranslate) {
        this.contentTranslate = contentTranslate;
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

    public String getFromRealName() {
        return fromRealName;
    }

    public void setFromRealName(String fromRealName) {
        this.fromRealName = fromRealName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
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

    public int getFromDisableStatus() {
        return fromDisableStatus;
    }

    public void setFromDisableStatus(int fromDisableStatus) {
        this.fromDisableStatus = fromDisableStatus;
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

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGName() {
        return gName;
    }

    public void setGName(String gName) {
        this.gName = gName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHaveReadType() {
        return haveReadType;
    }

    public void setHaveReadType(String haveReadType) {
        this.haveReadType = haveReadType;
    }
}

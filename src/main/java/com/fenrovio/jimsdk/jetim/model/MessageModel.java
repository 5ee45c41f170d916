/*
 * Holds one message for display: its ids, chat, sender, delivery and read state, upload progress,
 * translation state, group role data and a typed content. Most members are plain accessors. The
 * derived members choose a display name, a translation state and the message's identity. Equality
 * and hashing use only the client sequence, so separately built models of one message count as one
 * in sets, maps and list lookups. Being Serializable, the model can be passed whole, and
 * MsgBaseContent is Serializable too.
 */
package com.fenrovio.jimsdk.jetim.model;

import android.text.TextUtils;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;

import java.io.Serializable;

/**
 * The UI message model, filled from the IM core's MsgBean by OIMMsgBeanConverterUtils.
 * chatType is the core's message_mode (0 single, 1 group, 5 helper chats).
 */
public class MessageModel implements Serializable {
    /**
     * Read as a field by the chat adapters, and through isMeSend().
     */
    public boolean isMeSend;
    /**
     * MessageModelBuilder does not set this, so a freshly built outgoing message has it null.
     */
    private String sMsgId;
    /**
     * The only key used by equals and hashCode; MessageModelBuilder fills it from
     * OIMMsgBeanConverterUtils.generateClientSeq.
     */
    private String clientSeq;
    private String chatId;
    private int chatType;
    private int messageType;
    private String senderId;
    private String senderNickName;
    /**
     * Has no getter of its own and is read only by getSenderRealShowName.
     */
    private String senderRemark;
    private String senderAvatar;
    private String fromUid;
    private int msgStatus;
    private boolean read;
    private long sendReadCount;
    private long sendTotalCount;
    /**
     * Read by getRealShowTranslateStatus, which can report 2 while this field is still 0.
     */
    private int translateStatus;
    private int uploadFileStatus;
    private int progress;
    /**
     * isFromStatusDisabled treats only 1 as disabled; every other value, including the default 0,
     * is not.
     */
    private int fromDisableStatus;
    private int displayType;
    private boolean needShow;
    private String quoteID;
    private int backMsgType;
    private long expireTime;
    private long msgTime;
    private String roleName;
    private String roleNameEn;
    private int groupMemberRole;
    private long activityScore;
    private long dailyScore;
    private boolean enableForward;
    private boolean needReadReceipt;
    /**
     * The runtime class of this content decides which subclass getters apply;
     * getRealShowTranslateStatus, for example, checks for MsgTextContent.
     */
    private MsgBaseContent messageTypeBaseModel;

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public void setClientSeq(String clientSeq) {
        this.clientSeq = clientSeq;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public void setSenderRemark(String senderRemark) {
        this.senderRemark = senderRemark;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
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

    public int getUploadFileStatus() {
        return uploadFileStatus;
    }

    public void setUploadFileStatus(int uploadFileStatus) {
        this.uploadFileStatus = uploadFileStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFromDisableStatus() {
        return fromDisableStatus;
    }

    public void setFromDisableStatus(int fromDisableStatus) {
        this.fromDisableStatus = fromDisableStatus;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public boolean isNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public String getQuoteID() {
        return quoteID;
    }

    public void setQuoteID(String quoteID) {
        this.quoteID = quoteID;
    }

    public int getBackMsgType() {
        return backMsgType;
    }

    public void setBackMsgType(int backMsgType) {
        this.backMsgType = backMsgType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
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

    public int getGroupMemberRole() {
        return groupMemberRole;
    }

    public void setGroupMemberRole(int groupMemberRole) {
        this.groupMemberRole = groupMemberRole;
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

    public boolean isEnableForward() {
        return enableForward;
    }

    public void setEnableForward(boolean enableForward) {
        this.enableForward = enableForward;
    }

    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }

    public MsgBaseContent getMessageTypeBaseModel() {
        return messageTypeBaseModel;
    }

    public void setMessageTypeBaseModel(MsgBaseContent messageTypeBaseModel) {
        this.messageTypeBaseModel = messageTypeBaseModel;
    }

    public boolean isMeSend() {
        return isMeSend;
    }

    /**
     * Writes the public isMeSend field, so reading the field and calling isMeSend always agree.
     */
    public void setMeSend(boolean meSend) {
        this.isMeSend = meSend;
    }

    /**
     * Only a chatType of 1 counts as a group; every other value, 5 included, returns false.
     */
    public boolean isGroup() {
        return chatType == 1;
    }

    public boolean isFromStatusDisabled() {
        return fromDisableStatus == 1;
    }

    /**
     * The remark the user gave the sender wins over the sender's nick name.
     */
    public String getSenderRealShowName() {
        // Example: remark "A" with nick name "B" gives "A". A null or empty remark gives "B",
        // which may itself be null.
        return TextUtils.isEmpty(senderRemark) ? senderNickName : senderRemark;
    }

    /**
     * A received text whose translation came with the message shows as translated (2) even when
     * no translation ran on this device.
     */
    public int getRealShowTranslateStatus() {
        // All three conditions must hold: status 0, a MsgTextContent, and a non-empty translate
        // string. Any non-zero status is returned unchanged, and content that is not text never
        // yields 2 here.
        if (translateStatus == 0 && messageTypeBaseModel instanceof MsgTextContent
                && !TextUtils.isEmpty(((MsgTextContent) messageTypeBaseModel).getTranslate())) {
            return 2;
        }
        return translateStatus;
    }

    /**
     * One message, however often it is converted from the store: the same client sequence. The
     * chat lists rely on this to skip rows already shown when a history page repeats them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A model with no client sequence equals only itself, because the identity check above is
        // then its only way to return true.
        if (!(o instanceof MessageModel) || clientSeq == null) {
            return false;
        }
        // If the other model's clientSeq is null, String.equals returns false.
        return clientSeq.equals(((MessageModel) o).clientSeq);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when clientSeq is null, matching equals. Setting
        // clientSeq after the model has been put in a HashSet or HashMap changes its hash, and
        // lookups then miss it.
        return clientSeq == null ? System.identityHashCode(this) : clientSeq.hashCode();
    }
}

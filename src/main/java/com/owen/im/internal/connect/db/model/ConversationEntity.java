/*
 * Holds one conversation row, or one item of the server's conversation list, through plain
 * accessors. @Keep stops the shrinker from removing or renaming its members, so mapping by field
 * name keeps working. The class is Serializable, but Java serialization skips the transient
 * lastMessage, which is therefore null after deserialization.
 */
package com.owen.im.internal.connect.db.model;

import androidx.annotation.Keep;

import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.io.Serializable;

/**
 * 会话（conversation 表）。dialogType 1 为群聊，0 为单聊；服务端会话列表的条目同形，
 * messageDialogHistory 为服务端给出的最后一条消息。
 */
@Keep
public class ConversationEntity implements Serializable {
    private String peerUid;
    private int dialogType;
    private long dialogTime;
    /**
     * A plain int with no bounds check; negative values are stored as given.
     */
    private int unReadCount;
    private int readTag;
    private boolean dnd;
    private long pinnedTime;
    private String lastMsgId;
    private String draft;
    private String remark;
    private String remarkExt;
    private int delFlag;
    /**
     * Transient: Java serialization does not write it, and JSON mappers that honour the modifier,
     * as Gson does by default, skip it too. After either round trip it has to be set again with
     * setLastMessage.
     */
    private transient MsgBean lastMessage;
    /**
     * It has a getter but no setter, so only deserialization or reflection-based mapping fills it;
     * entities built in code leave it null.
     */
    private FindMessageBean.RowsBean messageDialogHistory;

    public String getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public long getDialogTime() {
        return dialogTime;
    }

    public void setDialogTime(long dialogTime) {
        this.dialogTime = dialogTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getReadTag() {
        return readTag;
    }

    public void setReadTag(int readTag) {
        this.readTag = readTag;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public long getPinnedTime() {
        return pinnedTime;
    }

    public void setPinnedTime(long pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemarkExt() {
        return remarkExt;
    }

    public void setRemarkExt(String remarkExt) {
        this.remarkExt = remarkExt;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public MsgBean getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MsgBean lastMessage) {
        this.lastMessage = lastMessage;
    }

    public FindMessageBean.RowsBean getMessageDialogHistory() {
        return messageDialogHistory;
    }
}

/*
 * Holds a group notice's id and text parsed from GroupNotice protobuf bytes, and keeps the parsed
 * message as well. @Keep stops code shrinking from removing or renaming the class.
 */
package com.owen.im.internal.model.message;

import androidx.annotation.Keep;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.GroupNotice;

@Keep
public class GroupNoticeMsgContent {
    private String noticeId;
    private String noticeContent;
    private GroupNotice mGroupNoticeMessage;

    /**
     * No-arg constructor for filling via setters. Setting the fields does not update
     * mGroupNoticeMessage.
     */
    public GroupNoticeMsgContent() {
    }

    /**
     * A parse failure is printed and leaves all three fields null. from() therefore never returns
     * null, but it may return an empty object.
     */
    public GroupNoticeMsgContent(byte[] data) {
        try {
            mGroupNoticeMessage = GroupNotice.parseFrom(data);
            noticeId = mGroupNoticeMessage.getNoticeId();
            noticeContent = mGroupNoticeMessage.getContent();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static GroupNoticeMsgContent from(byte[] data) {
        return new GroupNoticeMsgContent(data);
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public GroupNotice getmGroupNoticeMessage() {
        return mGroupNoticeMessage;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setmGroupNoticeMessage(GroupNotice mGroupNoticeMessage) {
        this.mGroupNoticeMessage = mGroupNoticeMessage;
    }

    @Override
    public String toString() {
        return "GroupNoticeMsgContent{" +
                "noticeId='" + noticeId + '\'' +
                ", noticeContent='" + noticeContent + '\'' +
                ", mGroupNoticeMessage=" + mGroupNoticeMessage +
                '}';
    }
}

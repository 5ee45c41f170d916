/*
 * Holds a contact card parsed from CardMessage protobuf bytes: the user id, head picture URL and
 * nickname, together with the parsed message itself. A parse failure is only printed and leaves
 * every field null, so callers of the getters must expect null.
 */
package com.owen.im.internal.model.message;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.CardMessage;

public class CardMsgContent {
    private String id;
    private String avatar;
    private String nickName;
    private CardMessage mCardMessage;

    /**
     * Empty constructor meant for filling via setters. The setters do not rebuild mCardMessage, so
     * it can disagree with the plain fields.
     */
    public CardMsgContent() {
    }

    /**
     * On InvalidProtocolBufferException the object is still constructed; the fields stay null
     * rather than signalling the error.
     */
    public CardMsgContent(byte[] data) {
        try {
            mCardMessage = CardMessage.parseFrom(data);
            id = mCardMessage.getUserId();
            avatar = mCardMessage.getHeadPicUrl();
            nickName = mCardMessage.getNickName();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static CardMsgContent from(byte[] data) {
        return new CardMsgContent(data);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public CardMessage getmCardMessage() {
        return mCardMessage;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setmCardMessage(CardMessage mCardMessage) {
        this.mCardMessage = mCardMessage;
    }

    @Override
    public String toString() {
        return "CardMsgContent{" +
                "id='" + id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", mCardMessage=" + mCardMessage +
                '}';
    }
}

/*
 * Converts between a list of MsgBeans and the ForwardMessage protobuf used for merge forwards.
 * obtain writes each bean as a ForwardItem, and from parses bytes back into fresh beans.
 * decodeContent then fills in the typed content object on each bean according to its messageType.
 * isTextContent decides, in both directions, whether an item's content is UTF-8 text or raw
 * protobuf bytes, and that is what keeps obtain and from symmetric. Type 18 in decodeContent calls
 * back into from, so merge forwards nested in the data are decoded at every level.
 */
package com.owen.im.internal.model.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.proto.message.ForwardItem;
import com.owen.im.proto.message.ForwardMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 合并转发（messageType 18）：标题与被转发的消息列表，载荷为 ForwardMessage。
 * type 1 为群聊记录，0 为单聊记录。
 */
public class MergeForwardMessage {
    private int type;
    private String title;
    private List<MsgBean> msgBeans = new ArrayList<>();
    private ForwardMessage forwardMessage;

    public static MergeForwardMessage obtain(int type, String title, List<MsgBean> msgBeans) {
        MergeForwardMessage message = new MergeForwardMessage();
        message.type = type;
        message.title = title;
        // A null list becomes an empty one, so the loop below and getMsgBeans never see null. A
        // non-null caller list is stored as it is, not copied.
        message.msgBeans = msgBeans == null ? new ArrayList<>() : msgBeans;
        // Protobuf setters throw on null, so a null title is written as an empty string.
        ForwardMessage.Builder builder = ForwardMessage.newBuilder().setType(type).setTitle(title == null ? "" : title);
        for (MsgBean bean : message.msgBeans) {
            // Each bean becomes one ForwardItem, with null strings mapped to "" for the same
            // reason. Text types store the UTF-8 bytes of getContent, and every other type copies
            // getContentByte.
            builder.addItems(ForwardItem.newBuilder()
                    .setSMsgId(bean.getsMsgId() == null ? "" : bean.getsMsgId())
                    .setFromUid(bean.getFromRealUid() == null ? "" : bean.getFromRealUid())
                    .setFromNickName(bean.getFromNickName() == null ? "" : bean.getFromNickName())
                    .setFromAvatar(bean.getFromAvatar() == null ? "" : bean.getFromAvatar())
                    .setMessageType(bean.getMessageType())
                    .setSendTime(bean.getLocalSendTime())
                    .setContent(ByteString.copyFrom(isTextContent(bean.getMessageType())
                            ? (bean.getContent() == null ? "" : bean.getContent()).getBytes(StandardCharsets.UTF_8)
                            : bean.getContentByte())));
        }
        message.forwardMessage = builder.build();
        return message;
    }

    public static MergeForwardMessage from(byte[] data) {
        MergeForwardMessage message = new MergeForwardMessage();
        try {
            // If parsing fails, the stack trace is printed and the default instance is used. The
            // caller then gets type 0, an empty title and no items instead of an exception.
            message.forwardMessage = ForwardMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            message.forwardMessage = ForwardMessage.getDefaultInstance();
        }
        message.type = message.forwardMessage.getType();
        message.title = message.forwardMessage.getTitle();
        for (ForwardItem item : message.forwardMessage.getItemsList()) {
            // Both clientSeq and sMsgId come from the item's sMsgId. fromUid and fromRealUid are
            // both set from the single fromUid in the item.
            MsgBean bean = new MsgBean(0);
            bean.setClientSeq(item.getSMsgId());
            bean.setsMsgId(item.getSMsgId());
            bean.setFromUid(item.getFromUid());
            bean.setFromRealUid(item.getFromUid());
            bean.setFromNickName(item.getFromNickName());
            bean.setFromAvatar(item.getFromAvatar());
            bean.setMessageType(item.getMessageType());
            bean.setLocalSendTime(item.getSendTime());
            // Every restored bean gets the same fixed msgStatus and sendStatus, whatever the item
            // held.
            bean.setMsgStatus(1);
            bean.setSendStatus(2);
            // This uses the same isTextContent test as obtain, so content is read back in the form
            // it was written: a string for text types, bytes for the others.
            if (isTextContent(item.getMessageType())) {
                bean.setContent(item.getContent().toStringUtf8());
            } else {
                bean.setContent(item.getContent().toByteArray());
            }
            // Runs after setContent, because decodeContent reads the content that was just stored.
            decodeContent(bean);
            message.msgBeans.add(bean);
        }
        return message;
    }

    /**
     * 文本、系统、通知、通话消息的内容是字符串（JSON），其余是 protobuf 载荷
     */
    private static boolean isTextContent(int messageType) {
        // Types 100, 19 and 20 count as text here but have no case in decodeContent, so their
        // content string is kept without being turned into a typed object.
        return messageType == 0 || messageType == 10 || messageType == 100 || messageType == 19 || messageType == 20;
    }

    /**
     * 由 content 还原内容对象
     */
    public static void decodeContent(MsgBean bean) {
        // Types 0 and 10 decode from the content string, and the listed binary types decode from
        // getContentByte. Any other type leaves the bean unchanged.
        switch (bean.getMessageType()) {
            case 0:
            case 10:
                bean.setTextMsgContent(TextMsgContent.from(bean.getContent()));
                break;
            case 1:
                bean.setImageMsgContent(ImageMsgContent.from(bean.getContentByte()));
                break;
            case 2:
                bean.setVideoMsgContent(VideoMsgContent.from(bean.getContentByte()));
                break;
            case 3:
                bean.setGeoMsgContent(GeoMsgContent.from(bean.getContentByte()));
                break;
            case 4:
                bean.setVoiceMsgContent(VoiceMsgContent.from(bean.getContentByte()));
                break;
            case 5:
                bean.setFileMsgContent(FileMsgContent.from(bean.getContentByte()));
                break;
            case 6:
                bean.setCardMsgContent(CardMsgContent.from(bean.getContentByte()));
                break;
            case 12:
                bean.setStickersMsgContent(StickersMsgContent.from(bean.getContentByte()));
                break;
            case 18:
                // Recursion: a forwarded merge-forward item is parsed into its own
                // MergeForwardMessage with its own decoded beans.
                bean.setMergeForwardMessage(from(bean.getContentByte()));
                break;
            case 21:
                bean.setmGameStickersMsgContent(GameStickersMsgContent.from(bean.getContentByte()));
                break;
            default:
                break;
        }
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, not a copy. For an instance built by obtain, this is the caller's own
     * list when one was passed in.
     */
    public List<MsgBean> getMsgBeans() {
        return msgBeans;
    }

    public ForwardMessage getForwardMessage() {
        return forwardMessage;
    }
}

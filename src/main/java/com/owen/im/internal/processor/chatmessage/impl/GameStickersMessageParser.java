/*
 * Handles game sticker chat messages: the base parser fills the common fields and, for groups,
 * member details via GroupMsgUtil; the raw payload bytes are stored as content, decoded into
 * GameStickersMsgContent and then passed to notifyMessage.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 游戏表情消息：载荷为 GameStickersMessage
 */
public class GameStickersMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toByteArray());
        // Reads back the stored bytes, so it depends on the setContent call above.
        msgBean.setmGameStickersMsgContent(GameStickersMsgContent.from(msgBean.getContentByte()));
        notifyMessage(msgBean, imCore);
    }
}

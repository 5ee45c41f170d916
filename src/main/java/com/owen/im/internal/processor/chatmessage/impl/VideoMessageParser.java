/*
 * Handles video messages: the raw payload bytes are stored as content and decoded into
 * VideoMsgContent, whose net file and cover paths are copied onto the bean before notifyMessage;
 * group messages also get member details via GroupMsgUtil.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.VideoMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 视频消息：载荷为 VideoMessage，name 为视频路径，cImg 为封面
 */
public class VideoMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toByteArray());
        VideoMsgContent content = VideoMsgContent.from(msgBean.getContentByte());
        msgBean.setVideoMsgContent(content);
        // Both paths come from the decoded content, which was read from the bytes stored above.
        msgBean.setFilePath(content.getNetPath());
        msgBean.setThumbPath(content.getNetThumbPath());
        notifyMessage(msgBean, imCore);
    }
}

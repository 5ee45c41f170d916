/*
 * Chooses the parser for a chat message by its message type from a table built once when the class
 * loads. Each registered parser is a single instance reused for every message of its type. A type
 * with no entry gets a fresh fallback parser, so getParser never returns null and an unknown type
 * is handled rather than rejected.
 */
package com.owen.im.internal.processor.chatmessage;

import com.owen.im.internal.processor.chatmessage.impl.BackMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.BilateralDelParser;
import com.owen.im.internal.processor.chatmessage.impl.CardMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.FileMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.ForwardMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.GEOMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.GameStickersMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.GroupEventParser;
import com.owen.im.internal.processor.chatmessage.impl.GroupNoticeParser;
import com.owen.im.internal.processor.chatmessage.impl.GroupShockParser;
import com.owen.im.internal.processor.chatmessage.impl.ImageMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.NetCallMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.StickersMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.SystemNoticeMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.TextMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.UndefineParser;
import com.owen.im.internal.processor.chatmessage.impl.VideoMessageParser;
import com.owen.im.internal.processor.chatmessage.impl.VoiceMessageParser;
import com.owen.im.proto.message.IMChatMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> 聊天消息解析
 */

public class IMChatMessageParserFactory {
    /**
     * Raw map keyed by message type; any enum value not put here silently reaches the fallback
     * parser instead of failing.
     */
    public static Map parserMap = new HashMap<IMChatMessage.MessageType, IMChatMessageParser>();

    static {

        // Mention messages have no parser of their own and are parsed like plain text, through a
        // second text parser instance.
        parserMap.put(IMChatMessage.MessageType.AtMessage, new TextMessageParser());
        /*
         * 文本消息
         * */
        parserMap.put(IMChatMessage.MessageType.TextMessage, new TextMessageParser());
        /*
         * 图片消息
         * */
        parserMap.put(IMChatMessage.MessageType.ImageMessage, new ImageMessageParser());
        /*
         * 视频消息
         * */
        parserMap.put(IMChatMessage.MessageType.VideoMessage, new VideoMessageParser());
        /*
         * 撤回消息
         * */
        parserMap.put(IMChatMessage.MessageType.BackMessage, new BackMessageParser());
        /*
         * 语音消息
         * */
        parserMap.put(IMChatMessage.MessageType.VoiceMessage, new VoiceMessageParser());
        /*
         * 文件消息
         * */
        parserMap.put(IMChatMessage.MessageType.FileMessage, new FileMessageParser());
        /*
         * 通知消息
         * */
        parserMap.put(IMChatMessage.MessageType.GroupNotice, new GroupNoticeParser());
        /*
         * 表情消息
         * */
        parserMap.put(IMChatMessage.MessageType.StickersMessage, new StickersMessageParser());
        /*
         * 游戏表情消息
         * */
        parserMap.put(IMChatMessage.MessageType.GameStickersMessage, new GameStickersMessageParser());
        /*
         * 窗口震动
         * */
        parserMap.put(IMChatMessage.MessageType.GroupShock, new GroupShockParser());
        /*
         * 双向删除
         * */
        parserMap.put(IMChatMessage.MessageType.BilateralDel, new BilateralDelParser());

        /*
         * 地理位置
         * */
        parserMap.put(IMChatMessage.MessageType.GEOMessage, new GEOMessageParser());
        /*
         * 名片
         * */
        parserMap.put(IMChatMessage.MessageType.CardMessage, new CardMessageParser());
        /*
         * 转发
         * */
        parserMap.put(IMChatMessage.MessageType.ForwardMessage, new ForwardMessageParser());
        /*
         * 系统消息
         * */
        parserMap.put(IMChatMessage.MessageType.SystemMessage, new SystemNoticeMessageParser());
        /*
         * 群事件
         * */
        parserMap.put(IMChatMessage.MessageType.GroupEvent, new GroupEventParser());
        /*
         * 音视频通话消息
         * */
        parserMap.put(IMChatMessage.MessageType.NetCallMessage, new NetCallMessageParser());
    }

    public static IMChatMessageParser getParser(IMChatMessage.MessageType messageType){
        // The map yields null both for an unregistered type and for a null argument, and either
        // case falls through to the fallback.
        IMChatMessageParser parser = (IMChatMessageParser) parserMap.get(messageType);
        if(parser == null){
            // The fallback is not cached: an unmapped type arriving twice produces two separate
            // UndefineParser objects, one per call.
            parser = new UndefineParser();
        }
        return parser;
    }

}

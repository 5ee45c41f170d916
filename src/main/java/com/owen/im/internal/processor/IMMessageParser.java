/*
 * Routes each top-level message data type to one shared handler service, registered once when the
 * class is loaded.
 */
package com.owen.im.internal.processor;

import com.owen.im.internal.processor.service.IMChatMessageACKService;
import com.owen.im.internal.processor.service.IMChatMessageService;
import com.owen.im.internal.processor.service.IMMessageService;
import com.owen.im.internal.processor.service.IMOffLineMessageService;
import com.owen.im.internal.processor.service.IMServerMessageService;
import com.owen.im.proto.message.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息分发
 */
public class IMMessageParser {
    /**
     * Raw map filled only by the static block; each service instance is shared by every lookup of
     * its type.
     */
    public static Map serviceMap = new HashMap<IMMessage.DataType, IMMessageService>();
    static {
        serviceMap.put(IMMessage.DataType.IMChatMessage, new IMChatMessageService());
        serviceMap.put(IMMessage.DataType.IMChatMessageACK, new IMChatMessageACKService());
        serviceMap.put(IMMessage.DataType.IMServerMessage, new IMServerMessageService());
        serviceMap.put(IMMessage.DataType.IMOffLineMessage, new IMOffLineMessageService());
    }

    public static IMMessageService getService(IMMessage.DataType dataType){
        // Returns null for any type not registered above, so callers have to check before
        // dispatching.
        return (IMMessageService) serviceMap.get(dataType);
    }



}

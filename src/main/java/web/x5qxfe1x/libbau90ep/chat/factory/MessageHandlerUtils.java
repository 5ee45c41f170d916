/*
 * Keeps two static registries of message handlers keyed by integer message type: altHandlers is
 * used when isSender is true and handlers when it is false. putHandler adds a handler only if its
 * type is not yet registered. getHandler reads from the selected map and, for an unknown type,
 * registers a fallback under -1. clearHandlers detaches each handler's state before emptying one
 * map. Both maps are plain static HashMaps shared by every caller, with no locking.
 */
package web.x5qxfe1x.libbau90ep.chat.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import web.x5qxfe1x.libbau90ep.chat.handler.MessageHandler;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageNotSupportHandler;

public class MessageHandlerUtils {
    public static final Map<Integer, MessageHandler> handlers = new HashMap<>();

    public static final Map<Integer, MessageHandler> altHandlers = new HashMap<>();

    /**
     * Nulls each handler's message, previous message, config, sticker ids and listeners and gives
     * it an empty read list, so handlers held elsewhere keep no references after the map is
     * cleared. Only the map chosen by isSender is touched.
     */
    public static void clearHandlers(boolean isSender) {
        if (isSender) {
            for (MessageHandler handler : altHandlers.values()) {
                handler.setMessage(null);
                handler.setPreviousMessage(null);
                handler.setReadList(new ArrayList<>());
                handler.setActiveConfig(null);
                handler.setAnimatedStickerIds(null);
                handler.setFriendApplyCallback(null);
                handler.setGameMsgListener(null);
                handler.setUrlSpanClickListener(null);
                handler.setGameStickersListener(null);
                handler.setAudioPlayingListener(null);
            }
            altHandlers.clear();
        } else {
            for (MessageHandler handler : handlers.values()) {
                handler.setMessage(null);
                handler.setPreviousMessage(null);
                handler.setReadList(new ArrayList<>());
                handler.setActiveConfig(null);
                handler.setAnimatedStickerIds(null);
                handler.setFriendApplyCallback(null);
                handler.setGameMsgListener(null);
                handler.setUrlSpanClickListener(null);
                handler.setGameStickersListener(null);
                handler.setAudioPlayingListener(null);
            }
            handlers.clear();
        }
    }

    public static boolean containsHandler(int type, boolean isSender) {
        boolean containsHandler = false;
        if (isSender) {
            if (altHandlers.containsKey(type))
                containsHandler = true;
        } else {
            if (handlers.containsKey(type))
                containsHandler = true;
        }
        return containsHandler;
    }

    // Unknown types fall back to a "not supported" handler registered under -1.
    public static MessageHandler getHandler(int type, boolean isSender) {
        MessageHandler handler;
        if (isSender) {
            // For example, getHandler(7, true) with no entry for 7 stores a
            // MessageNotSupportHandler at -1 in altHandlers if none is there yet, then returns the
            // handler at -1. Later misses reuse that same stored instance.
            handler = altHandlers.get(type);
            if (handler == null) {
                putHandler(-1, new MessageNotSupportHandler(-1), true);
                handler = altHandlers.get(-1);
            }
        } else {
            handler = handlers.get(type);
            if (handler == null) {
                putHandler(-1, new MessageNotSupportHandler(-1), false);
                handler = handlers.get(-1);
            }
        }
        return handler;
    }

    /**
     * The first registration wins: a second put for the same type is silently ignored. Replacing a
     * handler therefore needs clearHandlers on that side first.
     */
    public static void putHandler(int type, MessageHandler handler, boolean isSender) {
        if (isSender) {
            if (!altHandlers.containsKey(type))
                altHandlers.put(type, handler);
        } else {
            if (!handlers.containsKey(type))
                handlers.put(type, handler);
        }
    }

}

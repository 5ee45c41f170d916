/*
 * Keeps a process-wide record of posted notification ids grouped by chat id. addNotificationId
 * fills it and cancelAll empties it after cancelling each recorded id through the system
 * notification service. Both methods that touch the map are synchronized on the single instance.
 * dispatchNotificationCallback leaves the map alone and only forwards onClear to whatever callback
 * the IM center holds.
 */
package com.fenrovio.base.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.jetim.IMCenter;
import com.fenrovio.jimsdk.jetim.callback.interfaces.NotificationCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message notifications shown per chat: their ids are recorded so they can all be cancelled, and
 * a screen coming up tells the app's notification callback to clear them.
 */
public class NotificationManager {

    private final Map<String, List<Integer>> notificationIds = new HashMap<>();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        public static final NotificationManager INSTANCE = new NotificationManager();
    }

    public static NotificationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A repeated id for the same chat is stored again as a separate entry.
     */
    public synchronized void addNotificationId(String chatId, int notificationId) {
        List<Integer> ids = notificationIds.get(chatId);
        if (ids == null) {
            ids = new ArrayList<>();
            notificationIds.put(chatId, ids);
        }
        ids.add(notificationId);
    }

    public void dispatchNotificationCallback() {
        NotificationCallback callback = IMCenter.getInstance().getNotificationCallback();
        if (callback != null) {
            callback.onClear();
        }
    }

    public synchronized void cancelAll() {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            for (List<Integer> ids : notificationIds.values()) {
                for (Integer id : ids) {
                    manager.cancel(id);
                }
            }
        }
        // The map is cleared even when the service lookup gave null, so in that case the ids are
        // dropped without being cancelled.
        notificationIds.clear();
    }
}

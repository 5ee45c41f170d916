/*
 * Tracks which user ids are online in one shared, lazily created instance and tells registered
 * listeners when an id's state changes. updateStatus edits the id list under the instance lock. It
 * calls notifyStatusChanged only when the list actually gains or loses the id, so listeners see
 * transitions and never repeats.
 */
package com.fenrovio.base.utils;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;

import java.util.ArrayList;
import java.util.List;

public class OnlineStatusHelper {
    public static volatile OnlineStatusHelper instance;

    // 在线用户id列表
    public final List<String> onlineUsers = new ArrayList<>();

    public final List<OnlineStatusCallback> callbacks = new ArrayList<>();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static OnlineStatusHelper getInstance() {
        if (instance == null) {
            synchronized (OnlineStatusHelper.class) {
                if (instance == null) {
                    instance = new OnlineStatusHelper();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isOnline(String id) {
        return onlineUsers.contains(id);
    }

    public final void notifyStatusChanged(boolean isOnline, String id) {
        // Listeners are called through ThreadUtils.runOnUiThread, so they run on the main thread.
        ThreadUtils.runOnUiThread(() -> {
            for (OnlineStatusCallback callback : callbacks) {
                callback.onOnlineStatusChanged(isOnline, id);
            }
        });
    }

    /**
     * Registering the same callback again is ignored, so each listener gets one call per change.
     */
    public void addCallback(OnlineStatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(OnlineStatusCallback callback) {
        callbacks.remove(callback);
    }

    public void setOnline(boolean isOnline, String id) {
        updateStatus(isOnline, id, true);
    }

    /**
     * With notify false the list changes without telling listeners. For example, setOnline(true,
     * "a") twice adds and announces "a" once, and setting an absent id offline does nothing.
     */
    public synchronized void updateStatus(boolean isOnline, String id, boolean notify) {
        if (isOnline) {
            if (!onlineUsers.contains(id)) {
                onlineUsers.add(id);
                if (notify) {
                    notifyStatusChanged(true, id);
                }
            }
        } else {
            if (onlineUsers.remove(id)) {
                if (notify) {
                    notifyStatusChanged(false, id);
                }
            }
        }
    }
}

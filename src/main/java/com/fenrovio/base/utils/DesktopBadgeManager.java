package com.fenrovio.base.utils;

/**
 * Launcher badge. Launchers show the unread count themselves from the message notifications, so
 * only the last value asked for is kept.
 */
public class DesktopBadgeManager {

    private int badgeCount;

    private static class Holder {
        public static final DesktopBadgeManager INSTANCE = new DesktopBadgeManager();
    }

    public static DesktopBadgeManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
    }
}

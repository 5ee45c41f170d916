package com.fenrovio.jimsdk.jetim.utils;

/**
 * A chat list row's view type packs the direction (1 sent by the user, 0 received) with the
 * message type, so each type has its own sent and received layouts.
 */
public class ViewTypeConvert {

    private static final int DIRECTION_FACTOR = 100000;

    public static int getViewType(int direction, int messageType) {
        return direction * DIRECTION_FACTOR + messageType;
    }

    public static int getDirection(int viewType) {
        return viewType / DIRECTION_FACTOR;
    }

    public static int getMessageType(int viewType) {
        return viewType % DIRECTION_FACTOR;
    }
}

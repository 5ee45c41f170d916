/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoRoomStateChangedReason.
 */
package im.zego.zegoexpress.constants;

public enum ZegoRoomStateChangedReason {
    LOGINED, LOGIN_FAILED
}

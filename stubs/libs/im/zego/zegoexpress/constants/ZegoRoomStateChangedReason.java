package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoRoomStateChangedReason.
 */
public enum ZegoRoomStateChangedReason {
    LOGINED, LOGIN_FAILED
}

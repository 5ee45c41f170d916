package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoVideoSourceType.
 */
public enum ZegoVideoSourceType {
    CAMERA, SCREEN_CAPTURE
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoVideoSourceType.
 */
package im.zego.zegoexpress.constants;

public enum ZegoVideoSourceType {
    CAMERA, SCREEN_CAPTURE
}

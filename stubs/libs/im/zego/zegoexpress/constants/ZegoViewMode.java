/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoViewMode.
 */
package im.zego.zegoexpress.constants;

public enum ZegoViewMode {
    ASPECT_FILL
}

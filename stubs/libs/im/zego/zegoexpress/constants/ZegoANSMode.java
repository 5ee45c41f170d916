/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoANSMode.
 */
package im.zego.zegoexpress.constants;

public enum ZegoANSMode {
    AI
}

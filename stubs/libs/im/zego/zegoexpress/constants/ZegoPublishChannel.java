/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoPublishChannel.
 */
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {
    MAIN
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoAudioRoute.
 */
package im.zego.zegoexpress.constants;

public enum ZegoAudioRoute {
    SPEAKER, RECEIVER
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoStreamQualityLevel.
 */
package im.zego.zegoexpress.constants;

public enum ZegoStreamQualityLevel {
    BAD, DIE, UNKNOWN
}

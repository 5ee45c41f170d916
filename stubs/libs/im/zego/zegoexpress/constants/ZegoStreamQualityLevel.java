package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoStreamQualityLevel.
 */
public enum ZegoStreamQualityLevel {
    BAD, DIE, UNKNOWN
}

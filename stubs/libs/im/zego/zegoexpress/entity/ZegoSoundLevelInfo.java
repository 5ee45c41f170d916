package im.zego.zegoexpress.entity;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoSoundLevelInfo.
 */
public class ZegoSoundLevelInfo {
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoSoundLevelInfo.
 */
package im.zego.zegoexpress.entity;

public class ZegoSoundLevelInfo {
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoRoomExtraInfo.
 */
package im.zego.zegoexpress.entity;

public class ZegoRoomExtraInfo {
}

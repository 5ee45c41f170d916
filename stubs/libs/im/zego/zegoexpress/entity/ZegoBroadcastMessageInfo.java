/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoBroadcastMessageInfo.
 */
package im.zego.zegoexpress.entity;

public class ZegoBroadcastMessageInfo {
}

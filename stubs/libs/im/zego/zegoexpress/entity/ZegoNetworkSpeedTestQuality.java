/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoNetworkSpeedTestQuality.
 */
package im.zego.zegoexpress.entity;

public class ZegoNetworkSpeedTestQuality {
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoPerformanceStatus.
 */
package im.zego.zegoexpress.entity;

public class ZegoPerformanceStatus {
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoStreamRelayCDNInfo.
 */
package im.zego.zegoexpress.entity;

public class ZegoStreamRelayCDNInfo {
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoBarrageMessageInfo.
 */
package im.zego.zegoexpress.entity;

public class ZegoBarrageMessageInfo {
}

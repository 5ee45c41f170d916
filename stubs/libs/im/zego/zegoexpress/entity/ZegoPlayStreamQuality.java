/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoPlayStreamQuality.
 */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPlayStreamQuality {
    public ZegoStreamQualityLevel level;
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoPublishStreamQuality.
 */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

public class ZegoPublishStreamQuality {
    public ZegoStreamQualityLevel level;
}

package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoPublishStreamQuality.
 */
public class ZegoPublishStreamQuality {
    public ZegoStreamQualityLevel level;
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): room login settings.
 */
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public String token = "";
    public boolean isUserStatusNotify;
}

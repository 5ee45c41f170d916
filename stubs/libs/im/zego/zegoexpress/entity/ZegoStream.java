/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): a published stream in a room.
 */
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public ZegoUser user;
    public String streamID;
    public String extraInfo = "";
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): a room user.
 */
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): media player handle (the app only holds and destroys one).
 */
package im.zego.zegoexpress;

public class ZegoMediaPlayer {
}

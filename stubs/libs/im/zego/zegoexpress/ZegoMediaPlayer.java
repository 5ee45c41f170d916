package im.zego.zegoexpress;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): media player handle (the app only holds and destroys one).
 */
public class ZegoMediaPlayer {
}

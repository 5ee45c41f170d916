/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoStreamCensorshipMode.
 */
package im.zego.zegoexpress.constants;

public enum ZegoStreamCensorshipMode {
    NONE, AUDIO, VIDEO, AUDIO_AND_VIDEO
}

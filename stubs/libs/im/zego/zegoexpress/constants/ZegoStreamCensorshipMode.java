package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoStreamCensorshipMode.
 */
public enum ZegoStreamCensorshipMode {
    NONE, AUDIO, VIDEO, AUDIO_AND_VIDEO
}

package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoViewMode.
 */
public enum ZegoViewMode {
    ASPECT_FILL
}

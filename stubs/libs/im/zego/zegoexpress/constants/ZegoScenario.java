package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoScenario.
 */
public enum ZegoScenario {
    HIGH_QUALITY_VIDEO_CALL
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoScenario.
 */
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    HIGH_QUALITY_VIDEO_CALL
}

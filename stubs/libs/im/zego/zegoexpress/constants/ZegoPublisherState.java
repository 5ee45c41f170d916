/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoPublisherState.
 */
package im.zego.zegoexpress.constants;

public enum ZegoPublisherState {
    NO_PUBLISH, PUBLISHING
}

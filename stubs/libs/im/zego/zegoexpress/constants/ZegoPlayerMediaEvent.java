/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoPlayerMediaEvent, a callback parameter type only.
 */
package im.zego.zegoexpress.constants;

public enum ZegoPlayerMediaEvent {
}

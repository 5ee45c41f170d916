/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoRemoteDeviceState.
 */
package im.zego.zegoexpress.constants;

public enum ZegoRemoteDeviceState {
    OPEN, DISABLE, GENERIC_ERROR, MUTE
}

package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoRemoteDeviceState.
 */
public enum ZegoRemoteDeviceState {
    OPEN, DISABLE, GENERIC_ERROR, MUTE
}

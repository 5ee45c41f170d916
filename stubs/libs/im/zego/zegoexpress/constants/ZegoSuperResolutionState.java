package im.zego.zegoexpress.constants;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoSuperResolutionState, a callback parameter type only.
 */
public enum ZegoSuperResolutionState {
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoUpdateType.
 */
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD, DELETE
}

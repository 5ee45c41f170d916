/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): ZegoDeviceExceptionType, a callback parameter type only.
 */
package im.zego.zegoexpress.constants;

public enum ZegoDeviceExceptionType {
}

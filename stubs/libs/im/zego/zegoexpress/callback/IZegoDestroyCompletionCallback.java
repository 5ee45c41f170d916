/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): engine destroyed callback.
 */
package im.zego.zegoexpress.callback;

public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}

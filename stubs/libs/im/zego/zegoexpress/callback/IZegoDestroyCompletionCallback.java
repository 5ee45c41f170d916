package im.zego.zegoexpress.callback;

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): engine destroyed callback.
 */
public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}

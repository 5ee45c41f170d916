/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"): camera and audio-route
 * control, the members the app calls. There is no device.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone, TXAudioRouteEarpiece
    }

    /** Switches to the front (true) or rear camera. */
    public int switchCamera(boolean frontCamera) {
        return 0;
    }

    /** Routes audio to the speakerphone or the earpiece. */
    public int setAudioRoute(TXAudioRoute route) {
        return 0;
    }
}

/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"), under the minified member
 * names the app was compiled against. No audio or video: entering a room reports success to the
 * listener on the main thread; the local and remote media calls do nothing.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {

    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;
    private String roomId;
    private long enterTime;

    /** sharedInstance */
    public static synchronized TRTCCloud h(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    /** destroySharedInstance */
    public static synchronized void c() {
        instance = null;
    }

    /** setListener */
    public void b(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** enterRoom: reports the time taken, in milliseconds (at least 1), as success. */
    public void d(TRTCCloudDef.TRTCParams params, int scene) {
        roomId = params.e;
        enterTime = System.currentTimeMillis();
        main.post(() -> {
            TRTCCloudListener current = listener;
            if (current != null && roomId != null) {
                current.a(Math.max(1, System.currentTimeMillis() - enterTime));
            }
        });
    }

    /** exitRoom */
    public void e() {
        roomId = null;
    }

    /** getDeviceManager */
    public TXDeviceManager f() {
        return deviceManager;
    }

    /** startLocalAudio */
    public void i(int quality) {
    }

    /** stopLocalAudio */
    public void m() {
    }

    /** muteLocalVideo */
    public void a(boolean mute) {
    }

    /** muteLocalAudio */
    public void g(boolean mute) {
    }

    /** startLocalPreview */
    public void j(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.a(frontCamera);
    }

    /** stopLocalPreview */
    public void l() {
    }

    /** startRemoteView */
    public void k(String userId, int streamType, TXCloudVideoView view) {
    }

    /** stopRemoteView */
    public void n(String userId, int streamType) {
    }
}

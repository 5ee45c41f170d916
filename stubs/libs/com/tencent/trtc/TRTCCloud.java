/*
 * Stand-in for the TRTC SDK (native, not served; README "Stand-ins"): the members the app
 * calls. No audio or video: entering a room reports success to the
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

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** Reports the time taken, in milliseconds (at least 1), as success. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        roomId = params.strRoomId;
        enterTime = System.currentTimeMillis();
        main.post(() -> {
            TRTCCloudListener current = listener;
            if (current != null && roomId != null) {
                current.onEnterRoom(Math.max(1, System.currentTimeMillis() - enterTime));
            }
        });
    }

    public void exitRoom() {
        roomId = null;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
    }

    public void stopLocalPreview() {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId, int streamType) {
    }
}

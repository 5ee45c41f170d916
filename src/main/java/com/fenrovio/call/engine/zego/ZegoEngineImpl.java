/*
 * Adapts ZegoExpressEngine to the CallEngine interface. init creates the engine once, with echo
 * cancellation, gain control and AI noise suppression turned on. loginRoom joins a room,
 * startPreview plays a remote stream and startPublish pushes the local one; logoutRoom and release
 * undo these steps in reverse. Boolean flags record each stage, and most methods check them and
 * return silently when called out of order. The expected order is init, bindEvent, loginRoom, then
 * publish and preview; the mic, camera and screen-share toggles act only while publishing.
 */
package com.fenrovio.call.engine.zego;

import android.app.Application;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.call.engine.CallEngine;
import com.fenrovio.call.engine.CallEngineEvent;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoStreamCensorshipMode;
import im.zego.zegoexpress.constants.ZegoVideoSourceType;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Zego音视频引擎实现</p>
 */
public class ZegoEngineImpl implements CallEngine {
    private static final String TAG = "ZegoEngineImpl";

    /**
     * Set in init and never cleared here, so the destroy callback in release compares it with the
     * engine it destroyed to tell whether init has run again.
     */
    private ZegoExpressEngine mEngine;
    private ZegoMediaPlayer mediaPlayer;

    private String roomID;
    private ZegoUser user;

    private boolean isLoginRoom = false;
    private boolean isCreateEngine = false;
    private boolean isPreviewStream = false;
    private boolean isPublishStream = false;
    private boolean isPublishScreenShare = false;
    /**
     * Starts true; startPublish, closeCamara and openCamara overwrite it.
     */
    private boolean isCameraOpen = true;
    /**
     * Starts true and flips on each switchCamara call.
     */
    private boolean isUseFrontCamera = true;

    /**
     * Kept so that stopPreview stops the same stream that startPreview began.
     */
    private String mPreviewStreamID;
    private String mPublishStreamID;

    /**
     * Kept alongside the engine handler so that the camera toggles can report local video mute to
     * the listener directly.
     */
    private CallEngineEvent eventHandler;

    @Override
    public boolean isEngineActive() {
        // Active means the engine exists and a room was joined; publishing is not required.
        return mEngine != null && isLoginRoom;
    }

    @Override
    public boolean isUseFrontCamera() {
        return mEngine != null && isUseFrontCamera;
    }

    @Override
    public boolean isMicOpen() {
        return mEngine != null && !mEngine.isMicrophoneMuted();
    }

    @Override
    public boolean isCameraOpen() {
        return mEngine != null && isCameraOpen;
    }

    @Override
    public boolean isSpeakerOpen() {
        // Any other route, such as earpiece or headset, gives false.
        return mEngine != null && mEngine.getAudioRouteType() == ZegoAudioRoute.SPEAKER;
    }

    @Override
    public boolean isPreview() {
        // Reports remote stream playback, not the local camera preview.
        return isPreviewStream;
    }

    @Override
    public void init(@NonNull Application context) {
        // A repeated init keeps the existing engine and ignores the new context.
        if (isCreateEngine) return;

        LogUtil.dTag(TAG, "初始化ZegoEngine");
        ZegoEngineProfile profile = new ZegoEngineProfile();
        // KeyCenter values are read only here; changes take effect after release and a new init.
        profile.appID = KeyCenter.getInstance().getAppID();
        profile.appSign = KeyCenter.getInstance().getAppSign();
        profile.scenario = ZegoScenario.HIGH_QUALITY_VIDEO_CALL;
        profile.application = context;
        // No handler is passed at creation; events are attached later by bindEvent.
        mEngine = ZegoExpressEngine.createEngine(profile, null);

        // 打开回声消除
        mEngine.enableAEC(true);
        mEngine.enableHeadphoneAEC(true);

        // 打开自动增益
        mEngine.enableAGC(true);

        // 打开噪音抑制
        mEngine.enableANS(true);
        mEngine.setANSMode(ZegoANSMode.AI);

        isCreateEngine = true;
    }

    @Override
    public void bindEvent(@NonNull CallEngineEvent event) {
        // A bind before init is dropped; release clears eventHandler, so bind again after each new
        // init.
        if (!isCreateEngine || event == null) return;

        this.eventHandler = event;
        mEngine.setEventHandler(new ZegoEventHandlerImpl(event));
    }

    @Override
    public void unBindEvent() {
        // Has no creation check, so init must have run at least once or mEngine is null.
        eventHandler = null;
        mEngine.setEventHandler(null);
    }

    @Override
    public void release() {
        if (!isCreateEngine) return;

        LogUtil.dTag(TAG, "释放ZegoEngine");

        // logoutRoom also stops preview and publish, so the streams end before the engine is
        // destroyed.
        if (isLoginRoom) {
            logoutRoom();
        }

        if (mediaPlayer != null) {
            mEngine.destroyMediaPlayer(mediaPlayer);
            mediaPlayer = null;
        }

        // The flag is cleared right after this call, so init can run again without waiting for the
        // callback; the callback clears it only if no new engine has been created since.
        final ZegoExpressEngine destroyedEngine = mEngine;
        ZegoExpressEngine.destroyEngine(new IZegoDestroyCompletionCallback() {
            @Override
            public void onDestroyCompletion() {
                if (mEngine == destroyedEngine) {
                    isCreateEngine = false;
                }
            }
        });

        eventHandler = null;
        isCreateEngine = false;
    }

    @Override
    public void loginRoom(String roomID, String token, String userID, String userName) {
        // A second login while in a room is ignored; call logoutRoom first.
        if (!isCreateEngine || isLoginRoom) return;

        LogUtil.dTag(TAG, "进入房间: ", roomID, "userId: ", userID, "userName: ", userName);

        // Stored because logoutRoom needs the same room ID.
        this.roomID = roomID;

        // 设置用户
        user = new ZegoUser(userID, userName);

        // 设置房间配置
        ZegoRoomConfig config = new ZegoRoomConfig();
        config.token = token;
        // Makes the engine report users joining and leaving the room.
        config.isUserStatusNotify = true;     // 启用房间用户状态通知

        // 登录房间
        mEngine.loginRoom(this.roomID, user, config);

        // 更新状态
        isLoginRoom = true;
    }

    /**
     * Accepts the ID and does nothing; to change rooms, call logoutRoom and then loginRoom.
     */
    @Override
    public void switchRoom(@NonNull String roomID) {
        // 目前不支持切换房间
    }

    @Override
    public void logoutRoom() {
        // No login check here; release calls this only when logged in.
        LogUtil.dTag(TAG, "离开房间: ", roomID);

        // Playback and publishing stop before the room is left.
        if (isPreviewStream) {
            stopPreview();
        }

        if (isPublishStream) {
            stopPublish();
        }

        mEngine.logoutRoom(roomID);
        isLoginRoom  = false;
    }

    @Override
    public void startPreview(@NotNull String streamID, @NotNull TextureView previewView) {
        // A call while already previewing replaces mPreviewStreamID, and stopPreview then stops
        // only the newest ID.
        if (!isLoginRoom || StringUtils.isEmpty(streamID)) return;

        LogUtil.dTag(TAG, "开始观看: ", streamID);

        mPreviewStreamID = streamID;
        ZegoCanvas canvas = new ZegoCanvas(previewView);
        canvas.viewMode = ZegoViewMode.ASPECT_FILL;
        mEngine.startPlayingStream(mPreviewStreamID, canvas);
        isPreviewStream = true;
    }

    @Override
    public void stopPreview() {
        if (!isPreviewStream) return;

        LogUtil.dTag(TAG, "停止观看: ", mPreviewStreamID);
        mEngine.stopPlayingStream(mPreviewStreamID);
        isPreviewStream = false;
    }

    @Override
    public void startPublish(@NotNull String streamID, boolean isCameraOpen, boolean isMicOpen, @Nullable TextureView previewView) {
        // A second publish is ignored until stopPublish runs.
        if (!isLoginRoom || isPublishStream || StringUtils.isEmpty(streamID)) return;

        LogUtil.dTag(TAG, "开始推流: ", streamID);

        mPublishStreamID = streamID;

        // 开始预览本地画面
        if (previewView != null) {
            ZegoCanvas canvas = new ZegoCanvas(previewView);
            canvas.viewMode = ZegoViewMode.ASPECT_FILL;
            mEngine.startPreview(canvas);
        }

        // 创建推流配置
        ZegoPublisherConfig config = new ZegoPublisherConfig();
        // The flags choose the censorship mode; for example, camera on and mic off gives VIDEO,
        // and both off gives NONE.
        if (isCameraOpen && isMicOpen) {
            config.streamCensorshipMode = ZegoStreamCensorshipMode.AUDIO_AND_VIDEO;
        } else if (isCameraOpen && !isMicOpen) {
            config.streamCensorshipMode = ZegoStreamCensorshipMode.VIDEO;
        } else if (!isCameraOpen && isMicOpen) {
            config.streamCensorshipMode = ZegoStreamCensorshipMode.AUDIO;
        } else {
            config.streamCensorshipMode = ZegoStreamCensorshipMode.NONE;
        }

        // 开始推流
        mEngine.startPublishingStream(mPublishStreamID, config, ZegoPublishChannel.MAIN);
        isPublishStream = true;
        // Only the camera flag is stored; isMicOpen only picks the censorship mode and leaves the
        // microphone mute state unchanged.
        this.isCameraOpen = isCameraOpen;
    }

    @Override
    public void stopPublish() {
        if (!isPublishStream) return;

        // Screen capture stops and the source returns to the camera first, so the next publish
        // starts from the camera.
        if (isPublishScreenShare) {
            mEngine.stopScreenCapture();
            mEngine.setVideoSource(ZegoVideoSourceType.CAMERA);
            isPublishScreenShare = false;
        }

        mEngine.stopPreview();
        mEngine.stopPublishingStream();
        isPublishStream = false;
    }

    @Override
    public void closeMic() {
        // Outside publishing, the mute state is left unchanged.
        if (!isPublishStream) return;

        mEngine.muteMicrophone(true);
        LogUtil.dTag(TAG, "关闭麦克风: ", mPublishStreamID);
    }

    @Override
    public void openMic() {
        if (!isPublishStream) return;

        mEngine.muteMicrophone(false);
        LogUtil.dTag(TAG, "开启麦克风: ", mPublishStreamID);
    }

    @Override
    public void closeCamara() {
        if (isPublishStream) {
            // Mutes only the video of the published stream, then tells the listener using the
            // local stream ID.
            mEngine.mutePublishStreamVideo(true);
            isCameraOpen = false;

            LogUtil.dTag(TAG, "关闭摄像头: ", mPublishStreamID);

            if (eventHandler != null) {
                eventHandler.onStreamVideoMuteChange(mPublishStreamID, true);
            }
        }
    }

    @Override
    public void openCamara() {
        if (isPublishStream) {
            mEngine.mutePublishStreamVideo(false);
            isCameraOpen = true;

            LogUtil.dTag(TAG, "开启摄像头: ", mPublishStreamID);

            if (eventHandler != null) {
                eventHandler.onStreamVideoMuteChange(mPublishStreamID, false);
            }
        }
    }

    @Override
    public void switchCamara() {
        if (!isPublishStream) return;

        // The flag flips before the engine call; isUseFrontCamera() reads false whenever mEngine
        // is null.
        isUseFrontCamera = !isUseFrontCamera;

        mEngine.useFrontCamera(isUseFrontCamera);

        LogUtil.dTag(TAG, "切换摄像头: ", mPublishStreamID, "isUseFrontCamera: ", isUseFrontCamera);
    }

    @Override
    public void closeSpeaker() {
        // The speaker route needs only an engine, not a room or a publish.
        if (mEngine == null) return;

        mEngine.setAudioRouteToSpeaker(false);

        LogUtil.dTag(TAG, "关闭扬声器");
    }

    @Override
    public void openSpeaker() {
        if (mEngine == null) return;

        mEngine.setAudioRouteToSpeaker(true);

        LogUtil.dTag(TAG, "打开扬声器");
    }

    @Override
    public void openScreenShare() {
        if (!isPublishStream || isPublishScreenShare) return;

        LogUtil.dTag(TAG, "开始屏幕共享");

        // Switches the video source of the running publish to screen capture; stopPublish also
        // undoes this if closeScreenShare is never called.
        mEngine.startPreview();
        mEngine.setVideoSource(ZegoVideoSourceType.SCREEN_CAPTURE);
        mEngine.startScreenCapture();
        isPublishScreenShare = true;
    }

    @Override
    public void closeScreenShare() {
        if (!isPublishStream || !isPublishScreenShare) return;

        LogUtil.dTag(TAG, "关闭屏幕共享");

        // Reverses openScreenShare: capture stops, the preview restarts and the source returns to
        // the camera.
        mEngine.stopScreenCapture();
        mEngine.startPreview();
        mEngine.setVideoSource(ZegoVideoSourceType.CAMERA);
        isPublishScreenShare = false;
    }

}

/*
 * Implements the call engine on the TRTC SDK. init obtains the shared TRTCCloud and installs the
 * inner listener, loginRoom enters a room, and startPublish/startPreview start local and remote
 * media. stopPublish, stopPreview, logoutRoom and release undo those steps. The flags initialized,
 * loggedIn, publishing and previewing guard most calls, so a method called out of order just
 * returns. Video is drawn into a TXCloudVideoView that is created on the main thread and added
 * next to the caller's TextureView, which is then hidden; an attach listener moves that view
 * whenever the TextureView is re-attached under another parent. SDK callbacks reach the bound
 * CallEngineEvent through TrtcEventHandlerImpl.
 */
package com.fenrovio.call.engine.trtc;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtil;
import com.fenrovio.call.engine.CallEngine;
import com.fenrovio.call.engine.CallEngineEvent;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * 基于腾讯云 TRTC SDK 的 CallEngine 实现。
 *
 * 视频渲染策略：
 *  - startPreview / startPublish 时，在主线程把一个内部 TXCloudVideoView 追加到传入的 TextureView 父容器，
 *    并把原 TextureView 用 setVisibility(GONE) 隐藏；TextureView 重新 attach 到其他容器时，TXCloudVideoView 跟随迁移
 *  - stopPreview / stopPublish 时停止渲染并移除 TXCloudVideoView
 */
public class TrtcEngineImpl implements CallEngine {

    /**
     * App id copied into the TRTCParams that loginRoom builds; it is fixed for the life of the
     * engine.
     */
    public final int sdkAppId;

    /** TRTC 单例（在 init 中获取） */
    public TRTCCloud trtcCloud;
    /**
     * Receiver for room and publish results. bindEvent sets it only after init, and unBindEvent
     * and release clear it, so each callback path checks it for null first.
     */
    public CallEngineEvent callEvent;

    /**
     * Saved by loginRoom so the listener can report which room was entered and which user's
     * publish failed; userId also tags camera mute events.
     */
    public String roomId = "";
    public String userId = "";
    public boolean initialized = false;
    /** 是否处于 enterRoom → exitRoom 之间（loginRoom 后为 true，logoutRoom 后为 false） */
    public boolean loggedIn = false;
    /** 是否正在推本地流（startPublish 之后为 true） */
    public boolean publishing = false;
    /** 是否正在拉远端流（startPreview 之后为 true） */
    public boolean previewing = false;
    /** 当前订阅的远端 streamId（供 stopPreview 用） */
    public String previewStreamId = "";

    /** 内部宿主视图：添加到本地 TextureView 的父容器中，用于渲染本地画面 */
    public TXCloudVideoView mLocalVideoView = null;
    /** 内部宿主视图：添加到远端 TextureView 的父容器中，用于渲染远端画面 */
    public TXCloudVideoView mRemoteVideoView = null;
    /** 主线程 Handler */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 跟随远端 TextureView 附着到父容器的监听器，停止时需要移除以避免泄漏 */
    public android.view.View.OnAttachStateChangeListener mRemoteAttachListener = null;
    /**
     * Plays the same role for the local TextureView as mRemoteAttachListener does for the remote
     * one; removeLocalView unregisters it on the main thread.
     */
    public android.view.View.OnAttachStateChangeListener mLocalAttachListener = null;

    /**
     * TextureViews that carry an attach listener, kept only so the remove methods can unregister
     * the listener from the right view.
     */
    public android.view.TextureView mRemoteTextureView = null;
    public android.view.TextureView mLocalTextureView = null;

    /** 摄像头状态 */
    public boolean cameraOpen = true;
    /** 麦克风是否静音 */
    public boolean micMuted = false;
    /** 扬声器状态 */
    public boolean speakerOn = true;
    /** 前置 / 后置摄像头状态 */
    public boolean useFrontCamera = true;

    /**
     * Only stores the app id; the SDK is not touched until init.
     */
    public TrtcEngineImpl(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    @Override
    public void init(Application app) {
        // A repeated init does nothing, so the listener is installed once per init/release cycle.
        if (initialized) return;
        LogUtil.dTag("TrtcEngineImpl", "初始化 TrtcEngine，sdkAppId=", sdkAppId);
        trtcCloud = TRTCCloud.sharedInstance(app);
        // The listener is an inner class, so its callbacks read this engine's current callEvent,
        // roomId, userId and publishing fields.
        trtcCloud.setListener(new TrtcEventHandlerImpl());
        initialized = true;
    }

    @Override
    public void release() {
        if (!initialized) return;
        LogUtil.dTag("TrtcEngineImpl", "释放 TrtcEngine");
        // The listener is cleared before leaving the room, so callbacks fired during exit no
        // longer reach callEvent. After the shared instance is destroyed, the null trtcCloud makes
        // the guarded methods return early until init runs again.
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        if (loggedIn) {
            logoutRoom();
        }
        // 销毁 TRTCCloud 单例，下次 init 时重新获取
        TRTCCloud.destroySharedInstance();
        trtcCloud = null;
        callEvent = null;
        initialized = false;
    }

    @Override
    public void loginRoom(String roomId, String userSig, String userId, String userName) {
        // A second loginRoom while still in a room is ignored; logoutRoom must run first.
        if (!initialized || loggedIn) return;
        LogUtil.dTag("TrtcEngineImpl", "进入房间: ", roomId, " userId: ", userId);
        this.roomId = roomId;
        this.userId = userId;

        // The room id is passed unchanged as a string room id, together with the user's id and
        // signature.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        // 字符串房间号
        params.strRoomId = roomId;
        params.role = 20; // 角色

        // loggedIn becomes true as soon as enterRoom is issued, not when onEnterRoom reports
        // success, so a failed entry still needs logoutRoom before another loginRoom.
        trtcCloud.enterRoom(params, 0);
        loggedIn = true;
    }

    @Override
    public void bindEvent(CallEngineEvent callEvent) {
        // A bindEvent before init is dropped silently, so callers must init first.
        if (!initialized) return;
        this.callEvent = callEvent;
    }

    @Override
    public void unBindEvent() {
        callEvent = null;
    }

    @Override
    public void startPreview(String streamId, android.view.TextureView mRemoteTextureView) {
        // Needs an entered room and handles one remote stream at a time; a second call is ignored
        // until stopPreview.
        if (!loggedIn || previewing) return;
        LogUtil.dTag("TrtcEngineImpl", "startPreview streamId(remoteUserId)=", streamId);
        // Saved so stopPreview can stop the same remote user without the caller passing the id
        // again.
        previewStreamId = streamId;

        android.view.ViewGroup parent = mRemoteTextureView.getParent() instanceof android.view.ViewGroup
                ? (android.view.ViewGroup) mRemoteTextureView.getParent() : null;
        // With no parent there is nowhere to put the render view, yet previewing is still set to
        // true, so stopPreview later calls stopRemoteView for this id.
        if (parent == null) {
            LogUtil.wTag("TrtcEngineImpl", "startRemoteView 降级: textureView 无父容器，跳过视频渲染 remoteUserId=", streamId);
            previewing = true;
            return;
        }

        final android.view.ViewGroup finalParent = parent;
        final android.view.TextureView finalTextureView = mRemoteTextureView;
        // View work is posted to the main thread. The state check inside the runnable covers a
        // logoutRoom or release that happened before it ran.
        mainHandler.post(() -> {
            if (!loggedIn || trtcCloud == null) return;
            TXCloudVideoView container = new TXCloudVideoView(finalTextureView.getContext());
            // Copying the TextureView's layout params puts the render view in the same slot of the
            // parent; if there are none, it fills the parent.
            ViewGroup.LayoutParams lp = finalTextureView.getLayoutParams();
            if (lp != null) {
                container.setLayoutParams(lp);
            } else {
                container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            finalParent.addView(container);
            // 隐藏原 TextureView，避免双层内容重叠
            finalTextureView.setVisibility(android.view.View.GONE);

            mRemoteVideoView = container;
            previewing = true;
            // The stream id is passed as the remote user id whose video is drawn into the new
            // container.
            trtcCloud.startRemoteView(streamId, 0, container);
            LogUtil.dTag("TrtcEngineImpl", "startRemoteView 已启动 remoteUserId=", streamId);

            // 监听 TextureView 重新 attach，把 TXCloudVideoView 迁移到其新的父容器
            finalTextureView.addOnAttachStateChangeListener(mRemoteAttachListener = new android.view.View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(android.view.View v) {
                    // The field is read when the attach happens, so once removeRemoteView has
                    // cleared it a late attach does nothing.
                    TXCloudVideoView videoView = mRemoteVideoView;
                    if (videoView == null) return;
                    // Posted again so the view tree changes after the attach dispatch returns, not
                    // during it.
                    mainHandler.post(() -> {
                        android.view.ViewGroup newParent = finalTextureView.getParent() instanceof android.view.ViewGroup
                                ? (android.view.ViewGroup) finalTextureView.getParent() : null;
                        // The move is skipped when the TextureView has no parent or the render
                        // view is already in that parent. Example: moved from container A to B,
                        // the view is removed from A and added to B; re-attached under A, nothing
                        // happens.
                        if (newParent == null || newParent == (videoView.getParent() instanceof android.view.ViewGroup ? (android.view.ViewGroup) videoView.getParent() : null)) return;
                        if (videoView.getParent() instanceof android.view.ViewGroup) {
                            ((android.view.ViewGroup) videoView.getParent()).removeView(videoView);
                        }
                        // Here match-parent FrameLayout params are used instead of the
                        // TextureView's own params, whatever the new parent is.
                        newParent.addView(videoView, new android.widget.FrameLayout.LayoutParams(
                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
                        LogUtil.dTag("TrtcEngineImpl", "mRemoteVideoView 已跟随 TextureView 迁移到新容器");
                    });
                }

                @Override
                public void onViewDetachedFromWindow(android.view.View v) {
                    // 等待下次 attach 再迁移
                }
            });
            // 保存以便停止时移除监听
            this.mRemoteTextureView = finalTextureView;
        });
    }

    @Override
    public void stopPreview() {
        // loggedIn is not checked, so logoutRoom can call this while the room is still entered.
        if (!previewing) return;
        LogUtil.dTag("TrtcEngineImpl", "stopPreview streamId=", previewStreamId);
        trtcCloud.stopRemoteView(previewStreamId,0);
        // Also removes the attach listener, so later moves of the TextureView no longer touch the
        // released render view.
        removeRemoteView();
        previewing = false;
    }

    @Override
    public void startPublish(String streamId, boolean video, boolean audio, android.view.TextureView textureView) {
        // Publishing needs an entered room and is started once; a repeat is ignored until
        // stopPublish.
        if (!loggedIn || publishing) return;
        LogUtil.dTag("TrtcEngineImpl", "startPublish openVideo=", video, " openAudio=", audio);

        // There are three cases. Video with a parented TextureView gets a render view on the main
        // thread. Video with an unparented TextureView, and no video or a null view, both set
        // publishing at once.
        if (video && textureView != null) {
            android.view.ViewGroup parent = textureView.getParent() instanceof android.view.ViewGroup
                    ? (android.view.ViewGroup) textureView.getParent() : null;
            if (parent == null) {
                LogUtil.wTag("TrtcEngineImpl", "startLocalPreview 降级: textureView 无父容器，跳过视频渲染");
                // 没有父容器无法用 TXCloudVideoView，但 audio 照推
                publishing = true;
            } else {
                final android.view.ViewGroup finalParent = parent;
                final android.view.TextureView finalTextureView = textureView;
                // The camera choice is captured when the call is made and used when the posted
                // runnable opens the preview.
                final boolean finalUseFront = useFrontCamera;
                mainHandler.post(() -> {
                    if (!loggedIn || trtcCloud == null) return;
                    TXCloudVideoView container = new TXCloudVideoView(finalTextureView.getContext());
                    ViewGroup.LayoutParams lp = finalTextureView.getLayoutParams();
                    if (lp != null) {
                        container.setLayoutParams(lp);
                    } else {
                        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    finalParent.addView(container);
                    finalTextureView.setVisibility(android.view.View.GONE);

                    mLocalVideoView = container;
                    // In this branch publishing only becomes true when the runnable runs, so until
                    // then the camera and mic toggles return early.
                    publishing = true;
                    trtcCloud.startLocalPreview(finalUseFront, container);
                    LogUtil.dTag("TrtcEngineImpl", "startLocalPreview 已启动 isUseFrontCamera=", finalUseFront);

                    finalTextureView.addOnAttachStateChangeListener(mLocalAttachListener = new android.view.View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(android.view.View v) {
                            TXCloudVideoView videoView = mLocalVideoView;
                            if (videoView == null) return;
                            mainHandler.post(() -> {
                                android.view.ViewGroup newParent = finalTextureView.getParent() instanceof android.view.ViewGroup
                                        ? (android.view.ViewGroup) finalTextureView.getParent() : null;
                                if (newParent == null || newParent == (videoView.getParent() instanceof android.view.ViewGroup ? (android.view.ViewGroup) videoView.getParent() : null)) return;
                                if (videoView.getParent() instanceof android.view.ViewGroup) {
                                    ((android.view.ViewGroup) videoView.getParent()).removeView(videoView);
                                }
                                newParent.addView(videoView, new android.widget.FrameLayout.LayoutParams(
                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
                                LogUtil.dTag("TrtcEngineImpl", "mLocalVideoView 已跟随 TextureView 迁移到新容器");
                            });
                        }

                        @Override
                        public void onViewDetachedFromWindow(android.view.View v) {
                            // 等待下次 attach 再迁移
                        }
                    });
                    mLocalTextureView = finalTextureView;
                });
            }
        } else {
            publishing = true;
        }
        // The audio and mute calls run at once on the calling thread; they do not wait for the
        // posted render setup.
        if (audio) {
            trtcCloud.startLocalAudio(1);
        }
        // Example: startPublish(id, false, true, view) skips the render view, starts audio and
        // mutes video, which leaves cameraOpen false and micMuted false.
        if (!video) {
            // 纯音频推流: 关闭本地视频
            trtcCloud.muteLocalVideo(true);
        }
        if (!audio) {
            trtcCloud.muteLocalAudio(true);
        }
        // 与视频实际状态一致 (纯音频推流时视频已关闭)
        cameraOpen = video;
        micMuted = !audio;
    }

    @Override
    public void stopPublish() {
        if (!publishing) return;
        LogUtil.dTag("TrtcEngineImpl", "stopPublish");
        // Both audio and the local preview are stopped, whichever of them was actually started.
        trtcCloud.stopLocalAudio();
        trtcCloud.stopLocalPreview();
        removeLocalView();
        publishing = false;
    }

    @Override
    public void logoutRoom() {
        // Only trtcCloud is checked, so calling this when not logged in still reaches exitRoom.
        if (trtcCloud == null) return;
        LogUtil.dTag("TrtcEngineImpl", "退出房间: ", roomId);

        if (previewing) {
            stopPreview();
        }
        if (publishing) {
            stopPublish();
        }
        // 移除自建的 TXCloudVideoView
        removeLocalView();
        removeRemoteView();
        // Leaving the room comes after the view teardown has been queued; the queued removals run
        // later on the main thread.
        trtcCloud.exitRoom();
        loggedIn = false;
    }

    /**
     * Fields are read and nulled on the calling thread, so a second call or an attach callback
     * sees null at once. The listener removal and view detach are posted because they change the
     * view tree. A repeated call, as in logoutRoom after stopPreview, finds null fields and does
     * nothing.
     */
    public final void removeRemoteView() {
        final android.view.View.OnAttachStateChangeListener oldListener = mRemoteAttachListener;
        final android.view.TextureView oldTextureView = mRemoteTextureView;
        mRemoteAttachListener = null;
        mRemoteTextureView = null;
        if (oldTextureView != null && oldListener != null) {
            mainHandler.post(() -> oldTextureView.removeOnAttachStateChangeListener(oldListener));
        }
        TXCloudVideoView videoView = mRemoteVideoView;
        if (videoView == null) return;
        mRemoteVideoView = null;
        mainHandler.post(() -> {
            videoView.g();
            // The parent can already be gone when this runs, so a null parent skips the removal.
            android.view.ViewGroup parent = (android.view.ViewGroup) videoView.getParent();
            if (parent != null) parent.removeView(videoView);
        });
    }

    /**
     * Same steps as removeRemoteView, applied to the local render view, its listener and its
     * TextureView.
     */
    public final void removeLocalView() {
        final android.view.View.OnAttachStateChangeListener oldListener = mLocalAttachListener;
        final android.view.TextureView oldTextureView = mLocalTextureView;
        mLocalAttachListener = null;
        mLocalTextureView = null;
        if (oldTextureView != null && oldListener != null) {
            mainHandler.post(() -> oldTextureView.removeOnAttachStateChangeListener(oldListener));
        }
        TXCloudVideoView videoView = mLocalVideoView;
        if (videoView == null) return;
        mLocalVideoView = null;
        mainHandler.post(() -> {
            videoView.g();
            android.view.ViewGroup parent = (android.view.ViewGroup) videoView.getParent();
            if (parent != null) parent.removeView(videoView);
        });
    }

    @Override
    public void switchRoom(String newRoomId) {
        // Only logs; the room is not changed.
        LogUtil.dTag("TrtcEngineImpl", "switchRoom 暂未实现: ", newRoomId);
    }

    @Override
    public void openCamara() {
        // The camera toggles need publishing to have started.
        if (!publishing || trtcCloud == null) return;
        // When publishing started without a render view (audio only, or an unparented
        // TextureView), the preview is started here with no view before video is unmuted.
        if (mLocalVideoView == null) {
            trtcCloud.startLocalPreview(useFrontCamera, null);
        }
        trtcCloud.muteLocalVideo(false);
        cameraOpen = true;
        LogUtil.dTag("TrtcEngineImpl", "开启摄像头");
        // The change is reported under this engine's own userId.
        if (callEvent != null) callEvent.onStreamVideoMuteChange(userId, false);
    }

    @Override
    public void closeCamara() {
        if (!publishing || trtcCloud == null) return;
        trtcCloud.muteLocalVideo(true);
        cameraOpen = false;
        LogUtil.dTag("TrtcEngineImpl", "关闭摄像头");
        if (callEvent != null) callEvent.onStreamVideoMuteChange(userId, true);
    }

    @Override
    public void switchCamara() {
        if (!publishing || trtcCloud == null) return;
        // The flag is flipped first and then passed to the device manager, so isUseFrontCamera
        // matches the camera requested.
        useFrontCamera = !useFrontCamera;
        trtcCloud.getDeviceManager().switchCamera(useFrontCamera);
        LogUtil.dTag("TrtcEngineImpl", "切换摄像头 isUseFrontCamera=", useFrontCamera);
    }

    @Override
    public void openMic() {
        if (!publishing || trtcCloud == null) return;
        // Audio capture is restarted whenever micMuted is set. Example: startPublish with
        // audio=false never started audio and left micMuted true, so openMic starts capture and
        // then unmutes. After closeMic it also calls startLocalAudio again.
        if (micMuted) {
            trtcCloud.startLocalAudio(1);
        }
        trtcCloud.muteLocalAudio(false);
        micMuted = false;
        LogUtil.dTag("TrtcEngineImpl", "开启麦克风");
    }

    @Override
    public void closeMic() {
        if (!publishing || trtcCloud == null) return;
        trtcCloud.muteLocalAudio(true);
        micMuted = true;
        LogUtil.dTag("TrtcEngineImpl", "关闭麦克风");
    }

    @Override
    public void openSpeaker() {
        // Routing the speaker needs only the SDK instance, not an entered room.
        if (trtcCloud == null) return;
        // A failure here is caught and logged. speakerOn is still set, so isSpeakerOpen reports
        // the requested route rather than a confirmed one.
        try {
            trtcCloud.getDeviceManager().setAudioRoute(com.tencent.liteav.device.TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
        } catch (Throwable e) {
            // 不可用时仅记录错误，不影响主流程
            LogUtil.eTag("TrtcEngineImpl", "openSpeaker TXDeviceManager.setAudioRoute 不可用: ", e.getMessage());
        }
        speakerOn = true;
        LogUtil.dTag("TrtcEngineImpl", "打开扬声器");
    }

    @Override
    public void closeSpeaker() {
        if (trtcCloud == null) return;
        try {
            trtcCloud.getDeviceManager().setAudioRoute(com.tencent.liteav.device.TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);
        } catch (Throwable e) {
            LogUtil.eTag("TrtcEngineImpl", "closeSpeaker TXDeviceManager.setAudioRoute 不可用: ", e.getMessage());
        }
        // Set even when the route change above threw, as in openSpeaker.
        speakerOn = false;
        LogUtil.dTag("TrtcEngineImpl", "关闭扬声器（切换耳机/听筒）");
    }

    @Override
    public void openScreenShare() {
        // Only logs; screen sharing is never started.
        LogUtil.dTag("TrtcEngineImpl", "openScreenShare 暂未实现");
    }

    @Override
    public void closeScreenShare() {
        // Only logs, to match openScreenShare.
        LogUtil.dTag("TrtcEngineImpl", "closeScreenShare 暂未实现");
    }

    @Override
    public boolean isEngineActive() {
        // True from loginRoom until logoutRoom or release, whatever onEnterRoom reported.
        return trtcCloud != null && loggedIn;
    }

    @Override
    public boolean isCameraOpen() {
        // After release nulls trtcCloud this reports false, even though the flag keeps its last
        // value; the next three getters work the same way.
        return trtcCloud != null && cameraOpen;
    }

    @Override
    public boolean isMicOpen() {
        return trtcCloud != null && !micMuted;
    }

    @Override
    public boolean isSpeakerOpen() {
        return trtcCloud != null && speakerOn;
    }

    @Override
    public boolean isUseFrontCamera() {
        return trtcCloud != null && useFrontCamera;
    }

    @Override
    public boolean isPreview() {
        // Reads the flag alone, so it stays true after the no-parent fallback in startPreview.
        return previewing;
    }

    /** TRTC 事件回调实现 */
    public class TrtcEventHandlerImpl extends TRTCCloudListener {

        /**
         * Private, so only the engine creates it, which it does in init.
         */
        private TrtcEventHandlerImpl() {}

        /** 进入房间结果回调：elapsed > 0 为成功，否则为错误码 */
        @Override
        public void onEnterRoom(long elapsed) {
            // Without a bound event the result is dropped and is not replayed by a later
            // bindEvent.
            if (callEvent == null) return;
            // Example: elapsed 320 reports success for roomId; elapsed -1 calls onLoginRoomFailed
            // with the text "-1".
            if (elapsed > 0) {
                LogUtil.dTag("TrtcEngineImpl", "进入房间成功 roomId=", roomId, " elapsed=", elapsed);
                callEvent.onLoginRoomSuccess(roomId);
            } else {
                LogUtil.dTag("TrtcEngineImpl", "进入房间失败 roomId=", roomId, " errorCode=", elapsed);
                callEvent.onLoginRoomFailed(roomId, String.valueOf(elapsed));
            }
        }

        /** 错误回调：推流相关错误上报为 onPublishFailed */
        @Override
        public void onError(int errCode, String msg, android.os.Bundle extraInfo) {
            LogUtil.eTag("TrtcEngineImpl", "TrtcError errCode=", errCode, " msg=", msg);
            if (callEvent == null) return;

            // 通过错误码过滤推流相关错误
            if (errCode >= -1399 && errCode <= -1301 || errCode == -3354 || errCode == -3355) {
                if (publishing) {
                    LogUtil.wTag("TrtcEngineImpl", "推流失败，路由到 onPublishFailed errCode=", errCode);
                    callEvent.onPublishFailed(userId, msg != null ? msg : String.valueOf(errCode));
                }
            }
        }
    }
}

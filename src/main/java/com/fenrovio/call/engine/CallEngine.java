package com.fenrovio.call.engine;

import android.app.Application;
import android.view.TextureView;

/**
 * The media engine behind a call (Zego or TRTC, chosen by CallAbilityFactory): room login,
 * publishing the own stream, playing a remote stream, and the mic, camera and speaker controls.
 * Results arrive through the bound CallEngineEvent.
 */
public interface CallEngine {

    boolean isEngineActive();

    boolean isUseFrontCamera();

    boolean isMicOpen();

    boolean isCameraOpen();

    boolean isSpeakerOpen();

    boolean isPreview();

    void init(Application context);

    void bindEvent(CallEngineEvent event);

    void unBindEvent();

    void release();

    void loginRoom(String roomId, String token, String userId, String userName);

    void switchRoom(String roomId);

    void logoutRoom();

    /** Plays the remote stream {@code streamId} into {@code previewView}. */
    void startPreview(String streamId, TextureView previewView);

    void stopPreview();

    /** Publishes the own stream; {@code previewView} shows the local camera, null for audio. */
    void startPublish(String streamId, boolean isCameraOpen, boolean isMicOpen, TextureView previewView);

    void stopPublish();

    void closeMic();

    void openMic();

    void closeCamara();

    void openCamara();

    void switchCamara();

    void closeSpeaker();

    void openSpeaker();

    void openScreenShare();

    void closeScreenShare();
}

package com.fenrovio.call.engine;

/**
 * What a CallEngine reports back: room login, own publish result, remote streams joining and
 * leaving, poor network and remote camera or mic mutes. Stream ids are user ids.
 */
public interface CallEngineEvent {

    void onLoginRoomSuccess(String roomId);

    void onLoginRoomFailed(String roomId, String msg);

    void onPublishSuccess(String streamId);

    void onPublishFailed(String streamId, String msg);

    void onStreamJoin(String streamId);

    void onStreamLeave(String streamId);

    void onNetworkQualityLow(String userId);

    void onStreamVideoMuteChange(String streamId, boolean isMute);

    void onStreamAudioMuteChange(String streamId, boolean isMute);
}

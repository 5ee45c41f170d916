/*
 * Adapts the ZEGO Express SDK's event callbacks to the app's CallEngineEvent listener. The SDK
 * invokes the overridden methods, and a few of them turn SDK states into listener calls: room
 * login result, streams joining or leaving, publish success or failure, low stream quality, and
 * remote mic or camera mute changes. Every override not listed here has an empty body, so the SDK
 * events it receives are dropped. Each forwarding method first checks the stored listener, so a
 * handler built with null receives callbacks but forwards none.
 */
package com.fenrovio.call.engine.zego;

import com.fenrovio.call.engine.CallEngineEvent;

import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioVADStableStateMonitorType;
import im.zego.zegoexpress.constants.ZegoAudioVADType;
import im.zego.zegoexpress.constants.ZegoDeviceExceptionType;
import im.zego.zegoexpress.constants.ZegoDeviceType;
import im.zego.zegoexpress.constants.ZegoEngineState;
import im.zego.zegoexpress.constants.ZegoNetworkMode;
import im.zego.zegoexpress.constants.ZegoNetworkSpeedTestType;
import im.zego.zegoexpress.constants.ZegoObjectSegmentationState;
import im.zego.zegoexpress.constants.ZegoPlayerMediaEvent;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoStreamEvent;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoSuperResolutionState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoCodecID;
import im.zego.zegoexpress.entity.ZegoBarrageMessageInfo;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoNetworkSpeedTestQuality;
import im.zego.zegoexpress.entity.ZegoPerformanceStatus;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomExtraInfo;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoStreamRelayCDNInfo;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registered with the SDK as its event handler; it keeps no state of its own besides the listener,
 * so each callback is handled from its own arguments alone.
 */
public class ZegoEventHandlerImpl extends IZegoEventHandler {

    /**
     * Listener that receives the translated events; it is set once in the constructor and may be
     * null, in which case every forwarding branch is skipped.
     */
    private CallEngineEvent event;

    /**
     * Binds the handler to the listener given; nothing else is prepared, so the handler is ready
     * as soon as it is built.
     */
    public ZegoEventHandlerImpl(CallEngineEvent event) {
        this.event = event;
    }

    /**
     * Left empty; login results are taken from onRoomStateChanged, which reports a reason and not
     * just a state.
     */
    @Override
    public void onRoomStateUpdate(String roomID, ZegoRoomState zegoRoomState, int errorCode, JSONObject jsonObject) {

    }

    /**
     * Only two of the change reasons produce a listener call; the errorCode and extendedData are
     * not passed on.
     */
    @Override
    public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode, JSONObject extendedData) {
        if (event != null) {
            // A LOGINED reason means the room login finished, so the listener learns the room is
            // joined.
            if(reason == ZegoRoomStateChangedReason.LOGINED) {
                event.onLoginRoomSuccess(roomID);
            } else if(reason == ZegoRoomStateChangedReason.LOGIN_FAILED) {
                // A failed login is reported with an empty message, so the listener gets the room
                // ID but no error text; any other reason, such as logging out or reconnecting,
                // sends nothing.
                event.onLoginRoomFailed(roomID, "");
            }
        }
    }

    //房间内其它用户的进入、退出等情况的通知。
    @Override
    public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {

    }

    //该回调通知房间在线用户总数。
    @Override
    public void onRoomOnlineUserCountUpdate(String roomID, int count) {

    }
    //房间额外信息回调。
    @Override
    public void onRoomExtraInfoUpdate(String roomID, ArrayList<ZegoRoomExtraInfo> roomExtraInfoList) {

    }
    //Token 即将过期的回调。
    @Override
    public void onRoomTokenWillExpire(String roomID, int remainTimeInSecond) {

    }

    //流新增和删除回调。
    //已登录房间后收到房间内的新增或删除的推流信息时将会收到该回调。
    @Override
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject streamExtraInfo) {
        // A null listener skips the whole list, so no stream events reach the app.
        if (event != null) {
            // A null stream list is treated like an empty one and sends nothing.
            if(streamList != null) {
                // One callback can carry several streams, and each stream ID gets its own listener
                // call, all of the same kind, because the update type is shared by the whole list;
                // for example, an ADD with streams a and b gives onStreamJoin(a) and then
                // onStreamJoin(b).
                for (ZegoStream stream : streamList) {
                    if(updateType == ZegoUpdateType.ADD) {
                        // ADD is reported as the stream joining, keyed by its stream ID only.
                        event.onStreamJoin(stream.streamID);
                    } else if(updateType == ZegoUpdateType.DELETE) {
                        // DELETE is reported as the stream leaving; any other update type is
                        // ignored.
                        event.onStreamLeave(stream.streamID);
                    }
                }
            }
        }
    }

    //流额外信息回调。
    @Override
    public void onRoomStreamExtraInfoUpdate(String roomID, ArrayList<ZegoStream> streamList) {

    }

    //推流状态变更通知。
    //推流状态发生改变时，将会回调该通知。
    @Override
    public void onPublisherStateUpdate(String streamID, ZegoPublisherState ZegoPublisherState, int errorCode, JSONObject extendedData) {
        // The parameter has the same name as the enum, so ZegoPublisherState.NO_PUBLISH below is
        // read as a static constant through the parameter and still names the enum constant;
        // equals is called on the state itself, so it must be non-null.
        if (event != null) {
            // Failure needs both a non-zero error code and the NO_PUBLISH state; for example,
            // NO_PUBLISH with errorCode 0 (a normal stop) reports nothing, while NO_PUBLISH with a
            // non-zero code reports failure with an empty message.
            if(errorCode != 0 && ZegoPublisherState.equals(ZegoPublisherState.NO_PUBLISH)) {
                event.onPublishFailed(streamID, "");
            } else if(ZegoPublisherState.equals(ZegoPublisherState.PUBLISHING)) {
                event.onPublishSuccess(streamID);
            }
        }
    }

    //首次推流采集到音频数据时回调。
    @Override
    public void onPublisherCapturedAudioFirstFrame() {

    }

    //首次推流采集到视频数据时回调。
    @Override
    public void onPublisherCapturedVideoFirstFrame(ZegoPublishChannel channel) {

    }

    //首次推流发送音频数据时回调。
    @Override
    public void onPublisherSendAudioFirstFrame(ZegoPublishChannel channel) {

    }

    //首次推流发送视频数据时回调。
    @Override
    public void onPublisherSendVideoFirstFrame(ZegoPublishChannel channel) {

    }

    //推流端首帧视频渲染回调。
    @Override
    public void onPublisherRenderVideoFirstFrame(ZegoPublishChannel channel) {

    }

    //推流视频大小变更通知。
    @Override
    public void onPublisherVideoSizeChanged(int width, int height, ZegoPublishChannel channel) {

    }

    //推流质量回调。
    //质量为差、断开或未知时通知网络质量低。
    @Override
    public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
        // The SDK sends quality reports again and again while publishing, so a stream that stays
        // poor may trigger onNetworkQualityLow many times; the listener must tolerate repeats.
        if (event != null) {
            // BAD, DIE and UNKNOWN all count as low quality, so a stream whose level is not yet
            // known is also reported; any other level sends nothing.
            if(quality.level == ZegoStreamQualityLevel.BAD || quality.level == ZegoStreamQualityLevel.DIE || quality.level == ZegoStreamQualityLevel.UNKNOWN) {
                event.onNetworkQualityLow(streamID);
            }
        }
    }

    //推流流事件回调。
    @Override
    public void onPublisherStreamEvent(ZegoStreamEvent streamEvent, String streamID, String extraInfo) {

    }

    //推流视频编码器变化回调。
    @Override
    public void onPublisherVideoEncoderChanged(ZegoVideoCodecID preCodecId, ZegoVideoCodecID currentCodecId, ZegoPublishChannel channel) {

    }

    //推流端旁路转推 CDN 状态更新通知。
    @Override
    public void onPublisherRelayCDNStateUpdate(String streamID, ArrayList<ZegoStreamRelayCDNInfo> infoList) {

    }

    //拉流状态回调。
    @Override
    public void onPlayerStateUpdate(String streamID, ZegoPlayerState ZegoPlayerState, int errorCode, JSONObject extendedData) {

    }

    //拉流质量回调。
    //质量为差、断开或未知时通知网络质量低。
    @Override
    public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
        // Same rule as the publish side: each play quality report at BAD, DIE or UNKNOWN raises
        // onNetworkQualityLow for that stream, so push and pull streams share one listener method
        // and are told apart only by stream ID.
        if (event != null) {
            if(quality.level == ZegoStreamQualityLevel.BAD || quality.level == ZegoStreamQualityLevel.DIE || quality.level == ZegoStreamQualityLevel.UNKNOWN) {
                event.onNetworkQualityLow(streamID);
            }
        }
    }

    //拉流收到首帧音频数据时回调。
    @Override
    public void onPlayerRecvAudioFirstFrame(String streamID) {

    }

    //拉流收到首帧视频数据时回调。
    @Override
    public void onPlayerRecvVideoFirstFrame(String streamID) {

    }

    //拉流端首帧视频渲染回调。
    @Override
    public void onPlayerRenderVideoFirstFrame(String streamID) {

    }

    /**
     * Left empty; the first rendered camera frame of a played stream is not forwarded.
     */
    @Override
    public void onPlayerRenderCameraVideoFirstFrame(String streamID) {

    }

    //拉流视频大小变更通知。
    @Override
    public void onPlayerVideoSizeChanged(String streamID, int width, int height) {

    }

    /**
     * Left empty; super-resolution changes and their error codes are not forwarded.
     */
    @Override
    public void onPlayerVideoSuperResolutionUpdate(String streamID, ZegoSuperResolutionState superResolutionState, int errorCode) {

    }

    //拉流低帧率告警回调。
    @Override
    public void onPlayerLowFpsWarning(ZegoVideoCodecID codecID, String streamID) {

    }

    //拉流媒体事件回调。
    @Override
    public void onPlayerMediaEvent(String streamID, ZegoPlayerMediaEvent mediaPlayerEvent) {

    }

    //拉流收到 SEI 数据时回调。
    @Override
    public void onPlayerRecvSEI(String streamID, byte[] data) {

    }

    //拉流流事件回调。
    @Override
    public void onPlayerStreamEvent(ZegoStreamEvent streamEvent, String streamID, String extraInfo) {

    }

    //拉流收到音频次要信息回调。
    @Override
    public void onPlayerRecvAudioSideInfo(String streamID, byte[] data) {

    }

    //通知远端麦克风状态更新。
    @Override
    public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState state) {
        // Only OPEN and DISABLE change the reported audio mute state; MUTE and the error states
        // send nothing here, so the last reported state stands.
        if (event != null) {
            if(state == ZegoRemoteDeviceState.OPEN) {
                // OPEN means the remote mic is live, so the stream is reported as not muted.
                event.onStreamAudioMuteChange(streamID, false);
            } else if(state == ZegoRemoteDeviceState.DISABLE) {
                // DISABLE is reported as muted audio.
                event.onStreamAudioMuteChange(streamID, true);
            }
        }
    }

    //通知远端扬声器状态更新。
    @Override
    public void onRemoteSpeakerStateUpdate(String streamID, ZegoRemoteDeviceState state) {

    }

    //通知远端摄像头状态更新。
    @Override
    public void onRemoteCameraStateUpdate(String streamID, ZegoRemoteDeviceState state) {
        // Unlike the mic handler, the camera handler treats both an error and MUTE as video off;
        // every other state sends nothing.
        if (event != null) {
            if(state == ZegoRemoteDeviceState.OPEN) {
                // OPEN reports the remote video as not muted.
                event.onStreamVideoMuteChange(streamID, false);
            } else if(state == ZegoRemoteDeviceState.GENERIC_ERROR) {
                // GENERIC_ERROR is reported as muted, so a failed remote camera looks the same to
                // the app as one turned off.
                event.onStreamVideoMuteChange(streamID, true);
            } else if(state == ZegoRemoteDeviceState.MUTE) {
                // MUTE is reported as muted video as well.
                event.onStreamVideoMuteChange(streamID, true);
            }
        }
    }

    //音频 VAD 稳态状态回调。
    @Override
    public void onAudioVADStateUpdate(ZegoAudioVADStableStateMonitorType monitorType, ZegoAudioVADType type) {

    }

    //拉流同步收到 SEI 数据时回调。
    @Override
    public void onPlayerSyncRecvSEI(String streamID, byte[] data) {

    }

    //自定义信令接收回调。
    @Override
    public void onIMRecvCustomCommand(String roomId, ZegoUser fromUser, String command) {

    }

    //房间内广播消息接收回调。
    @Override
    public void onIMRecvBroadcastMessage(String roomId, ArrayList<ZegoBroadcastMessageInfo> messageList) {

    }

    //房间内弹幕消息接收回调。
    @Override
    public void onIMRecvBarrageMessage(String roomId, ArrayList<ZegoBarrageMessageInfo> messageList) {

    }

    //本地采集声浪回调。
    @Override
    public void onCapturedSoundLevelUpdate(float soundLevel) {

    }

    //远端声浪回调。
    @Override
    public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {

    }

    //本地采集音频频谱回调。
    @Override
    public void onCapturedAudioSpectrumUpdate(float[] audioSpectrum) {

    }

    //远端音频频谱回调。
    @Override
    public void onRemoteAudioSpectrumUpdate(HashMap<String, float[]> audioSpectrums) {

    }

    //本地采集声浪信息回调。
    @Override
    public void onCapturedSoundLevelInfoUpdate(ZegoSoundLevelInfo soundLevelInfo) {

    }

    //自动混流声浪回调。
    @Override
    public void onAutoMixerSoundLevelUpdate(HashMap<String, Float> soundLevels) {

    }

    //远端声浪信息回调。
    @Override
    public void onRemoteSoundLevelInfoUpdate(HashMap<String, ZegoSoundLevelInfo> soundLevelInfos) {

    }

    //混流声浪回调。
    @Override
    public void onMixerSoundLevelUpdate(HashMap<Integer, Float> soundLevels) {

    }

    //混流转推 CDN 状态更新回调。
    @Override
    public void onMixerRelayCDNStateUpdate(String taskId, ArrayList<ZegoStreamRelayCDNInfo> infoList) {

    }

    //引擎状态变更回调。
    @Override
    public void onEngineStateUpdate(ZegoEngineState state) {

    }

    //本地设备异常通知。
    @Override
    public void onLocalDeviceExceptionOccurred(ZegoDeviceExceptionType exceptionType, ZegoDeviceType deviceType, String deviceName) {

    }

    //音频路由变化通知。
    @Override
    public void onAudioRouteChange(ZegoAudioRoute audioRoute) {

    }

    //Debug 错误回调。
    @Override
    public void onDebugError(int errorCode, String funcName, String info) {

    }

    //实验性 API 接收回调。
    @Override
    public void onRecvExperimentalAPI(String content) {

    }

    //用户网络质量回调。
    @Override
    public void onNetworkQuality(String userID, ZegoStreamQualityLevel upstreamQuality, ZegoStreamQualityLevel downstreamQuality) {

    }

    //测速错误回调。
    @Override
    public void onNetworkSpeedTestError(int errorCode, ZegoNetworkSpeedTestType type) {

    }

    //测速网络状态回调。
    @Override
    public void onNetworkSpeedTestQualityUpdate(ZegoNetworkSpeedTestQuality quality, ZegoNetworkSpeedTestType type) {

    }

    //性能状态回调。
    @Override
    public void onPerformanceStatusUpdate(ZegoPerformanceStatus status) {

    }

    //网络模式变化回调。
    @Override
    public void onNetworkModeChanged(ZegoNetworkMode mode) {

    }

    //视频对象分割状态变更事件。
    @Override
    public void onVideoObjectSegmentationStateChanged(ZegoObjectSegmentationState state, ZegoPublishChannel channel, int errorCode) {

    }

    //通知“同步网络时间”已执行完毕。
    @Override
    public void onNetworkTimeSynchronized() {

    }
}

/*
 * Stand-in for the Zego Express SDK (native, not served; README "Stand-ins"): a plain engine with
 * no audio or video. Rooms live in this process, keyed by room id: logging in reports LOGINED,
 * publishing reports PUBLISHING and announces the stream (ADD) to the other engines in the room,
 * stopping or leaving announces DELETE, and camera/mic mutes reach the others as remote device
 * states. Callbacks are posted to the main thread, as the SDK delivers them.
 */
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoSourceType;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZegoExpressEngine {

    private static final Map<String, List<ZegoExpressEngine>> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ZegoExpressEngine engine;

    private IZegoEventHandler eventHandler;
    private String roomID;
    private ZegoUser user;
    private String publishStreamID;
    private boolean microphoneMuted;
    private boolean speaker;

    private ZegoExpressEngine(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Each call makes a new engine and destroyEngine ends the latest, so a second engine in the
     * same process can stand for another device in a room.
     */
    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        engine = new ZegoExpressEngine(eventHandler);
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine old = engine;
        engine = null;
        if (old != null && old.roomID != null) {
            old.logoutRoom(old.roomID);
        }
        if (callback != null) {
            MAIN.post(callback::onDestroyCompletion);
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void enableAEC(boolean enable) {
    }

    public void enableHeadphoneAEC(boolean enable) {
    }

    public void enableAGC(boolean enable) {
    }

    public void enableANS(boolean enable) {
    }

    public void setANSMode(ZegoANSMode mode) {
    }

    public void destroyMediaPlayer(ZegoMediaPlayer mediaPlayer) {
    }

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        this.roomID = roomID;
        this.user = user;
        List<ZegoExpressEngine> members;
        synchronized (ROOMS) {
            members = ROOMS.computeIfAbsent(roomID, k -> new CopyOnWriteArrayList<>());
            members.add(this);
        }
        post(handler -> handler.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINED, 0, new JSONObject()));
        ArrayList<ZegoStream> streams = new ArrayList<>();
        for (ZegoExpressEngine other : members) {
            if (other != this && other.publishStreamID != null) {
                streams.add(other.stream());
            }
        }
        if (!streams.isEmpty()) {
            post(handler -> handler.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams, new JSONObject()));
        }
    }

    public void logoutRoom(String roomID) {
        if (publishStreamID != null) {
            stopPublishingStream();
        }
        synchronized (ROOMS) {
            List<ZegoExpressEngine> members = ROOMS.get(roomID);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    ROOMS.remove(roomID);
                }
            }
        }
        this.roomID = null;
    }

    public void startPublishingStream(String streamID, ZegoPublisherConfig config, ZegoPublishChannel channel) {
        publishStreamID = streamID;
        post(handler -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject()));
        ArrayList<ZegoStream> streams = new ArrayList<>(Collections.singletonList(stream()));
        forOthers(other -> other.post(handler -> handler.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams, new JSONObject())));
    }

    public void stopPublishingStream() {
        String streamID = publishStreamID;
        if (streamID == null) {
            return;
        }
        ArrayList<ZegoStream> streams = new ArrayList<>(Collections.singletonList(stream()));
        publishStreamID = null;
        post(handler -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
        forOthers(other -> other.post(handler -> handler.onRoomStreamUpdate(roomID, ZegoUpdateType.DELETE, streams, new JSONObject())));
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
    }

    public void stopPlayingStream(String streamID) {
    }

    public void startPreview(ZegoCanvas canvas) {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
        announceDevice(mute, false);
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void mutePublishStreamVideo(boolean mute) {
        announceDevice(mute, true);
    }

    public void setAudioRouteToSpeaker(boolean defaultToSpeaker) {
        speaker = defaultToSpeaker;
    }

    public ZegoAudioRoute getAudioRouteType() {
        return speaker ? ZegoAudioRoute.SPEAKER : ZegoAudioRoute.RECEIVER;
    }

    public void useFrontCamera(boolean enable) {
    }

    public void setVideoSource(ZegoVideoSourceType source) {
    }

    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }

    private ZegoStream stream() {
        ZegoStream stream = new ZegoStream();
        stream.user = user;
        stream.streamID = publishStreamID;
        return stream;
    }

    private void announceDevice(boolean mute, boolean camera) {
        String streamID = publishStreamID;
        if (streamID == null) {
            return;
        }
        ZegoRemoteDeviceState state = mute ? ZegoRemoteDeviceState.MUTE : ZegoRemoteDeviceState.OPEN;
        forOthers(other -> other.post(handler -> {
            if (camera) {
                handler.onRemoteCameraStateUpdate(streamID, state);
            } else {
                handler.onRemoteMicStateUpdate(streamID, state);
            }
        }));
    }

    private void forOthers(Callback<ZegoExpressEngine> action) {
        List<ZegoExpressEngine> members;
        synchronized (ROOMS) {
            members = roomID == null ? null : ROOMS.get(roomID);
        }
        if (members == null) {
            return;
        }
        for (ZegoExpressEngine other : members) {
            if (other != this) {
                action.run(other);
            }
        }
    }

    /** Runs the callback on the main thread with the handler set at that time, if any. */
    private void post(Callback<IZegoEventHandler> callback) {
        MAIN.post(() -> {
            IZegoEventHandler handler = eventHandler;
            if (handler != null) {
                callback.run(handler);
            }
        });
    }

    private interface Callback<T> {
        void run(T target);
    }
}

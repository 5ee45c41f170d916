package com.fenrovio.call.engine.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.call.engine.CallEngineEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPublisherConfig;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;

/** Room presence on the Zego engine: login, own publish, and the peer's stream as the call sees it. */
@RunWith(RobolectricTestRunner.class)
public class ZegoEngineImplTest {

    private final List<String> events = new ArrayList<>();

    private final CallEngineEvent recorder = new CallEngineEvent() {
        @Override public void onLoginRoomSuccess(String roomId) { events.add("login " + roomId); }
        @Override public void onLoginRoomFailed(String roomId, String msg) { events.add("loginFailed " + roomId); }
        @Override public void onPublishSuccess(String streamId) { events.add("published " + streamId); }
        @Override public void onPublishFailed(String streamId, String msg) { events.add("publishFailed " + streamId); }
        @Override public void onStreamJoin(String streamId) { events.add("join " + streamId); }
        @Override public void onStreamLeave(String streamId) { events.add("leave " + streamId); }
        @Override public void onNetworkQualityLow(String userId) { events.add("poor " + userId); }
        @Override public void onStreamVideoMuteChange(String streamId, boolean isMute) { events.add("video " + streamId + " " + isMute); }
        @Override public void onStreamAudioMuteChange(String streamId, boolean isMute) { events.add("audio " + streamId + " " + isMute); }
    };

    @Test
    public void loginPublishAndPeerStreamReachTheCall() {
        KeyCenter.getInstance().setAppID(1);
        KeyCenter.getInstance().setAppSign("sign");
        ZegoEngineImpl engine = new ZegoEngineImpl();
        engine.init(ApplicationProvider.<Application>getApplicationContext());
        engine.bindEvent(recorder);

        engine.loginRoom("room-1", "token", "alice", "Alice");
        engine.startPublish("alice", false, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("login room-1", "published alice"), events);
        assertTrue(engine.isEngineActive());
        assertTrue(engine.isMicOpen());
        engine.closeMic();
        assertFalse(engine.isMicOpen());

        // the peer's device in the same room
        ZegoExpressEngine peer = ZegoExpressEngine.createEngine(new ZegoEngineProfile(), null);
        peer.loginRoom("room-1", new ZegoUser("bob", "Bob"), new ZegoRoomConfig());
        peer.startPublishingStream("bob", new ZegoPublisherConfig(), ZegoPublishChannel.MAIN);
        peer.mutePublishStreamVideo(true);
        peer.logoutRoom("room-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("login room-1", "published alice", "join bob", "video bob true", "leave bob"), events);

        engine.release();
        assertFalse(engine.isEngineActive());
    }
}

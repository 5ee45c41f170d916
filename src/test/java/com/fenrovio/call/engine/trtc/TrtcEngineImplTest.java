package com.fenrovio.call.engine.trtc;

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

/** The TRTC engine: entering the room is reported to the call, mic and speaker follow the buttons. */
@RunWith(RobolectricTestRunner.class)
public class TrtcEngineImplTest {

    @Test
    public void entersRoomAndTogglesMicAndSpeaker() {
        List<String> events = new ArrayList<>();
        TrtcEngineImpl engine = new TrtcEngineImpl(1400000001);
        engine.init(ApplicationProvider.<Application>getApplicationContext());
        engine.bindEvent(new CallEngineEvent() {
            @Override public void onLoginRoomSuccess(String roomId) { events.add("login " + roomId); }
            @Override public void onLoginRoomFailed(String roomId, String msg) { events.add("loginFailed " + msg); }
            @Override public void onPublishSuccess(String streamId) { events.add("published " + streamId); }
            @Override public void onPublishFailed(String streamId, String msg) { events.add("publishFailed " + streamId); }
            @Override public void onStreamJoin(String streamId) { events.add("join " + streamId); }
            @Override public void onStreamLeave(String streamId) { events.add("leave " + streamId); }
            @Override public void onNetworkQualityLow(String userId) { events.add("poor " + userId); }
            @Override public void onStreamVideoMuteChange(String streamId, boolean isMute) { events.add("video " + streamId + " " + isMute); }
            @Override public void onStreamAudioMuteChange(String streamId, boolean isMute) { events.add("audio " + streamId + " " + isMute); }
        });

        engine.loginRoom("room-7", "sig", "alice", "Alice");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("login room-7"), events);
        assertTrue(engine.isEngineActive());

        engine.startPublish("alice", false, true, null);
        assertTrue(engine.isMicOpen());
        engine.closeMic();
        assertFalse(engine.isMicOpen());
        engine.closeSpeaker();
        assertFalse(engine.isSpeakerOpen());

        engine.release();
        assertFalse(engine.isEngineActive());
    }
}

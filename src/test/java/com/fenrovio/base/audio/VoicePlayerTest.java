package com.fenrovio.base.audio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.activity.ScanTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A voice message plays through to its end, and its view hears start and stop under its own key. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

    @Test
    public void voiceMessagePlaysToItsEnd() {
        String path = "/data/voice/msg-1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApplicationProvider.getApplicationContext(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(800, 0));
        ScanTextActivity chat = Robolectric.buildActivity(ScanTextActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ScanTextActivity.class)).setup().get();
        List<String> events = new ArrayList<>();
        VoicePlayer.getInstance().play(new VoicePlayListener() {
            @Override
            public void onPlayStarted(String key) {
                events.add("started " + key);
            }

            @Override
            public void onProgress(String key, int progress) {
            }

            @Override
            public void onPlayStopped(String key) {
                events.add("stopped " + key);
            }
        }, "msg-1", path, chat, true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("started msg-1", "stopped msg-1"), events);
    }
}

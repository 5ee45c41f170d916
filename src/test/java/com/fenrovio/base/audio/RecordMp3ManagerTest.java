package com.fenrovio.base.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import web.app.library.chat.view.audio.AudioRecorderButton;

/**
 * Voice recording from the chat's hold-to-talk button: a long enough press gives an MP3 file; a
 * short one is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordMp3ManagerTest {

    private final String[] finished = new String[1];
    private final Boolean[] canceledShort = new Boolean[1];
    private AudioRecorderButton button;

    @Before
    public void start() {
        // the microphone hears a 440 Hz tone, in real time
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
            private long position;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                int count = Math.min(sizeInShorts, 4410);
                for (int i = 0; i < count; i++, position++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * position / 44100.0));
                }
                SystemClock.sleep(count * 1000L / 44100);
                return count;
            }
        });
        RecordMp3Manager.instance = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        button = new AudioRecorderButton(host);
        button.setAudioFinishRecorderListener(new AudioRecorderButton.AudioRecorderListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onFinished(String audioPath) {
                finished[0] = audioPath;
            }

            @Override
            public void onCanceled(boolean isShort) {
                canceledShort[0] = isShort;
            }

            @Override
            public void onStart() {
            }
        });
    }

    @After
    public void stop() {
        ShadowAudioRecord.clearSource();
    }

    private void hold(long millis) throws InterruptedException {
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the main clock moves with real time: the result comes 200 ms after the release
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aHeldButtonRecordsAnMp3() throws Exception {
        hold(1800);
        // the encoder finishes the file on its own thread
        waitFor(() -> finished[0] != null && new File(finished[0]).length() > 1000);

        byte[] data = Files.readAllBytes(new File(finished[0]).toPath());
        assertTrue(finished[0].endsWith(".mp3"));
        assertEquals(0xFF, data[0] & 0xFF);
    }

    @Test
    public void aShortPressIsDropped() throws Exception {
        hold(300);
        waitFor(() -> canceledShort[0] != null);

        assertEquals(Boolean.TRUE, canceledShort[0]);
        assertEquals(null, finished[0]);
        assertFalse(new File(RecordMp3Manager.getInstance().filePath).exists());
    }
}

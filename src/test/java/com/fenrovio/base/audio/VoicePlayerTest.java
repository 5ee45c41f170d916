/*
 * Registers fake media info for each path with ShadowMediaPlayer, so the player can prepare and
 * play with no file behind it. Each test builds a screen to play from and records every start and
 * stop, per key, through a listener. The playback tests advance the main looper to let a track
 * reach its end, then compare the event list. One of them switches the shadow player to assert on
 * calls made in an invalid state. The download test serves one file from the local server's upload
 * store and another from a second HTTP server, which notes the token header it receives.
 * VoicePlayer and VoiceManager are reached through getInstance in every test.
 */
package com.fenrovio.base.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.activity.ScanTextActivity;
import com.fenrovio.jimsdk.utils.NetFilePathConvertor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import localserver.Store;

/** A voice message plays through to its end, and its view hears start and stop under its own key; voice files are
 *  fetched with the session's headers from the server only. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

    /** A screen to play from; each path is a voice file of the given length. */
    private static ScanTextActivity chatPlaying(int millis, String... paths) {
        // Registers each path with the given duration in ms and no preparation delay. The short
        // tests use 800 ms, and 60000 ms keeps the first of two tracks still playing.
        for (String path : paths) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApplicationProvider.getApplicationContext(), Uri.parse(path)),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
        // ScanTextActivity gives a live screen to pass to play; its own content plays no part
        // here.
        return Robolectric.buildActivity(ScanTextActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), ScanTextActivity.class)).setup().get();
    }

    /** A row's listener that notes each start and stop with its key. */
    private static VoicePlayListener recording(List<String> events) {
        // Progress is ignored; only starts and stops are recorded, as "started key" or "stopped
        // key".
        return new VoicePlayListener() {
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
        };
    }

    @Test
    public void voiceMessagePlaysToItsEnd() {
        String path = "/data/voice/msg-1.mp3";
        ScanTextActivity chat = chatPlaying(800, path);
        List<String> events = new ArrayList<>();
        VoicePlayer.getInstance().play(recording(events), "msg-1", path, chat, true);
        // Idling 2 seconds of main-looper time lets the 800 ms track finish, so the stop comes
        // from completion.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("started msg-1", "stopped msg-1"), events);
    }

    @Test
    public void stoppingAFinishedVoiceMessageDoesNotCrash() {
        String path = "/data/voice/msg-done.mp3";
        ScanTextActivity chat = chatPlaying(800, path);
        List<String> events = new ArrayList<>();
        VoicePlayer.getInstance().play(recording(events), "msg-done", path, chat, true);
        // a call the real MediaPlayer refuses throws here, as IllegalStateException does on a device
        shadowOf(VoiceManager.getInstance().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Stopping a finished key is still reported as a stop, giving two stop events and no
        // failed assertion in the shadow player.
        VoicePlayer.getInstance().stopIfCurrent("msg-done");
        assertEquals(List.of("started msg-done", "stopped msg-done", "stopped msg-done"), events);
    }

    @Test
    public void tappingAnotherVoiceMessageWhileOnePlaysStartsIt() {
        String first = "/data/voice/msg-a.mp3";
        String second = "/data/voice/msg-b.mp3";
        ScanTextActivity chat = chatPlaying(60000, first, second);
        List<String> events = new ArrayList<>();
        VoicePlayListener rows = recording(events);
        VoicePlayer.getInstance().play(rows, "msg-a", first, chat, true);
        // Idles once without advancing time, so the 60000 ms track is still playing when the
        // second is tapped.
        ShadowLooper.idleMainLooper();
        VoicePlayer.getInstance().play(rows, "msg-b", second, chat, true);
        ShadowLooper.idleMainLooper();
        // The order shows that the first track stopped before the second one started.
        assertEquals(List.of("started msg-a", "stopped msg-a", "started msg-b"), events);
        assertEquals(second, VoiceManager.getInstance().currentPath);
        // Play state 2 is the value expected while msg-b plays.
        assertEquals(2, VoiceManager.getInstance().getPlayState());
    }

    @Test
    public void aVoiceFileOnAnotherHostIsFetchedWithoutTheSessionToken() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        LocalServerSession session = new LocalServerSession();
        // Port 0 asks the OS for a free port, which is read back later through
        // getAddress().getPort().
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> tokensSeen = new CopyOnWriteArrayList<>();
        other.createContext("/", exchange -> {
            // Records the token header as text, so a missing header shows up as "null".
            tokensSeen.add(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            // Declares a 3-byte body, matching the three bytes written next.
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[]{1, 2, 3});
            }
        });
        other.start();
        try {
            // the server's own voice file still comes with the session (its download wants the token)
            File own = new File(app.getCacheDir(), "own.mp3");
            // The local server's upload is backed by a 3-byte file, whose length the downloaded
            // file must match.
            Files.write(own.toPath(), new byte[]{4, 5, 6});
            Store.Upload upload = new Store.Upload();
            upload.uri = "/chat/voice/mp3/own.mp3";
            upload.contentType = "audio/mpeg";
            upload.file = own.getPath();
            session.server.store.uploads.put(upload.uri, upload);
            List<File> files = new CopyOnWriteArrayList<>();
            VoiceDownloadHelper.Callback collect = new VoiceDownloadHelper.Callback() {
                @Override
                public void onDownloaded(File file) {
                    files.add(file);
                }

                @Override
                public void onError(Exception e) {
                    // Any download error is turned into a test failure.
                    throw new AssertionError(e);
                }
            };
            // The download URL is built from the server's base URL and the upload's uri.
            VoiceDownloadHelper.downloadVoice(app, NetFilePathConvertor.buildDownloadUrl(session.server.baseUrl(), upload.uri), collect);
            LocalServerSession.waitFor("the server's voice file", () -> files.size() == 1);
            assertEquals(3, files.get(0).length());

            // a voice file of another host, at a download path of the same form
            VoiceDownloadHelper.downloadVoice(app, "http://localhost:" + other.getAddress().getPort()
                    + "/zim-file/file/v1/download?uri=%2Fchat%2Fvoice%2Fmp3%2Fb.mp3", collect);
            LocalServerSession.waitFor("the other host's voice file", () -> files.size() == 2);
            // Exactly one request reached the other host, and it carried no token header.
            assertEquals(List.of("null"), tokensSeen);
        } finally {
            // Both servers are stopped even when an assertion fails.
            other.stop(0);
            session.stop();
        }
    }
}

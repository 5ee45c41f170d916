package com.fenrovio.lame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MP3RecorderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	/** A 440 Hz tone of amplitude 8000 from the microphone, delivered in real time. */
	private static final class ToneSource implements ShadowAudioRecord.AudioRecordSource {
		private long position;

		@Override
		public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
			int count = Math.min(sizeInShorts, 4410);
			for (int i = 0; i < count; i++, position++) {
				audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * position / 44100.0));
			}
			try {
				Thread.sleep(count * 1000L / 44100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return count;
		}
	}

	@Test
	public void recordsMicrophoneIntoMp3FileAndReportsVolume() throws Exception {
		ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ToneSource());
		File mp3 = folder.newFile("voice.mp3");
		MP3Recorder recorder = new MP3Recorder(mp3);

		recorder.start3();
		Thread.sleep(500);
		recorder.stop2();
		recorder.encodeThread.join(10_000);

		byte[] data = Files.readAllBytes(mp3.toPath());
		// half a second at 32 kbit/s is about 2 KB of MPEG audio frames
		assertTrue("mp3 size " + data.length, data.length > 1000);
		assertEquals(0xFF, data[0] & 0xFF);
		assertEquals(0xE0, data[1] & 0xE0);
		// RMS of a sine of amplitude 8000 is about 5657
		assertTrue("volume " + recorder.getVolume(), Math.abs(recorder.getVolume() - 5657) < 100);
	}
}

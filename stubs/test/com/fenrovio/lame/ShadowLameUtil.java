/*
 * Stand-in for the native "lame" library behind LameUtil's JNI methods, which cannot load on the
 * JVM that hosts the app under Robolectric. It hands the work on to jump3r, a pure-Java port of
 * LAME, with the same static, one-encoder-at-a-time lifecycle: init, encodePcm, flush, close.
 * Registered for every run in robolectric.properties; LameUtil itself stays as written.
 */
package com.fenrovio.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import javax.sound.sampled.AudioFormat;

@Implements(LameUtil.class)
public class ShadowLameUtil {

	private static LameEncoder encoder;

	@Implementation
	protected static void __staticInitializer__() {
		// System.loadLibrary("lame") has nothing to load here.
	}

	@Implementation
	protected static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
		// Input is 16-bit little-endian PCM with outChannel channels; jump3r encodes at the input
		// rate (the recorder asks for the same rate in and out).
		AudioFormat source = new AudioFormat(inSampleRate, 16, outChannel, true, false);
		int mode = outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
		encoder = new LameEncoder(source, outBitrate, mode, quality, false);
	}

	/** Encodes the first {@code samples} samples of {@code pcm}; returns the MP3 bytes written. */
	@Implementation
	protected static int encodePcm(short[] pcm, byte[] mp3buf, int samples) {
		byte[] bytes = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			bytes[2 * i] = (byte) pcm[i];
			bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		return encoder.encodeBuffer(bytes, 0, bytes.length, mp3buf);
	}

	@Implementation
	protected static int flush(byte[] mp3Buf) {
		return encoder.encodeFinish(mp3Buf);
	}

	@Implementation
	protected static void close() {
		if (encoder != null) {
			encoder.close();
			encoder = null;
		}
	}

	@Resetter
	public static void reset() {
		close();
	}
}

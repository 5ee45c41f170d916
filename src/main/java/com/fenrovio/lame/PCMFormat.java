package com.fenrovio.lame;

import android.media.AudioFormat;

/**
 * PCM sample formats the recorder can capture: the AudioRecord encoding and its bytes per frame.
 */
public enum PCMFormat {
	PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

	private final int bytesPerFrame;
	private final int audioFormat;

	PCMFormat(int bytesPerFrame, int audioFormat) {
		this.bytesPerFrame = bytesPerFrame;
		this.audioFormat = audioFormat;
	}

	public int getBytesPerFrame() {
		return bytesPerFrame;
	}

	public int getAudioFormat() {
		return audioFormat;
	}
}

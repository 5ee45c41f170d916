/*
 * Static native bindings to the lame library, which is loaded when the class is first initialized;
 * MP3Recorder calls init before it starts recording.
 */
package com.fenrovio.lame;

public class LameUtil {
	static {
		System.loadLibrary("lame");
	}

	/**
	 * 转码MP3
	 */
	public static native int encodePcm(short[] pcm, byte[] mp3buf, int samples);

	// 初始化
	public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

	public static native int flush(byte[] mp3Buf);

	// 关闭
	public static native void close();

}

package com.fenrovio.lame;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes the PCM chunks handed over by MP3Recorder into the MP3 file, on its own looper thread.
 * AudioRecord's periodic notifications encode one pending chunk at a time; stopEncoding encodes
 * what is left, flushes the encoder, closes the file and ends the thread.
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

	private static final int PROCESS_STOP = 1;

	private final FileOutputStream os;
	private final byte[] mp3Buffer;
	private final List<short[]> tasks = new ArrayList<>();
	private Handler handler;

	public DataEncodeThread(File file, int bufferSize) throws FileNotFoundException {
		super("DataEncodeThread");
		this.os = new FileOutputStream(file);
		// LAME's worst case: 1.25 bytes per sample plus 7200 bytes.
		this.mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
	}

	public synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(getLooper(), msg -> {
				if (msg.what == PROCESS_STOP) {
					while (processData() > 0) {
						// encode everything still queued
					}
					flushAndRelease();
					quit();
				}
				return true;
			});
		}
		return handler;
	}

	public void addData(short[] rawData, int readSize) {
		synchronized (tasks) {
			tasks.add(Arrays.copyOf(rawData, readSize));
		}
	}

	public void stopEncoding() {
		Message.obtain(getHandler(), PROCESS_STOP).sendToTarget();
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		processData();
	}

	/** Encodes the oldest queued chunk; returns its length, or 0 when nothing is queued. */
	private int processData() {
		short[] chunk;
		synchronized (tasks) {
			if (tasks.isEmpty()) {
				return 0;
			}
			chunk = tasks.remove(0);
		}
		int encodedSize = LameUtil.encodePcm(chunk, mp3Buffer, chunk.length);
		write(encodedSize);
		return chunk.length;
	}

	private void flushAndRelease() {
		write(LameUtil.flush(mp3Buffer));
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LameUtil.close();
	}

	private void write(int size) {
		if (size <= 0) {
			return;
		}
		try {
			os.write(mp3Buffer, 0, size);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Records microphone audio at 44100 Hz mono and passes each chunk that is read to a
 * DataEncodeThread, while keeping a running RMS volume. start3 runs prepare, starts the
 * AudioRecord and launches a reader thread at urgent-audio priority. stop2 only clears
 * isRecording; the reader loop then stops and releases the AudioRecord and tells the encoder to
 * finish.
 */
package com.fenrovio.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;

/**
 *
 * 录制麦克风声音并编码为MP3
 */
public class MP3Recorder {

	private static final int SAMPLE_RATE_IN_HZ = 44100;
	private static final int CHANNEL_CFG = AudioFormat.CHANNEL_IN_MONO;
	private static final int FRAME_COUNT = 160;

	public AudioRecord audioRecord = null;
	public int bufferSize;
	public short[] buffer;
	public static final PCMFormat PCM_FORMAT = PCMFormat.PCM_16BIT;
	public File mp3File;
	/**
	 * Volatile because stop2 writes it from another thread while the reader loop polls it.
	 */
	public volatile boolean isRecording = false;
	public DataEncodeThread encodeThread;
	public int volume;

	public MP3Recorder(File mp3File) {
		this.mp3File = mp3File;
	}

	public int getVolume() {
		return volume;
	}

	public final void prepare() throws FileNotFoundException {
		final int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CFG, PCM_FORMAT.getAudioFormat());
		PCMFormat pcmFormat = PCM_FORMAT;
		bufferSize = minBufferSize;
		// 最小缓冲大小扩展为每160帧输入的字节长度的倍数
		int bytesPerFrame = pcmFormat.getBytesPerFrame();
		int frameSize = bufferSize / bytesPerFrame;
		// Rounds the frame count up to a multiple of 160 to match the notification period. For
		// example, 3584 bytes at 2 bytes per frame is 1792 frames; 1792 % 160 = 32, so 128 frames
		// are added, giving 1920 frames and 3840 bytes.
		if (frameSize % FRAME_COUNT != 0) {
			frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
			bufferSize = frameSize * bytesPerFrame;
		}
		// 创建AudioRecord
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, CHANNEL_CFG, pcmFormat.getAudioFormat(), bufferSize);
		buffer = new short[bufferSize];
		// 初始化lame
		LameUtil.init(SAMPLE_RATE_IN_HZ, 1, SAMPLE_RATE_IN_HZ, 32, 7);
		encodeThread = new DataEncodeThread(mp3File, bufferSize);
		encodeThread.start();
		// 关联AudioRecord和DataEncodeThread
		audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
		// The encode thread is notified on its own handler every 160 recorded frames.
		audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
	}

	public void start3() throws FileNotFoundException {
		// A second start while recording is ignored, so prepare is not run twice.
		if (isRecording) {
			return;
		}
		prepare();
		isRecording = true;
		audioRecord.startRecording();
		new Thread() {
			@Override
			public void run() {
				// 设置线程的优先级
				android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
				while (isRecording) {
					int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
					if (bufferReadResult > 0) {
						encodeThread.addData(buffer, bufferReadResult);
						calculateVolume(buffer, bufferReadResult);
					}
				}
				// 录制结束
				audioRecord.stop();
				audioRecord.release();
				// The recorder is nulled after release, so each start3 needs a fresh prepare,
				// which start3 always runs.
				audioRecord = null;
				encodeThread.stopEncoding();
			}

			// Computes the root mean square of the samples just read. For samples 3 and 4 the
			// squares sum to 25, 25 / 2 = 12.5, and its square root 3.53 truncates to a volume of
			// 3.
			public final void calculateVolume(short[] buffer, int bufferReadResult) {
				double squareSum = 0;
				// 计算 buffer 内容的平方和
				for (int i = 0; i < bufferReadResult; i++) {
					squareSum += buffer[i] * buffer[i];
				}
				// 平方和除以数据总长度后开方，得到音量大小。
				if (bufferReadResult > 0) {
					volume = (int) Math.sqrt(squareSum / bufferReadResult);
				}
			}
		}.start();
	}

	public void stop2() {
		isRecording = false;
	}
}

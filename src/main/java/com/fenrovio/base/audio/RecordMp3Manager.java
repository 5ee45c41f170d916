/*
 * Records microphone audio into a new MP3 file in the app cache through MP3Recorder, and reports
 * progress to a single RecordStateListener. startRecording requests transient audio focus, creates
 * the file, starts the recorder and schedules a timer. Every 100 ms that timer reads the volume
 * and elapsed time and forwards both through the handler. stopRecording or cancelRecording then
 * cancels the timer, stops the recorder and gives focus back. Listener callbacks go through the
 * Handler built in the constructor, so they run on that Handler's Looper thread rather than on the
 * timer thread.
 */
package com.fenrovio.base.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.lame.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manages recording of MP3 audio files with volume and duration tracking
 */
public class RecordMp3Manager {
    // Singleton instance
    public static RecordMp3Manager instance;
    // Handler that delivers the listener callbacks
    public Handler handler;

    /**
     * Created anew by each startRecording for that call's file and null until the first start;
     * stopRecording uses null to tell a stop with nothing recorded from a real one.
     */
    public MP3Recorder recorder;


    /**
     * Path of the cache file made by the latest startRecording; it stays set after stop or cancel
     * and is the value stopRecording returns.
     */
    public String filePath;

    /**
     * Wall-clock millis of the recorder start, set in the constructor and again right after
     * start3, and used for both the reported duration and the too-short check.
     */
    public long startTime;

    /**
     * Single receiver for every callback; setting a new one replaces the old one, and null
     * silences the callbacks that check it before posting.
     */
    public RecordStateListener listener;
    public AudioManager audioManager;
    /**
     * Guards requestAudioFocus2 and releaseAudioFocus, so repeated calls neither request focus
     * twice nor abandon focus that was never granted.
     */
    public boolean audioFocusHeld;


    /**
     * Replaced on each start, because a cancelled Timer cannot schedule new tasks.
     */
    public Timer timer;
    /**
     * True between a successful start and the next stop or cancel.
     */
    public boolean recording = false;

    public RecordMp3Manager() {
        startTime = System.currentTimeMillis();
        timer = new Timer();
        // The Handler binds to the Looper of the thread that constructs the manager; messages with
        // what 1 carry a boxed Integer volume from sendVolumeMessage.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1 && listener != null) {
                    listener.onVolumeChanged((Integer) msg.obj);
                }
                return false;
            }
        });
    }

    /**
     * Lazily creates one shared manager on the first call and returns that same object afterwards.
     */
    public static RecordMp3Manager getInstance() {
        if (instance == null) {
            instance = new RecordMp3Manager();
        }
        return instance;
    }

    /**
     * Asks for transient focus on the music stream; the flag is set only when the request is
     * granted, so after a denial the next call tries again.
     */
    public final void requestAudioFocus2() {
        if (audioFocusHeld) {
            return;
        }
        if (getAudioManager().requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusHeld = true;
        }

    }

    /**
     * Abandons focus only while it is held, then clears the flag so a second call does nothing.
     */
    public final void releaseAudioFocus() {
        if (!audioFocusHeld) {
            return;
        }
        getAudioManager().abandonAudioFocus(focusListener);
        audioFocusHeld = false;
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the audio service from the application context once and caches it; the second null
     * check inside the lock stops two racing callers from both assigning it.
     */
    public final AudioManager getAudioManager() {
        if (audioManager == null) {
            synchronized (this) {
                if (audioManager == null) {
                    audioManager = (AudioManager) Utils.getApp().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return audioManager;
    }

    /**
     * Start recording and track volume and duration
     */
    public void startRecording() {
        // Any unexpected exception from focus, recorder construction or start3 is caught below,
        // which releases focus and reports an error instead of propagating.
        try {
            requestAudioFocus2();
            // Prepared is posted before the file exists, so a listener sees onRecordPrepared even
            // when the start then fails and onRecordError follows.
            notifyRecordPrepared();

            try {
                filePath = createCacheFilePath();
            } catch (IOException exception) {
                exception.printStackTrace();
                releaseAudioFocus();
                notifyRecordError();
                return;
            }

            // An empty path from createCacheFilePath ends the start with the same focus release
            // and error as an IOException.
            if (TextUtils.isEmpty(filePath)) {
                releaseAudioFocus();
                notifyRecordError();
                return;
            }

            recorder = new MP3Recorder(new File(filePath));


            // onRecordStarted is posted before start3 runs; because it goes through the handler,
            // it is delivered later and not during this call.
            notifyRecordStarted();
            recorder.start3();
            // Reset after start3, so the reported duration and the too-short check leave out the
            // time spent starting the recorder.
            startTime = System.currentTimeMillis();

            recording = true;

            // A timer left by an earlier start is cancelled and replaced, so two update loops
            // never run at once.
            cancelTimer();
            timer = new Timer();
            // Runs at once and then every 100 ms on the timer thread; for example, 2350 ms after
            // start the listener gets duration 2350 and the latest volume.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int volume = recorder.getVolume();
                    if (listener != null) {
                        // update duration and volume
                        long currentTime = System.currentTimeMillis();
                        long duration = currentTime - startTime;
                        notifyDurationChanged(duration);
                        sendVolumeMessage(volume);
                    }
                }
            }, 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
            releaseAudioFocus();
            notifyRecordError();
        }
    }

    /**
     * Create an empty mp3 file in the app's cache directory
     *
     * @return String file path
     * @throws IOException if the file cannot be created
     */
    public String createCacheFilePath() throws IOException {
        // The name is the current millis plus .mp3, so a value of 123456 gives 123456.mp3; if that
        // file already exists, its path is returned and the file is reused.
        long currentTimeMillis = System.currentTimeMillis();
        File cacheFile = new File(Utils.getApp().getApplicationContext().getCacheDir(), "" + currentTimeMillis + ".mp3");
        if (!cacheFile.exists()) {
            cacheFile.createNewFile();
            return cacheFile.getPath();
        }
        return cacheFile.getPath();
    }

    /**
     * Record stop with a message
     */
    public final void notifyRecordStopped() {
        // The listener is checked at post time, and the callback then runs on the handler's
        // thread.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordStopped();
                }
            });
        }
    }

    /**
     * Record error with a message
     */
    public final void notifyRecordError() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordError();
                }
            });
        }
    }

    /**
     * Record completed with file path message
     *
     * @param path recorded file path
     */
    public final void notifyRecordFinished(final String path) {
        if (listener != null) {
            // Finished is delayed by 200 ms, while every other callback here is posted at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordFinished(path);
                }
            }, 200);
        }
    }

    /**
     * Record start with a message
     */
    public final void notifyRecordStarted() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordStarted();
                }
            });
        }
    }

    /**
     * Notify record prepared
     */
    public final void notifyRecordPrepared() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordPrepared();
                }
            });
        }
    }

    /**
     * Record finish too short
     */
    public final void notifyRecordTooShort() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordTooShort();
                }
            });
}
}

    /**
     * Send a volume message carrying an int value to the handler
     *
     * @param volume the volume to carry
     */
    public final void sendVolumeMessage(int volume) {
        // What 1 is the code the constructor's handler callback matches, and the int is boxed into
        // msg.obj as an Integer.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = volume;
        handler.sendMessage(msg);
    }

    /**
     * Listener duration changed
     *
     * @param duration changed duration
     */
    public final void notifyDurationChanged(final long duration) {
        // Unlike the other notify methods, this one has no listener check of its own; the timer
        // calls it only while a listener is set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDurationChanged(duration);
            }
        });
    }

    /**
     * Stop audio recording
     *
     * @return File path recorded
     */
    public synchronized String stopRecording() {
        // The timer is cancelled first, so no volume or duration update follows the stop result.
        cancelTimer();
        if (recorder != null) {
            try {
                // A failure in stop2 is only logged, and the too-short or finished result is still
                // reported.
                recorder.stop2();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currentTime = System.currentTimeMillis();
            // Elapsed time of 1500 ms or less counts as too short: 1500 ms gives onRecordTooShort
            // and 1501 ms gives onRecordFinished with filePath. The file is kept in both cases.
            if (currentTime - startTime <= 1500) {
                notifyRecordTooShort();
            } else {
                notifyRecordFinished(filePath);
            }

        } else {
            // With no recorder ever created, a plain stop is reported, and the returned filePath
            // is null.
            notifyRecordStopped();
        }
        recording = false;
        releaseAudioFocus();
        return filePath;
    }

    /**
     * Cancel audio recording
     */
    public synchronized void cancelRecording() {
        // Unlike stopRecording, no callback fires when no recorder has been created, and no path
        // is returned.
        cancelTimer();
        if (recorder != null) {
            try {
                recorder.stop2();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cancelled file is deleted from the cache directory at once.
            File file = new File(filePath);
            file.delete();
            notifyRecordStopped();
        }
        recording = false;
        releaseAudioFocus();
    }

    /**
     * Only cancels the timer; the field keeps the cancelled Timer until startRecording replaces
     * it.
     */
    public final void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * On any loss, the flag is cleared before releaseAudioFocus, so that call returns at once
     * without abandoning. On any gain, the flag is set first, so requestAudioFocus2 returns
     * without a new request. The net effect of each case is to update audioFocusHeld.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                default:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    audioFocusHeld = false;
                    releaseAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    audioFocusHeld = true;
                    requestAudioFocus2();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioFocusHeld = false;
                    releaseAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    audioFocusHeld = false;
                    releaseAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    audioFocusHeld = true;
                    requestAudioFocus2();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    audioFocusHeld = true;
                    requestAudioFocus2();
                    break;
            }
        }
    };



}

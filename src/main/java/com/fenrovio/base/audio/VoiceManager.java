/*
 * Plays one voice file at a time through a single MediaPlayer owned by a process-wide instance,
 * and fans playback events out to a set of listeners. startPlayback resets the player, sets a
 * network or local Uri source and prepares asynchronously; the prepared callback then starts
 * playback and moves playState to 2. Completion, errors, stop and a once-a-second progress thread
 * all report through the VoicePlayListenerSet. playState is the shared value every method branches
 * on. release tears down the player and the progress thread and clears the instance, so the next
 * getInstance builds a fresh manager.
 */
package com.fenrovio.base.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.Utils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton that plays voice files with a shared {@link MediaPlayer}.
 * Play states: 1 preparing, 2 playing, 3 paused, 4 stopped or completed, -1 error.
 */
class VoiceManager {
    public String TAG = VoiceManager.class.getSimpleName();
    public MediaPlayer mediaPlayer;

    /**
     * Path from the latest startPlayback call; it is reported to listeners on stop and completion
     * and kept after both.
     */
    public String currentPath;

    /**
     * Starts at 0, which matches no branch in startPlayback, so the first play goes straight to
     * reset and setup.
     */
    public int playState;
    /**
     * Multi-listener set (supports several listeners receiving the events)
     */
    public VoicePlayListenerSet listeners;
    
    /**
     * Started in the constructor and ended only by the interrupt in release.
     */
    public final Thread progressThread;

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built manager to other
     * threads.
     */
    public static volatile VoiceManager instance;

    public VoiceManager() {
        listeners = new VoicePlayListenerSet();
        mediaPlayer = new MediaPlayer();
        // On completion the player is reset to idle at once, so a later stop or startPlayback
        // finds it ready for reset; state 4 is set before the listeners run.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VoiceManager.this.playState = 4;
                mediaPlayer.reset();
                if (listeners != null) {
                    listeners.onPlayCompleted(currentPath);
                }
            }
        });
        // Returning false means MediaPlayer also calls the completion listener after this error,
        // which then moves the state to 4 and reports completion.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playState = -1;
            if (listeners != null) {
                listeners.onPlayError();
            }
            return false;
        });
        mediaPlayer.setLooping(false);
        //Start an audio progress bar thread
        progressThread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (VoiceManager.this.progressThread) {
                    // Polls once a second and reports progress only in state 2, as whole seconds
                    // from getCurrentPosition.
                    while (!this.isInterrupted()) {
                        if (playState == 2) {
                            int progress = getCurrentPosition();
                            if (listeners != null) {
                                listeners.onProgress(progress);
                            }
                            LogUtil.dTag(TAG, "获取播放进度线程 运行中");

                        }
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that sleep cleared, then leaves the loop
                            // so the thread ends.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
            }
        };
        progressThread.start();
    }

    public static VoiceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    instance = new VoiceManager();
                }
            }
        }
        return instance;
    }
    
    public void addListener(VoicePlayListener listener) {
        listeners.addListener(listener);
    }
    
    /**
     * Get progress in seconds
     */
    public synchronized int getCurrentPosition() {
        if (playState == 2) {
            return (int) Math.round(mediaPlayer.getCurrentPosition() / 1000.0);
        } else {
            return 0;
        }
    }
    
    /**
     * Get play status
     */
    public int getPlayState() {
        return playState;
    }

    
    /**
     * Release resources 
     * cannot play again
     */
    public synchronized void release() {
        // After this, mediaPlayer is null and instance is cleared, so getInstance builds a new
        // manager with its own player and progress thread.
        if (mediaPlayer != null) {
            playState = 4;
            mediaPlayer.release();
            mediaPlayer = null;
            if (!progressThread.isInterrupted()) {
                progressThread.interrupt();
            }
        }
        instance = null;
    }
    
    public void play(String path) {
        startPlayback(path);
    }
    
    /**
     *   Start playing
     */
    public void startPlayback(String path) {
        // While playing, the old clip is stopped and reported before the new one is set up; while
        // paused, the player resumes and the new path is ignored.
        if (playState == 2) {
            mediaPlayer.stop();
            if (listeners != null) {
                listeners.onPlayStopped(currentPath);
            }
        } else if (playState == 3) {
            mediaPlayer.start();
            playState = 2;
            return;
        }

        playState = 1;

        try {
            currentPath = path;
            mediaPlayer.reset();
            LogUtil.dTag(TAG, "要播放的文件路径：" + currentPath);
            // Both branches parse the same string, since currentPath was just set to path. A null
            // path fails in Uri.parse and ends in the catch as state -1 plus onPlayError.
            if (!TextUtils.isEmpty(currentPath) && currentPath.startsWith("http")) {
                // Play from a URL
                mediaPlayer.setDataSource(Utils.getApp().getApplicationContext(), Uri.parse(currentPath));
            } else {
                // Play from a local path
                mediaPlayer.setDataSource(Utils.getApp().getApplicationContext(), Uri.parse(path));
            }

            // The prepared listener is set on every call, and state stays 1 until preparation
            // finishes and start runs.
            mediaPlayer.setOnPreparedListener((mp) -> {
                mediaPlayer.start();
                playState = 2;
            });
            // prepareAsync returns at once, so this method finishes before any audio plays.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            // Failures in reset, setDataSource or prepareAsync leave state -1 until the next start
            // or stop.
            playState = -1;
            if (listeners != null) {
                listeners.onPlayError();
            }
            e.printStackTrace();
        }
    }
    
    public void removeListener(VoicePlayListener listener) {
        listeners.removeListener(listener);
    }
    
    /**
     * Jump to progress position
     */
    public void seekTo(int position) {
        // Position is in seconds, the same unit getCurrentPosition returns, so 5 seeks to 5000 ms;
        // the call is ignored unless playing.
        if (playState == 2) {
            mediaPlayer.seekTo(position * 1000);
        }
    }
    
    /**
     * Stop playing
     */
    public void stop() {
        // Stops whatever the state and always reports the current path as stopped. reset, unlike
        // stop, is allowed while idle (after completion), preparing or in error.
        mediaPlayer.reset();
        playState = 4;
        if (listeners != null) {
            listeners.onPlayStopped(currentPath);
        }
    }

    /*
    Callbacks for playback events of VoiceManager
     */
    public interface VoicePlayListener {
        void onPlayStopped(String path);

        void onProgress(int position);

        void onPlayCompleted(String path);

        void onPlayError();
    }
    
    /**
     * Sends each event to every registered listener. The set drops duplicates and null is
     * never added; call order is unspecified.
     */
    public static class VoicePlayListenerSet implements VoicePlayListener {

        /**
         * CopyOnWriteArraySet lets a listener add or remove listeners during a dispatch, because
         * each loop walks a snapshot taken when it began.
         */
        public Set listeners;
        
        {
            listeners = new CopyOnWriteArraySet();
        }

        /**
         * Private, yet VoiceManager can still construct it because the class is nested inside it.
         */
        private VoicePlayListenerSet() {}
        
        public void addListener(VoicePlayListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
        
        public void removeListener(VoicePlayListener listener) {
            listeners.remove(listener);
        }
        
        @Override
        public void onPlayStopped(String path) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                VoicePlayListener listener = (VoicePlayListener) iterator.next();
                listener.onPlayStopped(path);
            }
        }
        
        @Override
        public void onProgress(int position) {
            if (listeners != null) {
                for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                    VoicePlayListener listener = (VoicePlayListener) iterator.next();
                    listener.onProgress(position);
                }
            }
        }

        @Override
        public void onPlayCompleted(String path) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                VoicePlayListener listener = (VoicePlayListener) iterator.next();
                listener.onPlayCompleted(path);
            }
        }

        @Override
        public void onPlayError() {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                VoicePlayListener listener = (VoicePlayListener) iterator.next();
                listener.onPlayError();
            }
        }
    }
}

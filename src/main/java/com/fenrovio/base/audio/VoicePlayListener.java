package com.fenrovio.base.audio;

/**
 * Events are keyed by the caller's key, not the file path, so several views can share one player.
 */
public interface VoicePlayListener {

    /**
     * Notification started
     *
     * @param key Voice identification, chosen by the caller
     */
    void onPlayStarted(String key);

    /**
     * Progress notification
     *
     * @param key       Voice identification, custom use
     * @param progress  Current progress in seconds
     */
    void onProgress(String key, int progress);

    /**
     * Notification stop
     *
     * @param key Voice identification, custom use
     */
    void onPlayStopped(String key);
}

package com.fenrovio.base.audio;

/**
 * Callbacks for the MP3 recording state
 */
public interface RecordStateListener {
    /**
     * Record prepared
     */
    void onRecordPrepared();

    /**
     * Record started
     */
    void onRecordStarted();

    /**
     * Record stopped
     */
    void onRecordStopped();

    /**
     * Notify record error when something is wrong
     */
    void onRecordError();

    /**
     * Send volume updated
     *
     * @param volume level
     */
    void onVolumeChanged(int volume);

    /**
     * Record finished
     *
     * @param path recorded file path
     */
    void onRecordFinished(String path);

    /**
     * Record finish too short
     */
    void onRecordTooShort();


    /**
     * Send duration info when changed
     *
     * @param duration changed duration
     */
    void onDurationChanged(long duration);


}

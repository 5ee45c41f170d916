package com.drasano;

import java.util.HashMap;

public class LoganHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    public static final LoganHelper instance = new LoganHelper();

    public static LoganHelper getInstance() {
        return instance;
    }

    public void init() {
    }

    /**
     * Returns a new empty map on every call, so callers never share one.
     */
    public HashMap createParamMap() {
        return new HashMap();
    }

    public LoganConfig createConfig() {
        return new LoganConfig();
    }

    public void logEvent(String tag, String message) {
    }

    public void logError(String tag, String message) {
    }

    public void logUpload(String ak, String sk, String token, String domain, String tag, String message) {
    }

    public void logUploadError(String ak, String sk, String token, String domain, String tag, String message) {
    }

    public void logHttp(String tag, String message) {
    }

    public void logNetwork(String ip, String type, int group, String message) {
    }

    /**
     * The callback runs synchronously on the caller's thread, with the tag passed as the path. It
     * is skipped when the listener is null.
     */
    public void publish(String tag, OnPublishListener listener) {
        if (listener != null) listener.onSuccess(tag);
    }

    public void cancelPublish(String tag) {
    }

    public void publishRecently(OnPublishListener listener) {
    }

    public interface OnPublishListener {
        void onSuccess(String path);
    }

    public static class LoganConfig {
        /**
         * Each with-method returns this object, so calls can be chained.
         */
        public LoganConfig withTag(String tag) {
            return this;
        }

        public LoganConfig withExtra(Object value) {
            return this;
        }
    }
}

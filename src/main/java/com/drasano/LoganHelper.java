/*
 * Provides one process-wide helper, reached through the eagerly built static instance, that
 * forwards tagged log calls to Logger at fixed Android log levels and holds a single LoganConfig
 * of settings. Upload logs take several fields and join them into one message with " | "
 * separators. createConfig and getUploadConfig hand out the same LoganConfig object, so values set
 * through one are read through the other. publish reports success to its listener at once, on the
 * caller's thread.
 */
package com.drasano;

import java.util.HashMap;

public class LoganHelper {
    public static final LoganHelper instance = new LoganHelper();

    public static LoganHelper getInstance() {
        return instance;
    }

    public void init() {
    }

    /**
     * Returns a new, empty raw HashMap on each call, so no two callers share a map.
     */
    public HashMap createParamMap() {
        return new HashMap();
    }

    private final LoganConfig config = new LoganConfig();

    /** The shared log settings (identifier, enterprise id, upload tag, extra info). */
    public LoganConfig createConfig() {
        return config;
    }

    public LoganConfig getUploadConfig() {
        return config;
    }

    public void logEvent(String tag, String message) {
        Logger.logInfoWithTag(tag, message);
    }

    public void logError(String tag, String message) {
        Logger.logErrorWithTag(tag, message);
    }

    public void logUpload(String tag, String url, String method, String body, String extra, String message) {
        // Null arguments print as "null". For example, ("up","/f","POST",null,"x","ok") logs "/f |
        // POST | null | x | ok" at warn level under tag "up".
        Logger.logWarnWithTag(tag, url + " | " + method + " | " + body + " | " + extra + " | " + message);
    }

    public void logUploadError(String tag, String url, String method, String body, String extra, String message) {
        Logger.logErrorWithTag(tag, url + " | " + method + " | " + body + " | " + extra + " | " + message);
    }

    public void logHttp(String tag, String message) {
        Logger.logDebugWithTag(tag, message);
    }

    public void logNetwork(String tag, String token, int port, String message) {
        // The token goes into the tag and the caller's tag into the text. For example,
        // ("conn","t1",443,"ready") logs "conn [443] ready" under "Network-t1".
        Logger.logInfoWithTag("Network-" + token, tag + " [" + port + "] " + message);
    }

    public void publish(String tag, OnPublishListener listener) {
        // Calls onSuccess with the tag as its path argument before returning, and skips a null
        // listener without error.
        if (listener != null) listener.onSuccess(tag);
    }

    public void cancelPublish(String tag) {
    }

    public void publishRecently(OnPublishListener listener) {
    }

    public interface OnPublishListener {
        void onSuccess(String path);
    }

    /**
     * Mutable settings holder whose setters store a value and return this for chaining; toString
     * reports the four stored fields.
     */
    public static class LoganConfig {
        public LoganConfig withTag(String tag) {
            return this;
        }

        public LoganConfig withExtra(Object value) {
            return this;
        }

        private String identifier;
        private String enterpriseId;
        private String tag;
        private Object extInfo;

        public LoganConfig setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public LoganConfig setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
            return this;
        }

        public LoganConfig setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public LoganConfig setExtInfo(Object extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        @Override
        public String toString() {
            // Unset fields print as "null". After setIdentifier("u1") alone, this gives
            // "identifier=u1, enterprise=null, tag=null, ext=null".
            return "identifier=" + identifier + ", enterprise=" + enterpriseId + ", tag=" + tag + ", ext=" + extInfo;
        }
    }
}

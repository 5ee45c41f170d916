/*
 * Collects formatted diagnostic lines in an in-memory list shared through the static instance.
 * Each record* method flattens its arguments into one text, joining fields with " | ", and passes
 * it to add. add stamps the time, the record kind and the RecordConfig's current text, echoes the
 * line to Logger at debug level, then appends it under the list's lock. getRecords copies under
 * that same lock, so writers and readers may run on different threads.
 */
package com.drasano;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the app's diagnostic records in memory (the newest MAX_RECORDS), each stamped with the time
 * and the current enterprise and user of the shared RecordConfig; AboutUsActivity exports them.
 */
public class RecordHelper {
    public static final RecordHelper instance = new RecordHelper();

    /**
     * Cap on stored lines. add drops the oldest line once the list grows past this, so outside add
     * the list holds at most 500.
     */
    private static final int MAX_RECORDS = 500;

    /**
     * Guarded by its own monitor; add and getRecords both synchronize on this list.
     */
    private final List<String> records = new ArrayList<>();

    private final RecordConfig config = new RecordConfig();

    public static RecordHelper getInstance() {
        return instance;
    }

    /**
     * Returns a copy of the records, oldest first. Changes made to it are not seen by later calls.
     */
    public List getRecords() {
        // Holding the lock while copying keeps add from changing the list in the middle of the
        // copy.
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /**
     * Returns the shared nested RecordHelper.RecordConfig, which shadows the top-level
     * com.drasano.RecordConfig here.
     */
    public RecordConfig createConfig() {
        return config;
    }

    public RecordConfig getConfig() {
        return config;
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void recordInfo(String tag, String descritpion) {
        add("INFO", tag, descritpion, null);
    }

    public void recordException(String tag, Throwable throwable) {
        // Passes an empty text, so the line has nothing after "tag: " except " | " and the
        // throwable's toString.
        add("EXCEPTION", tag, "", throwable);
    }

    public void recordEvent(String tag, String exception, String errorInfo, String errorCode, String serverAddress) {
        add("EVENT", tag, exception + " | " + errorInfo + " | " + errorCode + " | " + serverAddress, null);
    }

    public void recordFailure(String path, String method, String body, String headers, String ztid, String response, Throwable throwable) {
        // The path fills the tag slot, so the line reads "[FAILURE] <path>:" followed by the five
        // strings in order, with nulls printed as "null".
        add("FAILURE", path, method + " | " + body + " | " + headers + " | " + ztid + " | " + response, throwable);
    }

    public void recordError(String url, String method, String body, String ztid, String response, Throwable throwable) {
        add("ERROR", url, method + " | " + body + " | " + ztid + " | " + response, throwable);
    }

    public void recordCrash(String tag, String desc, Throwable throwable) {
        add("CRASH", tag, desc, throwable);
    }

    public void recordTcp(String tag, Object msg, String description, Throwable throwable, String serverAddress) {
        add("TCP", tag, msg + " | " + description + " | " + serverAddress, throwable);
    }

    public void recordHttp(String tag, Object message, String description, String errorCode, Throwable throwable) {
        add("HTTP", tag, message + " | " + description + " | " + errorCode, throwable);
    }

    public void recordImage(String tag, String desc, Throwable throwable) {
        add("IMAGE", tag, desc, throwable);
    }

    /** Marks the records with the device's current public IP. */
    public void flush(String code) {
        // Appends an IP-kind record tagged "flush" with code as its text, through the same path
        // and cap as every other record.
        add("IP", "flush", code, null);
    }

    private void add(String kind, String tag, String text, Throwable throwable) {
        // Creates a new SimpleDateFormat on each call because one instance is not safe to share
        // across threads; Locale.US keeps the output independent of the device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Layout is time, [KIND], tag, text, then " | " and the throwable if one is given, then
        // the config in braces. For example, recordInfo("net","up") with nothing set on the config
        // yields "<time> [INFO] net: up {enterprise=null, user=null/null}".
        String record = time + " [" + kind + "] " + tag + ": " + text
                + (throwable == null ? "" : " | " + throwable)
                + " {" + config + "}";
        // Formatting and logging happen before the lock is taken, so the lock covers only the list
        // update.
        Logger.logDebugWithTag("Record", record);
        synchronized (records) {
            records.add(record);
            // Checked after each single append, so one removal restores the cap: the 501st record
            // evicts the first and leaves 500.
            if (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
    }

    /**
     * Mutable holder of the enterprise and user that add prints into every line. Its text is read
     * at each add, so a change affects only records added after it.
     */
    public static class RecordConfig {
        public RecordConfig withEnabled(String key, boolean state) {
            return this;
        }

        public RecordConfig withServer(String ip) {
            return this;
        }

        public RecordConfig withUrl(String url) {
            return this;
        }

        public RecordConfig withContent(String content) {
            return this;
        }

        private String enterpriseId;
        private boolean direct;
        private String userUid;
        private String userName;

        public RecordConfig setEnterprise(String enterpriseId, Boolean direct) {
            // A null Boolean counts as false instead of failing on unboxing.
            return setEnterpriseId(enterpriseId, direct != null && direct);
        }

        public RecordConfig setEnterpriseId(String enterpriseId, boolean direct) {
            this.enterpriseId = enterpriseId;
            this.direct = direct;
            return this;
        }

        public RecordConfig setUserUid(String userUid) {
            this.userUid = userUid;
            return this;
        }

        public RecordConfig setUserId(String userId) {
            // Alias that stores the user id in the same field as setUserUid.
            return setUserUid(userId);
        }

        public RecordConfig setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        @Override
        public String toString() {
            // For example, enterprise "E1", direct true, uid "u1" and name "n1" give
            // "enterprise=E1 (direct), user=u1/n1"; when direct is false the suffix is left out.
            return "enterprise=" + enterpriseId + (direct ? " (direct)" : "") + ", user=" + userUid + "/" + userName;
        }
    }
}

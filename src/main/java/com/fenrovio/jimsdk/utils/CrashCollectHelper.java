/*
 * Installs a process-wide uncaught exception handler that turns a crash into a text report, logs
 * it and ends the process. The report is a CrashInfo: a FileHead of padded key/value lines plus
 * device and app version fields, followed by the cause chain from getFullStackTrace with frames
 * shared with each wrapper trimmed. A per-day flag in the SPUtils store is set to true before
 * LoganHelper publishes that day's log and is cleared only on publish success. checkUnsentLogs
 * republishes logs still flagged. init must run first, because the handler and the report read
 * spUtils and application.
 */
package com.fenrovio.jimsdk.utils;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.fenrovio.jimsdk.jetim.utils.SPUtils;
import com.drasano.LoganHelper;
import com.drasano.Logger;
import com.drasano.RecordHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class CrashCollectHelper {

    public volatile static CrashCollectHelper instance;

    public Application application;

    public SPUtils spUtils;

    public final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Double-checked lazy singleton. volatile makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static CrashCollectHelper getInstance() {
        if (instance == null) {
            synchronized (CrashCollectHelper.class) {
                if (instance == null) {
                    instance = new CrashCollectHelper();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * A null app returns before anything is installed, leaving application and spUtils unset and
     * the previous handler in place.
     */
    public void init(Application app, OnCrashListener listener, boolean initLogging) {
        if (app == null) {
            Logger.logImWarn("CrashCollectHelper, app is null.");
            return;
        }
        this.application = app;
        spUtils = SPUtils.getInstance(app ,"CrashCollectHelper");

        // Pending logs from earlier crashes are republished here only when initLogging is false.
        if(!initLogging){
            checkUnsentLogs();
        }
        Thread.UncaughtExceptionHandler handler = createUncaughtHandler(listener);
        // Replaces the process-wide default, so every uncaught exception on a thread without its
        // own handler takes the crash path.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public final Thread.UncaughtExceptionHandler createUncaughtHandler(OnCrashListener listener) {
        return (Thread thread, Throwable ex) -> {
            // crashTime (pattern yyyy_MM_dd-HH_mm_ss) goes only into the report header. sendKey
            // (pattern yyyy-MM-dd) names both the log to publish and its pending flag, so all
            // crashes on one calendar day share one key.
            String crashTime = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.getDefault()).format(new Date());
            String sendKey = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            CrashInfo crashInfo = new CrashInfo(crashTime, ex);
            Logger.logDefault(crashInfo.toString());
            // The flag is written before publishing. If onSuccess never runs, the key stays true
            // and checkUnsentLogs retries it on a later init.
            spUtils.put(sendKey,true,true);
            Logger.logImVerbose("异常捕获，开始上传日志，日志名称= " +sendKey);
            LoganHelper.getInstance().publish(sendKey, new LoganHelper.OnPublishListener() {
                @Override
                public void onSuccess(String filePath) {
                    CrashCollectHelper.getSpUtils(CrashCollectHelper.this).put(sendKey , false);
                }
            });
            if (listener != null) {
                listener.onCrash(crashInfo);
            }
            RecordHelper.getInstance().recordException(crashInfo.toString(), ex);
            // 释放所有Activity
            ActivityUtils.finishAllActivities();
            // 杀死改进程
            Process.killProcess(Process.myPid());
            // 退出虚拟机并退出程序，状态码为1
            System.exit(1);
            // 释放内存
            System.gc();
        };
    }

    public static SPUtils getSpUtils(CrashCollectHelper helper){
        return helper.spUtils;
    }

    /**
     * 上传崩溃日志，开始排查之前是否有未上传闪退的日志
     * */
    public final void checkUnsentLogs(){
        Logger.logImVerbose("初始化CrashUtil时，检查之前是否有崩溃的日志未上传");
        // Each key of the map from createParamMap is treated as a log name and looked up in the
        // store the crash handler writes. A null map counts as zero logs.
        HashMap<String, ?> logFiles = LoganHelper.getInstance().createParamMap();
        int size = 0;
        if (logFiles == null || logFiles.size() == 0) {
            size = 0;
        }else {
            size = logFiles.size();
        }
        Logger.logImInfo("已有日志文件数量= " +size);
        if (size > 0){
            for (Map.Entry<String, ?> entry : logFiles.entrySet()) {
                // Missing keys read as false, so only logs that were explicitly flagged are
                // republished.
                boolean noUpload =  spUtils.getBoolean(entry.getKey(), false);
                Logger.logImInfo("检测日志是否未上传，日志名称= " + entry.getKey()+"，是否未上传= " + noUpload);
                if (noUpload){
                    // 日志还未上传
                    LoganHelper.getInstance().publish(entry.getKey() , new LoganHelper.OnPublishListener() {
                        @Override
                        public void onSuccess(String filePath) {
                            Logger.logImVerbose("日志上传成功，日志名称= " + filePath);
                            // Clears the flag only after a successful publish; a failed upload
                            // leaves it true for the next init.
                            CrashCollectHelper.getSpUtils(CrashCollectHelper.this).put(entry.getKey() , false);
                        }
                    });
                }
            }
        }

    }

    public interface OnCrashListener {
        void onCrash(CrashInfo crashInfo);
    }

    /**
     * Pairs a header titled "Crash" that carries the crash time with the throwable. The
     * constructor is private, so only this class creates instances.
     */
    public static final class CrashInfo {

        public FileHead head;

        public Throwable throwable;

        private CrashInfo(String time, Throwable t) {
            this.throwable = t;
            this.head = new FileHead("Crash");
            head.addItem("Time Of Crash", time);
        }

        @Override
        public String toString() {
            return head.toString() + CrashCollectHelper.getInstance().getFullStackTrace(throwable);
        }

    }

    public String getFullStackTrace(Throwable throwable) {
        // Requires a non-null throwable: with null the list stays empty and the lookup of index -1
        // below throws.
        List<Throwable> throwables = new ArrayList<Throwable>();
        Throwable t = throwable;

        // Follows getCause links from the outer exception inward. The contains check stops at a
        // throwable already seen, so a cyclic cause chain ends instead of looping.
        while (t != null && !throwables.contains(t)) {
            throwables.add(t);
            t = t.getCause();
        }

        int throwablesCount = throwables.size();
        List<String> frames = new ArrayList<String>();
        // Starts from the innermost cause, which is the last element. The output therefore lists
        // the root cause first and then each wrapper outward.
        List<String> nextTrace = this.getStackTraceLines(throwables.get(throwablesCount - 1));

        for (int i = throwablesCount; --i >= 0;) {
            List<String> trace = nextTrace;
            if (i != 0) {
                nextTrace = this.getStackTraceLines(throwables.get(i - 1));
                // Trims from this trace the tail it shares with the next outer exception; the
                // outermost trace (i == 0) keeps all its frames. Example: cause B wrapped by A
                // gives B's line and B's own frames, then " Caused by: " with A's line and all of
                // A's frames.
                removeCommonFrames(trace, nextTrace);
            }

            if (i == throwablesCount - 1) {
                frames.add(throwables.get(i).toString());
            }
            else {
                frames.add(" Caused by: " + throwables.get(i).toString());
            }

            frames.addAll(trace);
        }

        StringBuilder sb = new StringBuilder();
        for (String element : frames) {
            sb.append(element).append(lineSeparator);
        }

        return sb.toString();
    }

    /**
     * Removes common frames from the cause trace given the trace of the exception wrapping it.
     *
     * @param causeFrames cause (inner) exception stacktrace.
     * @param wrapperFrames wrapping (outer) exception stacktrace.
     */
    public final void removeCommonFrames(List<String> causeFrames, List<String> wrapperFrames) {
        // Compares the two traces from their bottoms, aligned by distance from the end. The walk
        // stops at the first unequal pair. Walking backwards keeps the lower indexes valid
        // after remove().
        int causeFrameIndex = causeFrames.size() - 1;
        // Example: cause [a, b, m, main] and wrapper [x, m, main] remove main, then m, then stop
        // at b versus x, leaving [a, b].
        int wrapperFrameIndex = wrapperFrames.size() - 1;
        while (causeFrameIndex >= 0 && wrapperFrameIndex >= 0) {
            // Remove the frame from the cause trace if it is the same
            // as in the wrapper trace
            String causeFrame = causeFrames.get(causeFrameIndex);
            String wrapperFrame = wrapperFrames.get(wrapperFrameIndex);
            if (causeFrame.equals(wrapperFrame)) {
                causeFrames.remove(causeFrameIndex);
            } else {
                break;
            }
            causeFrameIndex--;
            wrapperFrameIndex--;
        }
    }

    /**
     * Returns the stacktrace from a given Throwable as a list of strings. Each
     * element in the list represents one line of the stacktrace.
     */
    public final List<String> getStackTraceLines(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        // printStackTrace also prints the cause chain and suppressed exceptions. The loop below
        // keeps only this throwable's own frames by stopping at the first non-frame line after
        // them.
        t.printStackTrace(pw);
        String stackTrace = sw.toString();

        // StringTokenizer treats each character of the separator as a delimiter and skips empty
        // tokens, so blank lines never reach the loop.
        StringTokenizer st = new StringTokenizer(stackTrace, lineSeparator);
        List<String> lines = new ArrayList<String>();
        boolean foundAt = false;
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            // Eliminate everything before the first "at" in the stacktrace
            // which is the exception description line
            // (e.g "java.lang.NullPointerException: null" or "Caused by...")
            // NOTE("at" can appear in the exception description when the
            // exception is a nested one. e.g.
            // NestedThrowable(PersistenceException): FooBar).
            int atIndex = line.indexOf("at");
            // A line counts as a frame when nothing but whitespace comes before its first "at", as
            // in a tab-indented frame line.
            if (atIndex != -1 && line.substring(0, atIndex).trim().isEmpty()) {
                foundAt = true;
                lines.add(line);
            }
            else if (foundAt) {
                // Once one "at..." line is found, all the others should follow
                break;
            }
        }

        return lines;
    }

    public static final class FileHead {

        public String title;

        public LinkedHashMap<String, String> headerItems;

        public LinkedHashMap<String, String> footerItems;

        public FileHead(String type) {
            this.headerItems = new LinkedHashMap<String, String>();
            this.footerItems = new LinkedHashMap<String, String>();
            this.title = type;
        }

        public void addItem(String key, String val) {
            putPaddedEntry(headerItems, key, val);
        }


        /**
         * Skips the entry when key or value is null or empty. Otherwise the key is right-padded
         * with spaces to 19 characters so its colon lines up with the fixed labels in toString.
         * For example, "Time Of Crash" (13 characters) gets 6 spaces, and longer keys are stored
         * unchanged.
         */
        public final void putPaddedEntry(Map map, String key, String value) {
            if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                return;
            }
            int maxLenResult = 19;
            String result = key;
            int padLen = maxLenResult - result.length();
            if (padLen > 0) {
                result += "                   ".substring(0, padLen);
            }
            map.put(result, value);
        }

        public String footerToString() {
            StringBuilder ret = new StringBuilder();
            for (Map.Entry<String,String> entry : footerItems.entrySet()) {
                ret.append(entry.getKey())
                        .append(": ")
                        .append(entry.getValue())
                        .append("\n");
            }
            return ret.toString();
        }

        @Override
        public String toString() {
            StringBuilder ret = new StringBuilder();
            String delimitation = "************* "+title+" Head ****************\n";

            ret.append(delimitation);

            for (Map.Entry<String,String> entry : headerItems.entrySet()) {
                ret.append(entry.getKey())
                        .append(": ")
                        .append(entry.getValue())
                        .append("\n");
            }

            ret.append("Rom Info           : ").append(RomUtil.getRomInfo()).append("\n");
            ret.append("Device Manufacturer: ").append(Build.MANUFACTURER).append("\n");
            ret.append("Device Model       : ").append(Build.MODEL).append("\n");
            ret.append("Android Version    : ").append(Build.VERSION.RELEASE).append("\n");
            ret.append("Android SDK        : ").append(Build.VERSION.SDK_INT).append("\n");
            // These lines read application through the singleton, so they depend on init having
            // run.
            ret.append("App VersionName    : ").append(DeviceUtil.getVersionName(CrashCollectHelper.getInstance().getApplication())).append("\n");
            ret.append("App VersionCode    : ").append(DeviceUtil.getVersionCode(CrashCollectHelper.getInstance().getApplication())).append("\n");

            ret.append(footerToString());

            ret.append(delimitation).append("\n");
            return ret.toString();
        }


    }

    public static final String lineSeparator = System.getProperty("line.separator");


}

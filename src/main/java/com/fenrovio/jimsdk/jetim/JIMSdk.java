/*
 * Keeps one process-wide instance holding one User and one Config. Config's setters write into
 * that User and into Config's own Options, NotifyConfig, HttpConfig and LimitConfig, so every
 * accessor sees the same objects. Set the values first, then call Config.init(), because init
 * reads the base URL and the user's uid and token at the moment it runs. The many getters that
 * return the user, the config or this instance are aliases that build nothing new. NotifyConfig
 * writes into Config's Options object, so a switch changed through either is seen by both.
 */
package com.fenrovio.jimsdk.jetim;

import android.content.Context;
import android.text.TextUtils;

import com.owen.im.OIM;

/**
 * Holds the logged-in user and the SDK settings over the IM core (OIM). MainActivity fills the
 * config after login and calls init(), which logs the IM core in with the user's id and token.
 * Screens reach the current user through several accessor names; all give the same user.
 */
public class JIMSdk {

    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile JIMSdk sInstance;

    /**
     * Config is a non-static inner class, so its setters write straight into the private fields of
     * this instance's user.
     */
    private final Config config = new Config();
    private final User user = new User();

    /**
     * The unsynchronized first check keeps later calls cheap. The second check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static JIMSdk getInstance() {
        if (sInstance == null) {
            synchronized (JIMSdk.class) {
                if (sInstance == null) {
                    sInstance = new JIMSdk();
                }
            }
        }
        return sInstance;
    }

    public Config getConfig() {
        return config;
    }

    public Options getOptions() {
        return config.getOptions();
    }

    public HttpConfig getHttpConfig() {
        return config.getHttpConfig();
    }

    /**
     * The application context, for callers that reach it through getContextHolder()/getImpl().
     */
    public Config getContextHolder() {
        return config;
    }

    public Config getImpl() {
        return config;
    }

    /**
     * Returns this instance itself, as getClient does; no separate core or client object exists.
     */
    public JIMSdk getCore() {
        return this;
    }

    public JIMSdk getClient() {
        return this;
    }

    /**
     * All six user getters return the one User object, so a change made through any of them, or
     * through Config's setters, is seen by every caller.
     */
    public User getCurrentUser() {
        return user;
    }

    public User getLoginUser() {
        return user;
    }

    public User getUserInfo() {
        return user;
    }

    public User getAccount() {
        return user;
    }

    public User getUser() {
        return user;
    }

    public User getAccountManager() {
        return user;
    }

    /**
     * The logged-in user as the config last set it.
     */
    public static class User {
        /**
         * These fields are written only by Config's setters, because User has no setters for uid
         * or token. The token has no getter, and Config.init reads it directly.
         */
        private String uid;
        private String userName;
        private String nickname;
        private String avatar;
        private String token;

        public String getUid() {
            return uid;
        }

        /**
         * getUid, getUserUid and getUserId all read the same uid field.
         */
        public String getUserUid() {
            return uid;
        }

        public String getUserId() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Returns the same object rather than a copy, so edits made through the profile change the
         * current user.
         */
        public User getProfile() {
            return this;
        }

        public User getUserInfo() {
            return this;
        }
    }

    /**
     * Notification and call alert switches, and the heartbeat interval in seconds.
     */
    public static class Options {
        /**
         * All three switches start on, so messages notify, ring and vibrate until a setter turns a
         * switch off.
         */
        private boolean notificationEnabled = true;
        private boolean soundEnabled = true;
        private boolean vibrateEnabled = true;
        /**
         * No method in this class changes this value, so it is always 30.
         */
        private int heartbeatInterval = 30;

        public boolean isNotificationEnabled() {
            return notificationEnabled;
        }

        public boolean isSoundEnabled() {
            return soundEnabled;
        }

        public boolean isVibrateEnabled() {
            return vibrateEnabled;
        }

        /**
         * Ringing follows the sound switch, because there is no separate ring setting; turning
         * sound off silences both.
         */
        public boolean isRingEnabled() {
            return soundEnabled;
        }

        public int getHeartbeatInterval() {
            return heartbeatInterval;
        }

        public void setNotifyEnabled(boolean enabled) {
            this.notificationEnabled = enabled;
        }

        public void setVoiceEnabled(boolean enabled) {
            this.soundEnabled = enabled;
        }

        public void setShakeEnabled(boolean enabled) {
            this.vibrateEnabled = enabled;
        }

        /**
         * Calls ring and vibrate under the same switches as messages.
         */
        public Options getCallConfig() {
            return this;
        }
    }

    /**
     * The system-setting screen's names for the switches in Options.
     */
    public static class NotifyConfig {
        /**
         * This is the owning Config's Options object, so these setters change what Options'
         * getters report.
         */
        private final Options options;

        NotifyConfig(Options options) {
            this.options = options;
        }

        public void setNewMsgNotify(boolean enabled) {
            options.setNotifyEnabled(enabled);
        }

        public void setVoiceNotice(boolean enabled) {
            options.setVoiceEnabled(enabled);
        }

        public void setShakeNotice(boolean enabled) {
            options.setShakeEnabled(enabled);
        }
    }

    public static class HttpConfig {
        private String baseUrl;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }
    }

    public static class LimitConfig {
        /**
         * How deep forwarded records open inside one another.
         */
        public int getMaxForwardLayers() {
            // A fixed value with no setter, so every LimitConfig reports 3.
            return 3;
        }
    }

    /**
     * Each Config is tied to the JIMSdk that created it, and its user setters write to that
     * instance's user. The setters return this so that calls can be chained.
     */
    public class Config {
        private Context context;
        private String cachePath;
        private String[] tcpList;
        private final Options options = new Options();
        /**
         * Field initializers run in declaration order, so options is already built when it is
         * passed here.
         */
        private final NotifyConfig notifyConfig = new NotifyConfig(options);
        private final HttpConfig httpConfig = new HttpConfig();
        private final LimitConfig limitConfig = new LimitConfig();

        public Context getContext() {
            return context;
        }

        public Config setContext(Context context) {
            // Keeps the application context rather than the context passed in, so the singleton
            // does not hold an Activity alive. A null context throws NullPointerException here.
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * Values set here reach the IM core only when init runs.
         */
        public Config setUserUid(String userUid) {
            user.uid = userUid;
            return this;
        }

        public Config setUserName(String userName) {
            user.userName = userName;
            return this;
        }

        public Config setNickname(String nickname) {
            user.nickname = nickname;
            return this;
        }

        public Config setAvatar(String avatar) {
            user.avatar = avatar;
            return this;
        }

        public Config setToken(String token) {
            user.token = token;
            return this;
        }

        public Config setTcpList(String[] tcpList) {
            this.tcpList = tcpList;
            return this;
        }

        public Config setBaseUrl(String baseUrl) {
            httpConfig.setBaseUrl(baseUrl);
            return this;
        }

        public Config setNotifyEnabled(boolean enabled) {
            options.setNotifyEnabled(enabled);
            return this;
        }

        public Config setVoiceEnabled(boolean enabled) {
            options.setVoiceEnabled(enabled);
            return this;
        }

        public Config setShakeEnabled(boolean enabled) {
            options.setShakeEnabled(enabled);
            return this;
        }

        public Config setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /**
         * Reads the same uid as User.getUid.
         */
        public String getUserId() {
            return user.uid;
        }

        public Options getOptions() {
            return options;
        }

        public NotifyConfig getNotifyConfig() {
            return notifyConfig;
        }

        public HttpConfig getHttpConfig() {
            return httpConfig;
        }

        /**
         * Another name for getHttpConfig; both return the one HttpConfig.
         */
        public HttpConfig getServerConfig() {
            return httpConfig;
        }

        public LimitConfig getLimitConfig() {
            return limitConfig;
        }

        /**
         * Points the IM core at the API and logs it in as this user; the TCP connection itself
         * is opened by the caller from the boot info.
         */
        public void init() {
            // A null or empty base URL leaves the core's server URL as it was instead of
            // overwriting it.
            if (!TextUtils.isEmpty(httpConfig.getBaseUrl())) {
                OIM.getInstance().setServerUrl(httpConfig.getBaseUrl());
            }
            // Login needs both a uid and a token. If either is null or empty, init skips login
            // without any signal, so set both before calling it.
            if (!TextUtils.isEmpty(user.uid) && !TextUtils.isEmpty(user.token)) {
                OIM.getInstance().getConnectionManager().login(user.uid, user.token);
            }
        }
    }
}

/*
 * Holds one shared IMCore and the managers built on it. getInstance lazily creates a single
 * process-wide OIM with double-checked locking on the volatile instance field. init must run
 * before the manager getters return anything but null: it fills missing config parts with
 * defaults, hands the user config and context to the core, attaches a TcpImClientImpl, then builds
 * every manager on that same core and registers the core with IMMessageFactory and TcpHttpClient.
 * The remaining setters pass single values to the core or to the static HTTP client classes.
 */
package com.owen.im;

import android.content.Context;

import com.owen.im.internal.ConnectionManager;
import com.owen.im.internal.ConversationManager;
import com.owen.im.internal.GroupInfoManager;
import com.owen.im.internal.GroupMemberManager;
import com.owen.im.internal.MessageManager;
import com.owen.im.internal.RoleConfigManager;
import com.owen.im.internal.build.IMMessageFactory;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.InternalConfig;
import com.owen.im.internal.connect.UserConfig;
import com.owen.im.internal.connect.core.client.TcpImClientImpl;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.internal.connect.http.request.IExceptionHandler;
import com.owen.im.internal.connect.http.request.TcpHttpClient;

import okhttp3.OkHttpClient;

public class OIM {
    /**
     * Created once in the constructor and never replaced, so a repeated init reuses this same core
     * while it rebuilds the client and managers around it.
     */
    public final IMCore imCore;

    /**
     * Each manager field stays null until init assigns it, and every call to init replaces them
     * with new managers.
     */
    public ConversationManager conversationManager;

    public GroupMemberManager groupMemberManager;

    public GroupInfoManager groupInfoManager;

    public MessageManager messageManager;

    public ConnectionManager connectionManager;

    public RoleConfigManager roleConfigManager;

    public IExceptionHandler exceptionHandler;

    /**
     * getInstance reads this without locking; volatile makes a fully constructed OIM visible to
     * other threads once it is assigned.
     */
    public static volatile OIM instance = null;

    public OIM() {
        imCore = new IMCore();
    }

    public static OIM getInstance() {
        if (instance == null) {
            synchronized (OIM.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new OIM();
                }
            }
        }
        return instance;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public String getUserId() {
        return imCore.getDeviceId();
    }

    public IExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public GroupInfoManager getGroupInfoManager() {
        return groupInfoManager;
    }

    public GroupMemberManager getGroupMemberManager() {
        return groupMemberManager;
    }

    public int getConnectionState() {
        // Reads connectionManager directly, so it throws NullPointerException if init has not run
        // yet.
        return connectionManager.getStatus();
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public String getServerAddress() {
        // Depends on the client that init attaches to the core.
        return imCore.getClient().getServerAddress();
    }

    public RoleConfigManager getRoleConfigManager() {
        return roleConfigManager;
    }

    public String getSdkVersion() {
        return imCore.getToken();
    }

    public void init(Context context, OIMConfig config, IExceptionHandler exceptionHandler) {
        // Both argument checks run before any state changes, so a rejected call leaves the core
        // and managers as they were.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }

        // The missing parts are filled in on the caller's own config object, so it holds the
        // defaults afterwards. The default internal config uses a base delay of 30 * 1000 = 30000.
        if (config.getInternalConfig() == null) {
            config.setInternalConfig(new InternalConfig.Builder().setBaseDelay(30 * 1000).build());
        }

        if (config.getUserConfig() == null) {
            config.setUserConfig(new UserConfig.Builder().build());
        }

        // The user config and context go into the core first, and the client and every manager
        // below receive this core.
        imCore.setUserConfig(OIMConfig.extractUserConfig(config));
        imCore.setContext(context);

        // The client gets the internal config, including any default filled in above. It is
        // attached to the core before any manager is constructed.
        TcpImClientImpl client = new TcpImClientImpl(config.getInternalConfig(), imCore);
        imCore.setClient(client);

        // conversationManager is built before connectionManager because ConnectionManager takes it
        // as a constructor argument. For the same reason groupMemberManager precedes
        // MessageManager.
        conversationManager = new ConversationManager(imCore);
        connectionManager = new ConnectionManager(imCore, conversationManager);
        groupMemberManager = new GroupMemberManager(imCore);
        messageManager = new MessageManager(imCore, groupMemberManager);
        groupInfoManager = new GroupInfoManager(imCore);
        roleConfigManager = new RoleConfigManager(imCore);
        // Both are static calls, so the core is registered class-wide rather than per OIM
        // instance.
        IMMessageFactory.init(imCore);
        TcpHttpClient.setIMCore(imCore);

        // Stored without a null check, so null is accepted.
        this.exceptionHandler = exceptionHandler;
    }

    public void initDefault(Context context, IExceptionHandler exceptionHandler) {
        // A Builder with nothing set yields an OIMConfig whose two parts are null, so init
        // replaces both with defaults.
        init(context, new OIMConfig.Builder().build(), exceptionHandler);
    }

    public boolean isConnected() {
        // Returns the core's isAckEnabled result; this method checks no other state.
        return imCore.isAckEnabled();
    }



    public void setServerUrl(String url) {
        // Sets the same base URL on both HTTP client classes, then switches HttpClient to TCP use.
        // All three are static calls, not tied to this instance.
        HttpClient.setBaseUrl(url);
        TcpHttpClient.setBaseUrl(url);
        HttpClient.setUseTcp(true);
    }

    public void setLogEnabled(boolean isConnected) {
        // The flag goes to the core's setConnected.
        imCore.setConnected(isConnected);
    }

    public void setHeartbeatInterval(int interval) {
        // The value is handed unchanged to the core's setRetryCount.
        imCore.setRetryCount(interval);
    }

    public void setAppKey(String appKey) {
        // Stored on the core through setSign.
        imCore.setSign(appKey);
    }

    public void setHttpClient(OkHttpClient httpClient) {
        HttpClient.setOkHttpClient(httpClient);
    }



    public void setServerListRefresher(IMCore.IServerListRefresher refresher) {
        imCore.setServerListRefresher(refresher);
    }



    public void updateUserConfig(UserConfig config) {
        // config 为 null 时使用默认配置
        if (config == null) {
            config = new UserConfig.Builder().build();
        }
        // 重新设置新配置
        imCore.setUserConfig(config);
        // Besides the whole config, the session id and host are copied onto the core as separate
        // values.
        imCore.setSessionId(config.getSessionId());
        imCore.setHost(config.getHost());
    }



    /**
     * Pairs the internal and user configs. Its constructor copies both directly from a Builder,
     * and init fills in whichever one is null.
     */
    public static class OIMConfig {
        public InternalConfig internalConfig;
        public UserConfig userConfig;

        public OIMConfig(Builder builder) {
            this.internalConfig = Builder.extractInternalConfig(builder);
            this.userConfig = Builder.extractUserConfig(builder);
        }

        /**
         * Static accessor used by init; it gives the same result as getUserConfig.
         */
        public static UserConfig extractUserConfig(OIMConfig config) {
            return config.userConfig;
        }

        public InternalConfig getInternalConfig() {
            return internalConfig;
        }

        public UserConfig getUserConfig() {
            return userConfig;
        }

        public void setInternalConfig(InternalConfig internalConfig) {
            this.internalConfig = internalConfig;
        }

        public void setUserConfig(UserConfig userConfig) {
            this.userConfig = userConfig;
        }

        /**
         * The Builder has no setters. build reads its two public fields as they stand, so an
         * untouched Builder produces a config with both parts null.
         */
        public static class Builder {
            public InternalConfig internalConfig;
            public UserConfig userConfig;

            public static InternalConfig extractInternalConfig(Builder builder) {
                return builder.internalConfig;
            }

            public static UserConfig extractUserConfig(Builder builder) {
                return builder.userConfig;
            }

            public OIMConfig build() {
                return new OIMConfig(this);
            }
        }
    }
}

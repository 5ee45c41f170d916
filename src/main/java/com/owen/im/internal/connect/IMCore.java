/*
 * Central state holder for one IM session. It carries the context, host, client, user credentials
 * (userId, sign, token, session id, tags), callbacks, handlers and flags, and owns a DBManager
 * built with a reference back to it. Most setters return this so a session can be set up in one
 * chained expression. Other components read their settings through the getters; the core itself
 * only lazily fills the device id and picks which handler to hand out.
 */
package com.owen.im.internal.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dradario.network.util.DeviceIdUtil;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.db.DBManager;

import java.util.List;

public class IMCore{

    public Context context;                //上下文
    public String appId = "YOUR_APP_ID";// 应用程序id
    public ImClient client;                // im客户端
    public IEventCallback eventCallback;                // 回调函数
    public IEventCallback.ConversationEventCallback conversationCallback;
    public  String userId;                     // 用户id
    public  String sign;                     // 用户名签名
    public  String clientTag;                     // 用户标记
    public String sessionId;//临时保存session相关，信息
    public String token;                     // 用户名令牌
    public String host;                    // im服务器地址
    public List tags;                      // 标签
    /**
     * volatile so that a refresher set on one thread is seen by reads on others without locking.
     */
    public volatile IServerListRefresher serverListRefresher;//im服务器集群列表刷新器
    public boolean connected;
    /**
     * Default number of retries after a failure when setRetryCount is not called.
     */
    public int retryCount = 2;
    public DBManager getDbManager() {
        return dbManager;
    }

    /**
     * Field initialisers run in source order, so DBManager gets this before the constructor
     * finishes, while context, userId and the handlers are still null.
     */
    public final DBManager dbManager = new DBManager(this);
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    public IMHandler mainHandler = new IMHandler(this, Looper.getMainLooper());//主线程消息队列
    public IMHandler customHandler = null; // handler

    /** 设备id */
    public String deviceId;

    /** 用户独立配置 */
    public UserConfig userConfig;

    public boolean ackEnabled = false;

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public IMCore setContext(Context context){
        this.context = context;
        return this;
    }

    public IMCore setHost(String host){
        this.host = host;
        return this;
    }
    public IMCore setClient(ImClient client){
        this.client = client;
        return this;
    }

    // 获取上下文、服务器地址、消息处理器、客户端等
    public Context getContext() {
        return context;
    }

    /** 设置是否需要回执
     * @param ackEnabled 是否需要回执
     */
    public IMCore setAckEnabled(boolean ackEnabled) {
        this.ackEnabled = ackEnabled;
        return this;
    }

    public boolean isAckEnabled() {
        return ackEnabled;
    }

    public String getHost() {
        return host;
    }


    public IMHandler getHandler() {
        // A custom handler, once set, takes priority; otherwise every caller gets the main-thread
        // handler.
        return customHandler != null ? customHandler : mainHandler;
    }

    public ImClient getClient() {
        return client;
    }

    // 设置、获取事件回调和会话事件回调
    public void setEventCallback(IEventCallback eventCallback){
        // Returns void, unlike most setters here, so it cannot be chained.
        this.eventCallback = eventCallback;
    }
    public void setConversationCallback(IEventCallback.ConversationEventCallback conversationCallback) {
        this.conversationCallback = conversationCallback;
    }
    public IEventCallback.ConversationEventCallback getConversationCallback() {
        return conversationCallback;
    }

    // 未设置时从上下文获取设备id，没有上下文则使用应用上下文
    public String getDeviceId() {
        // Computed once and then cached. An empty or null value triggers lookup from the stored
        // context, or from the application context held by Utils when no context has been set.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = DeviceIdUtil.getDeviceId
                    (context == null ? Utils.getApp().
                            getApplicationContext():context);
        }
        return deviceId;
    }

    public IEventCallback getEventCallback() {
        return eventCallback;
    }

    // 设置、获取用户id
    public IMCore setUserId(String userId) {
        // 用户名
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /** 获取失败重试次数 */
    public int getRetryCount() {
        return retryCount;
    }
    /**
     * 设置失败的重试次数
     * @param retryCount 失败重试次数
     */
    public IMCore setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }


    public IMCore setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public String getSessionId() {
        return sessionId;
    }

    public IMCore setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getAppId() {
        return appId;
    }


    public IServerListRefresher getServerListRefresher() {
        return serverListRefresher;
    }

    public IMCore setServerListRefresher(IServerListRefresher refresher) {
        this.serverListRefresher = refresher;
        return this;
    }

    /** 用户定义的标签 */
    public List getTags() {
        return tags;
    }

    /**
     * 获取客户端标签
     *
     * @return 客户端标签
     */
    public String getClientTag() {
        return clientTag;
    }

    /**
     * 设置客户端标签信息
     *
     * @param clientTag 客户端标签
     * @param tags      与客户端相关的标签列表
     * @return 返回当前对象，支持链式调用
     */
    public IMCore setTagInfo(String clientTag, List tags) {
        // 设置客户端标签
        this.clientTag = clientTag;
        // 设置用户自定义标签
        this.tags = tags;
        return this;
    }


    public IMCore setToken(String token) {
        // 用户token
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    /** 服务器列表刷新器，用于获取im服务器集群列表*/
    public interface IServerListRefresher{
        void refresh();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Plain field, not volatile, so updates from another thread carry no visibility guarantee.
     */
    public IMCore setConnected(boolean connected) {
        this.connected = connected;
        return this;
    }
}

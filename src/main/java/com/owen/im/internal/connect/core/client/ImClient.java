package com.owen.im.internal.connect.core.client;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.InternalConfig;
import com.owen.im.internal.connect.core.factory.ExecutorServiceFactory;
import com.owen.im.internal.connect.core.manager.AuthMessageManager;
import com.owen.im.internal.connect.core.manager.SendMessageTimeoutManager;
import com.owen.im.internal.connect.core.manager.UnreadMessageManager;
import com.owen.im.proto.message.IMChatMessageACK;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPingMessage;
import com.owen.im.proto.message.ResponseMessage;

/** 客户端 */
public interface ImClient {
    /** 建立通道连接 */
    void connect();

    /** 发送消息 */
    void sendMessage(IMMessage msg, boolean actively);

    /** 重连 */
    void reconnect();

    /** 立即发送 */
    void flush();
    /** 开始心跳检测 */
    void startHeartbeat();
    /** 停止心跳检测 */
    void stopHeartbeat();
    /** 关闭 */
    void close();
    /** 是否已关闭 */
    boolean isClosed();
    /** 获取客户端id */
    String getClientId();
    /** 获取服务器地址 */
    String getServerAddress();
    /** 获取连接状态 */
    int getStatus();

    /**
     * 获取核心对象
     *
     * @return 返回IMCore对象
     */
    IMCore getImCore();

    /**
     * Per-client managers. Callers reach them through the client that owns them.
     */
    UnreadMessageManager getUnreadMessageManager();

    /**
     * Paired with the ackTimeout in getConfig, which bounds how long a sent message waits for its
     * acknowledgement.
     */
    SendMessageTimeoutManager getSendMessageTimeoutManager();
    /** 发送消息监听器 */
    ISendMessageListener getSendMessageListener();
    /** 消息分发器 */
    IDispatcher getDispatcher();
    /** 获取配置 */
    InternalConfig getConfig();
    /** 获取线程池工厂 */
    ExecutorServiceFactory getExecutorServiceFactory();
    /** 连接监听器 */
    IConnectListener getConnectListener();

    /** 设置客户端连接状态 */
    void setStatus(int status);
    /**
     * 设置是否进行重新连接
     *
     * @param startReconnect 一个布尔值，指示是否启动重新连接功能如果为true，则启动重新连接；如果为false，则不启动
     */
    void setReconnect(boolean startReconnect);
    /** 设置连接监听器 */
    void setConnectListener(IConnectListener listener);

    /** 发送消息监听器 */
    void addSendMessageListener(ISendMessageListener listener);
    /**
     * 设置分发器
     * @param dispatcher 分发器实例，用于处理消息分发相关的逻辑
     */
    void setDispatcher(IDispatcher dispatcher);
    /** 消息分发器 */
    interface IDispatcher {
        /**
         * 处理并分发消息
         *
         * @param msg 待处理的消息对象，该对象将被分发至相应的处理程序
         */
        void dispatch(IMMessage msg);
    }

    /** 消息发送监听器 */
    interface ISendMessageListener {
        /**
         * 当消息发送被确认时调用的方法
         *
         * @param msg 发送的消息对象
         * @param ack 服务器返回的确认消息
         */
        void onSendAcknowledged(IMMessage msg, IMChatMessageACK ack);

        /**
         * 当消息发送失败时调用的方法
         *
         * @param msg 发送失败的消息对象，可以是任意类型
         * @param ex 导致消息发送失败的异常信息
         */
        void onSendFailed(Object msg, Throwable ex);
    }
    // 连接监听器
    interface IConnectListener {
        /** 状态变更 */
        void onStatusChange(int status);
        /** 断开连接 */
        void onDisconnect(int code,String callbackData);
    }
    /**
     * 设置是否已认证
     * @param isAuthReady
     */
    void setAuthenticated(boolean isAuthReady);

    /**
     * A separate query from getStatus and from the connected flag on IMCore. Nothing in this
     * interface ties the three together, and send failures report the message only as Object.
     */
    boolean isConnected();
    /**
     * 创建Ping消息，用于心跳检测
     *
     * @return 返回创建的IMPingMessage对象
     */
    IMPingMessage createPingMessage();

    /**
     * 处理响应消息
     *
     * @param msg 响应消息
     */
    void handleResponse(ResponseMessage msg);

    /**
     * 获取认证消息管理器
     *
     * @return 返回一个AuthMessageManager实例
     */
    AuthMessageManager getAuthMessageManager();
}

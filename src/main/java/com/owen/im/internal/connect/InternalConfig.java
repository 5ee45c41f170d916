/*
 * Immutable set of connection tuning values: timeouts, retry and reconnect counts, send pacing,
 * compression and reconnect delay bounds. A Builder holds public defaults that callers adjust, and
 * build copies them into final fields. getDelay turns the delay settings into one reconnect wait,
 * either random within bounds or fixed.
 */
package com.owen.im.internal.connect;

import java.util.Random;

// 连接配置类
public class InternalConfig {
    public final int maxPendingMessages;
    public final int ackTimeout;//ack超时时间
    public final int connectTimeout;//连接超时时间
    public final int reconnectAttempts;//重连尝试次数
    public final int heartbeatTimeout;//自定义心跳超时时间
    public final int sendInterval;//发送消息间隔
    public final boolean compressEnabled;//是否启用压缩
    public final int baseDelay;//基础重连延时
    /** 空闲超时时间-毫秒 */
    public final int idleTimeout;//空闲状态超时时间（毫秒）
    /** 读取超时时间-毫秒 */
    public final int readTimeout;//读取超时时间（毫秒）

    public final int keepAliveInterval;//保活检测间隔时间（毫秒）
    public final int minDelay;// 最小重连延迟
    public final int maxDelay;// 最大重连延迟
    public final boolean randomDelayEnabled;// 随机重连延迟开关
    public final int maxSendRetry;//消息发送失败，立即重试次数


    /**
     * Copies every builder value into final fields, so later changes to the builder do not affect
     * a built config.
     */
    private InternalConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        reconnectAttempts = builder.reconnectAttempts;
        heartbeatTimeout = builder.heartbeatTimeout;
        sendInterval = builder.sendInterval;
        compressEnabled = builder.compressEnabled;
        maxPendingMessages = builder.maxPendingMessages;
        ackTimeout = builder.ackTimeout;
        baseDelay = builder.baseDelay;
        idleTimeout = builder.idleTimeout;
        readTimeout = builder.readTimeout;
        keepAliveInterval = builder.keepAliveInterval;
        minDelay = builder.minDelay;
        maxDelay = builder.maxDelay;
        randomDelayEnabled = builder.randomDelayEnabled;
        maxSendRetry = builder.maxSendRetry;
    }


    /**
     * 获取最大待处理消息数
     *
     * @return 最大待处理消息数
     */
    public int getMaxPendingMessages() {
        return maxPendingMessages;
    }
    /** 获取连接超时时间 */
    public int getConnectTimeout() {
        return connectTimeout;
    }
    /** 获取重连尝试次数 */
    public int getReconnectAttempts() {
        return reconnectAttempts;
    }
    /** 获取心跳超时时间 */
    public int getHeartbeatTimeout() {
        return heartbeatTimeout;
    }
    /** 是否启用压缩 */
    public boolean isCompressEnabled() {
        return compressEnabled;
    }

    /** 获取保活检测间隔时间 */
    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public int getMaxSendRetry() { return maxSendRetry; }
    public static class Builder {
        /**
         * Defaults are in milliseconds for the time values, for example a 10 s connect timeout and
         * a 240 s idle timeout.
         */
        public int connectTimeout = 10000;
        public int reconnectAttempts = 3;
        public int heartbeatTimeout = 3000;
        public int sendInterval = 1000;
        public boolean compressEnabled = false;
        public int maxPendingMessages = 5;
        public int ackTimeout = 2000;// ACK消息等待时间为2000ms
        /**
         * Used by getDelay only when randomDelayEnabled is false; with the default of true the
         * min/max range applies instead.
         */
        public int baseDelay = 30000;
        public int idleTimeout = 240000;
        public int readTimeout = 10000;
        public int keepAliveInterval = 60000;
        public int minDelay = 20000;
        public int maxDelay = 45000;
        public boolean randomDelayEnabled = true;
        public int maxSendRetry = 3;
        /**
         * 设置基础延时时间
         *
         * @param baseDelay 基础延时时间的具体值，单位为毫秒
         * @return 返回构建器对象本身，以便进行链式调用
         */
        public InternalConfig.Builder setBaseDelay(int baseDelay) {
            // 将传入的延时值赋值给构建器的baseDelay成员变量
            this.baseDelay = baseDelay;
            // 返回当前构建器对象，以支持链式调用
            return this;
        }


        /**
         * Each call snapshots the builder's current values into a new instance.
         */
        public InternalConfig build() {
            return new InternalConfig(this);
        }
    }
    // 启用随机延迟时在[minDelay, maxDelay]内取值，否则返回基础延时
    public int getDelay() {
        if (randomDelayEnabled) {
            // A new Random is created on every call.
            Random random = new Random();
            // nextInt takes an exclusive bound, hence the +1 to include maxDelay. With the
            // defaults 20000 and 45000, nextInt(25001) yields 0..25000, giving 20000..45000 ms. If
            // maxDelay is below minDelay the bound is not positive and nextInt throws
            // IllegalArgumentException.
            return minDelay + random.nextInt(maxDelay - minDelay + 1);
        }
        return baseDelay;
    }
}

/*
 * Netty inbound handler that turns decoded IMMessage objects from the long-lived TCP channel into
 * client-side actions and tears the connection down when it fails. Reads go through channelRead,
 * which routes response messages to the client's response handling, matches acknowledgements and
 * read receipts against the send-timeout cache, answers incoming single and group chat messages
 * with a to-ack, and passes every other typed message to the client's dispatcher. On
 * channelInactive or exceptionCaught it fails all pending TCP-backed HTTP requests, closes the
 * channel and sets the client's reconnect flag to false. The remaining methods build that
 * diagnostic JSON, using the connectTime and lastActiveTime fields.
 */
package com.owen.im.internal.connect.core.handler;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.hjq.gson.factory.GsonFactory;
import com.dradario.network.util.DeviceIdUtil;
import com.drasano.RecordHelper;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMChatMessageACK;
import com.owen.im.proto.message.IMChatMessageToACK;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.MsgHaveReadMessage;
import com.owen.im.proto.message.ResponseMessage;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Objects;

import java.util.UUID;

/**
 * Holds no channel state beyond the two timestamp fields, so one instance stays tied to the
 * ImClient given at construction.
 */
public class TCPReadHandler extends ChannelInboundHandlerAdapter {

    /**
     * Client that owns the send-timeout cache, the dispatcher, the listeners and the server
     * address used by every handler method.
     */
    public ImClient imClient;
    /**
     * Prefix for the test-only log lines written while reading messages.
     */
    public final String logTag = "『TCPReadHandler』";

    /**
     * Epoch milliseconds when the connection was made; 0 means unset, which makes the diagnostics
     * skip the connectionTime block and treat the connection age as 0.
     */
    public long connectTime = 0;
    /**
     * Epoch milliseconds of the last activity; 0 makes analyzeSmartDisconnectReason treat idle
     * time as 0.
     */
    public long lastActiveTime = 0;

    public TCPReadHandler(ImClient imClient) {
        this.imClient = imClient;
    }

    /**
     * Runs when the channel is no longer active; it records a diagnostic snapshot before releasing
     * anything, so the snapshot still reflects the channel as it stood when the event fired.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Forwards the event first so later handlers in the pipeline also see the inactive
        // channel.
        super.channelInactive(ctx);
        Channel channel = ctx.channel();
        
        // No Throwable exists here, so the snapshot takes its no-exception branch and lists the
        // possible reasons instead.
        String detailedInfo = collectChannelDetailInfo(channel, "channelInactive", null);
        SDKLogger.e("TCPReadHandler channelInactive(),  channel已失效, " +
                "当前连接: " + (imClient == null ? "null" : imClient.getServerAddress()) + ", detailedInfo= \n" + detailedInfo);
        RecordHelper.getInstance().recordInfo("TCPReadHandler", 
                "channelInactive, channel已失效, 当前连接: " + (imClient != null ? imClient.getServerAddress() : "null") + ", detailedInfo= " + detailedInfo);
        // Pending request/response calls that travel over this socket would otherwise wait for
        // replies that can no longer arrive.
        TcpHttpClient.failAllPending();
        // Both the channel and the context are closed; closing an already closed Netty channel
        // only completes its future again.
        if(channel != null) {
            channel.close();
            ctx.close();
        }
        SDKLogger.d("当前channel已失效，准备重连");
        // The flag is set only after pending calls are failed and the channel is closed.
        imClient.setReconnect(false);
    }

    /**
     * Entry point for each decoded frame; the pipeline must place a decoder that emits IMMessage
     * before this handler, since the object is cast without a type check.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        IMMessage message = (IMMessage) msg;
        SDKLogger.d(String.format("收到消息，消息内容：%s", message));
        // A message without a data type cannot be routed, so it is logged for tests and dropped
        // without reaching the dispatcher.
        if(message == null || message.getDataType() == null) {
            SDKLogger.logCustomOnlyTest(logTag, "IMMessage: " + (message == null ? "null" : "message.getDataType() == null"));
            return;
        }
        SDKLogger.logCustomOnlyTest(logTag, GsonFactory.getSingletonGson().toJson(message));
        IMMessage.DataType dataType = message.getDataType();
        // Response messages are handed only to imClient.handleResponse and return early, so the
        // dispatcher never sees them.
        if(dataType == IMMessage.DataType.ResponseMessage) {
            ResponseMessage ackMessage = message.getResponseMessage();
            if(ackMessage != null) {
                imClient.handleResponse(ackMessage);
            }
            return;
        }
        // A server ack removes the matching sent message from the timeout cache by its ack id,
        // stopping its timeout, and notifies the send listener with the cached original.
        if (dataType == IMMessage.DataType.IMChatMessageACK) {
            IMChatMessageACK ack = message.getChatMessageAck();
            // When the id is no longer cached, for example after a timeout or a duplicate ack,
            // removeMessage yields null and dispatchAck does nothing.
            IMMessage cached = imClient.getSendMessageTimeoutManager().removeMessage(ack.getAckMsgId());
            dispatchAck(cached, ack);
        }
        // Only read receipts are handled here; other server message subtypes go straight to the
        // dispatcher below.
        if (dataType == IMMessage.DataType.IMServerMessage) {
            IMServerMessage serverMessage = message.getServerMessage();
            if(serverMessage != null && serverMessage.getSMsgType() == IMServerMessage.ServerMsgType.MsgHaveReadMessage) {
                MsgHaveReadMessage haveReadMessage = serverMessage.getMsgHaveReadMessage();
                IMMessage cached = imClient.getSendMessageTimeoutManager().removeMessage(haveReadMessage.getCMsgId());
                // A read receipt is treated as an acknowledgement: its client message id and
                // server message id are copied into an ack so the send listener gets one callback
                // shape for both cases.
                IMChatMessageACK ackEquivalent = buildChatMessageAck(haveReadMessage.getCMsgId(), haveReadMessage.getMsgId(), serverMessage.getSendTime());
                dispatchAck(cached, ackEquivalent);
            }
        }
        // Single and group chat messages are answered with a to-ack before dispatch, so the server
        // learns of delivery even if a dispatcher callback throws.
        if (dataType == IMMessage.DataType.IMChatMessage) {
            IMChatMessage chatMessage = message.getChatMessage();
            ChatType cType = chatMessage.getCType();
            if (cType == ChatType.SingleChat || cType == ChatType.GroupChat) {
                IMMessage ackMessage = buildToAckMessage(chatMessage);
                SDKLogger.d("收到消息后回复的ack：" + ackMessage);
                imClient.sendMessage(ackMessage, true);
            }
        }

        // Every routed type except ResponseMessage reaches the dispatcher, including acks and read
        // receipts already handled above.
        imClient.getDispatcher().dispatch(message);
    }

    /**
     * Handles any exception raised in the pipeline with the same teardown as channelInactive, but
     * records only the cause and the server address instead of the full diagnostic snapshot.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The base adapter passes the exception on to the next handler in the pipeline.
        super.exceptionCaught(ctx, cause);
        SDKLogger.e("当前连接异常，TCPReadHandler exceptionCaught() 异常原因:" + cause.toString() + "\n准备重连");
        RecordHelper.getInstance().recordInfo("TCPReadHandler", 
                "exceptionCaught, 异常原因: " + cause + ", 准备重连, 当前连接: " + (imClient == null ? "null" : imClient.getServerAddress()));
        // Pending calls are failed before closing, matching the order used in channelInactive.
        TcpHttpClient.failAllPending();
        Channel channel = ctx.channel();
        if (channel != null) {
            channel.close();
            ctx.close();
        }
        SDKLogger.e("\u5f53\u524d\u957f\u8fde\u63a5\u5f02\u5e38\uff0c\u51c6\u5907\u91cd\u8fde\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        imClient.setReconnect(false);
    }

    /**
     * Notifies the send listener only when a cached original exists, so acks for messages no
     * longer tracked are dropped.
     */
    public final void dispatchAck(IMMessage origin, IMChatMessageACK ack) {
        if (origin != null && imClient != null && imClient.getSendMessageListener() != null) {
            imClient.getSendMessageListener().onSendAcknowledged(origin, ack);
        }
    }

    /**
     * Builds an ack in the shape of a server ack; the given client message id fills both ackMsgId
     * and msgId, and sMsgId carries the server-side id.
     */
    public final IMChatMessageACK buildChatMessageAck(String ackMsgId, String sMsgId, long sendTime) {
        return IMChatMessageACK.newBuilder()
                .setAckMsgId(ackMsgId)
                .setMsgId(ackMsgId)
                .setSMsgId(sMsgId)
                .setSendTime(sendTime)
                .build();
    }

    /**
     * Result is the device id from the core, or the platform device id when that is empty,
     * prefixed with ANDROID_; a core id of abc yields ANDROID_abc.
     */
    public final String getDeviceIdentifier() {
        String token = imClient.getImCore().getDeviceId();
        String platformId = TextUtils.isEmpty(token) ? DeviceIdUtil.getDeviceId(Utils.getApp()) : token;
        return "ANDROID_" + platformId;
    }

    /**
     * Builds the delivery ack sent back for a received chat message, addressed to its sender and
     * always typed SingleChat, even for group messages.
     */
    public final IMMessage buildToAckMessage(IMChatMessage chatMessage) {
        String to = chatMessage.getTo();
        String from = chatMessage.getFrom();
        // The sender field of the ack defaults to the message's toUid.
        String correctFromUid = chatMessage.getToUid();
        // If to is longer than 6 characters and the sender differs from toUid, to is used instead;
        // to=group12345 (10 chars), from=u1, toUid=u2 gives from=group12345, while to=u2 keeps u2.
        if (!TextUtils.isEmpty(to) && to.length() > 6 && !Objects.equals(from, correctFromUid)) {
            correctFromUid = to;
        }
        // A fresh id is created for the ack itself, while ackMsgId and sMsgId point back to the
        // received message's client and server ids.
        IMChatMessageToACK ack = IMChatMessageToACK.newBuilder()
                .setMsgId(generateUuid())
                .setAckMsgId(chatMessage.getMsgId())
                .setSMsgId(chatMessage.getSMsgId())
                .setFrom(correctFromUid)
                .setTo(chatMessage.getFrom())
                .setCType(ChatType.SingleChat)
                .setToSource(getDeviceIdentifier())
                .build();
        return IMMessage.newBuilder()
                .setDataType(IMMessage.DataType.IMChatMessageToACK)
                .setChatMessageToACK(ack)
                .build();
    }

    /**
     * Yields 32 lowercase hex characters, since the four hyphens of the 36-character UUID form are
     * removed.
     */
    public final String generateUuid() {
        return UUID.randomUUID().toString().toLowerCase().replace("-", "");
    }

    /**
     * 收集详细的通道信息，用于诊断智能断链的原因
     * @param channel 当前channel
     * @param eventName 事件名称：channelInactive/exceptionCaught
     * @param cause 异常信息（如果有）
     * @return 通道详细信息JSON字符串
     */
    public final String collectChannelDetailInfo(Channel channel, String eventName, Throwable cause) {
        // Builds the diagnostic JSON in three tiers: the full map, a reduced fallback map if
        // anything here throws, and a hand-built string if even that fails, so the caller always
        // gets a string.
        try {
            java.util.Map<String, Object> info = new java.util.HashMap<>();
            
            // 基础事件信息
            info.put("event", eventName);
            // One timestamp is shared by the event record, the durations and the reason analysis
            // so all of them agree.
            long now = System.currentTimeMillis();
            info.put("timestamp", now);
            
            // 系统网络状态
            java.util.Map<String, Object> systemNetworkInfo = null;
            // A failure to read system network state is only logged; the snapshot proceeds without
            // the systemNetwork entry.
            try {
                systemNetworkInfo = getSystemNetworkInfo();
            } catch (Exception e) {
                SDKLogger.d("『TCPReadHandler』 getSystemNetworkInfo failed: " + e);
            }
            
            // 连接时间信息（用于分析连接稳定性）
            if (this.connectTime > 0) {
                java.util.Map<String, Object> timeInfo = new java.util.HashMap<>();
                // Connection age and idle time in milliseconds; with connectTime 1000 and now
                // 4000, connDuration is 3000.
                timeInfo.put("connDuration", now - this.connectTime);
                // Unlike the analysis method, this uses lastActiveTime even when it is 0, so
                // idleDuration then equals now.
                timeInfo.put("idleDuration", now - this.lastActiveTime);
                info.put("connectionTime", timeInfo);
            }
            
            // 通道基础信息（关键诊断信息）
            java.util.Map<String, Object> channelInfo = new java.util.HashMap<>();
            if (channel != null) {
                // 基础状态
                channelInfo.put("channelId", channel.id().asShortText());
                channelInfo.put("isActive", channel.isActive());
                channelInfo.put("isOpen", channel.isOpen());
                channelInfo.put("isRegistered", channel.isRegistered());
                channelInfo.put("isWritable", channel.isWritable());
                
                // 地址信息
                try {
                    channelInfo.put("remoteAddress",
                        channel.remoteAddress() != null ? channel.remoteAddress().toString() : null);
                } catch (Exception e) {
                    channelInfo.put("remoteAddress", "error:" + e);
                }

                try {
                    channelInfo.put("localAddress",
                        channel.localAddress() != null ? channel.localAddress().toString() : null);
                } catch (Exception e) {
                    channelInfo.put("localAddress", "error:" + e);
                }
                
                // 配置信息
                try {
                    java.util.Map<String, Object> config = new java.util.HashMap<>();
                    config.put("connectTimeout", channel.config().getConnectTimeoutMillis());
                    config.put("writeBufferHigh", channel.config().getWriteBufferHighWaterMark());
                    config.put("writeBufferLow", channel.config().getWriteBufferLowWaterMark());
                    config.put("autoRead", channel.config().isAutoRead());
                    
                    // SocketChannel特有的TCP参数
                    if (channel.config() instanceof io.netty.channel.socket.SocketChannelConfig) {
                        // TCP socket options are added only for socket channels; other channel
                        // types record the generic options alone.
                        io.netty.channel.socket.SocketChannelConfig socketConfig = 
                            (io.netty.channel.socket.SocketChannelConfig) channel.config();
                        config.put("tcpNoDelay", socketConfig.isTcpNoDelay());
                        config.put("soKeepAlive", socketConfig.isKeepAlive());
                        config.put("soLinger", socketConfig.getSoLinger());
                        config.put("receiveBufferSize", socketConfig.getReceiveBufferSize());
                        config.put("sendBufferSize", socketConfig.getSendBufferSize());
                    }
                    channelInfo.put("config", config);
                } catch (Exception e) {
                    channelInfo.put("config", "error:" + e);
                }
                
                // Pipeline信息（检查handler链）
                try {
                    StringBuilder pipelineStr = new StringBuilder();
                    int handlerCount = 0;
                    // Handler class names are joined in pipeline order with ->, for example
                    // A->B->C for three handlers.
                    for (java.util.Map.Entry<String, io.netty.channel.ChannelHandler> entry : channel.pipeline()) {
                        if (handlerCount > 0) pipelineStr.append("->");
                        pipelineStr.append(entry.getValue().getClass().getSimpleName());
                        // Output stops after 15 handlers and ends with ... so a long pipeline
                        // cannot bloat the log line.
                        if (++handlerCount >= 15) { pipelineStr.append("..."); break; }
                    }
                    channelInfo.put("pipeline", pipelineStr.toString());
                } catch (Exception e) {
                    channelInfo.put("pipeline", "error:" + e);
                    SDKLogger.d("『TCPReadHandler』 collect pipeline failed: " + e);
                }
                
                // Buffer状态（发现写缓冲区问题）
                try {
                    java.util.Map<String, Object> buffer = new java.util.HashMap<>();
                    boolean writable = channel.isWritable();
                    buffer.put("writable", writable);
                    // Netty reports bytes until the write buffer turns unwritable only while it is
                    // writable, and bytes until it turns writable only while it is not, so only
                    // the meaningful one is stored.
                    if (writable) {
                        long bytesBeforeUnwritable = channel.bytesBeforeUnwritable();
                        if (bytesBeforeUnwritable >= 0) {
                            buffer.put("bytesBeforeUnwritable", bytesBeforeUnwritable);
                        }
                    } else {
                        buffer.put("bytesBeforeWritable", channel.bytesBeforeWritable());
                    }
                    channelInfo.put("outboundBuffer", buffer);
                } catch (Exception e) {
                    channelInfo.put("outboundBuffer", "error:" + e);
                    SDKLogger.d("『TCPReadHandler』 collect outboundBuffer failed: " + e);
                }
                
                // EventLoop状态（线程模型问题）
                try {
                    if (channel.eventLoop() != null) {
                        java.util.Map<String, Object> eventLoop = new java.util.HashMap<>();
                        eventLoop.put("isShuttingDown", channel.eventLoop().isShuttingDown());
                        eventLoop.put("isTerminated", channel.eventLoop().isTerminated());
                        channelInfo.put("eventLoop", eventLoop);
                    }
                } catch (Exception e) {
                    channelInfo.put("eventLoop", "error:" + e);
                    SDKLogger.d("『TCPReadHandler』 collect eventLoop failed: " + e);
                }
            } else {
                // 通道为null的情况
                channelInfo.put("status", "null");
            }
            info.put("channel", channelInfo);
            
            // 异常信息（分析断链原因的关键位置）
            if (cause != null) {
                java.util.Map<String, Object> exInfo = new java.util.HashMap<>();
                exInfo.put("type", cause.getClass().getName());
                exInfo.put("message", cause.getMessage());
                exInfo.put("reason", describeError(cause));
                exInfo.put("retryable", isRetryable(cause));
                // 异常堆栈（分析异常来源）- 限制深度以避免过大日志
                StackTraceElement[] stack = cause.getStackTrace();
                if (stack != null && stack.length > 0) {
                    // At most the top 3 stack frames are kept to limit log size; a 40-frame trace
                    // stores 3 strings.
                    String[] stackTrace = new String[Math.min(3, stack.length)];
                    for (int i = 0; i < stackTrace.length; i++) {
                        stackTrace[i] = stack[i].toString();
                    }
                    exInfo.put("stack", stackTrace);
                }
                // 根本原因链
                if (cause.getCause() != null) {
                    // Only the immediate cause is recorded, as class name and message, not the
                    // full cause chain.
                    exInfo.put("rootCause", cause.getCause().getClass().getName() + ":" + cause.getCause().getMessage());
                }
                info.put("exception", exInfo);
            } else {
                java.util.Map<String, Object> exInfo = new java.util.HashMap<>();
                // Without an exception, an inactive channel gets the list of possible reasons and
                // any other case is recorded as unknown.
                exInfo.put("hasException", false);
                // 可能的断链原因组合（在没有异常时的分析）
                if (channel != null && !channel.isActive()) {
                    exInfo.put("possibleReasons", "服务端断开|客户端close|网络中断|空闲超时");
                } else {
                    exInfo.put("possibleReasons", "unknown");
                }
                info.put("exception", exInfo);
            }
            
            // 连接信息（补充上下文）
            if (imClient != null) {
                info.put("server", imClient.getServerAddress());
            }
            // An empty network map, as returned when no ConnectivityManager is available, is left
            // out of the JSON.
            if (systemNetworkInfo != null && !systemNetworkInfo.isEmpty()) {
                info.put("systemNetwork", systemNetworkInfo);
            }
            
            // 智能断链原因分析
            try {
                // The analysis receives the same map and timestamp, so its verdict matches the
                // recorded network state and durations.
                String reasonAnalysis = analyzeSmartDisconnectReason(channel, cause, now, systemNetworkInfo);
                if (reasonAnalysis != null) {
                    info.put("smartAnalysis", reasonAnalysis);
                }
            } catch (Exception e) {
                info.put("smartAnalysis", "analysis_error:" + e);
                SDKLogger.d("『TCPReadHandler』 smart analysis failed: " + e);
            }
            
            return GsonFactory.getSingletonGson().toJson(info);
            
        } catch (Exception e) {
            SDKLogger.d("『TCPReadHandler』 collectChannelDetailInfo failed: " + e);
            
            // 安全降级：构造安全的fallback信息，避免再次失败
            try {
                // The fallback keeps only values that need no channel lookups beyond isActive and
                // isWritable, which are guarded separately.
                java.util.Map<String, Object> fallback = new java.util.HashMap<>();
                fallback.put("event", eventName);
                fallback.put("timestamp", System.currentTimeMillis());
                fallback.put("collectError", e.toString());
                if (cause != null) {
                    java.util.Map<String, Object> simpleCause = new java.util.HashMap<>();
                    simpleCause.put("type", cause.getClass().getName());
                    simpleCause.put("message", cause.getMessage());
                    fallback.put("exception", simpleCause);
                }
                if (channel != null) {
                    java.util.Map<String, Object> simpleChannel = new java.util.HashMap<>();
                    try {
                        simpleChannel.put("isActive", channel.isActive());
                        simpleChannel.put("isWritable", channel.isWritable());
                    } catch (Exception ce) {
                        simpleChannel.put("status", "error: " + ce);
                    }
                    fallback.put("channel", simpleChannel);
                }
                return GsonFactory.getSingletonGson().toJson(fallback);
            } catch (Exception fallbackEx) {
                // 最终降级：返回基础字符串
                SDKLogger.e("『TCPReadHandler』 critical failure in collectChannelDetailInfo fallback: " + fallbackEx);
                
                // Last resort built by hand: double quotes in exception messages become single
                // quotes so they do not end the JSON string early.
                StringBuilder simpleInfo = new StringBuilder();
                simpleInfo.append("{\"event\":\"").append(eventName).append("\"");
                simpleInfo.append(",\"error\":\"critical_failure\"");
                simpleInfo.append(",\"collectException\":\"").append(fallbackEx.getClass().getSimpleName()).append(":").append(fallbackEx.getMessage() != null ? fallbackEx.getMessage().replace("\"", "'") : "null").append("\"");
                if (cause != null) {
                    simpleInfo.append(",\"disconnectException\":\"").append(cause.getClass().getSimpleName()).append(":").append(cause.getMessage() != null ? cause.getMessage().replace("\"", "'") : "null").append("\"");
                }
                simpleInfo.append("}");
                return simpleInfo.toString();
            }
        }
    }

    
    /**
     * 错误描述辅助方法
     */
    public final String describeError(Throwable throwable) {
        // Maps an exception to a readable reason by testing substrings of the full class name and
        // the lowercased message in order, returning the first match; a java.io.IOException with
        // Connection reset by peer gives the reset reason.
        if (throwable == null) {
            return "无异常信息";
        }
        
        String exceptionType = throwable.getClass().getName();
        // A missing message becomes empty so the substring tests below never see null.
        String message = throwable.getMessage() != null ? throwable.getMessage().toLowerCase() : "";
        
        // This branch needs both an IOException class name and a reset or broken-pipe message;
        // other IOExceptions fall through to the later message tests and finally to the generic IO
        // reason.
        if (exceptionType.contains("IOException")
                && (message.contains("connection reset") || message.contains("broken pipe"))) {
            return "网络连接被重置（服务端或网络中断可能性较大）";
        } else if (exceptionType.contains("TimeoutException") || exceptionType.contains("ConnectTimeoutException")) {
            return "连接超时（网络不稳定或服务端响应慢）";
        } else if (exceptionType.contains("SSLException")) {
            return "SSL/TLS握手失败（证书问题或加密协议不匹配）";
        } else if (exceptionType.contains("ReadTimeoutException")) {
            return "读取超时（服务端长时间无响应）";
        } else if (exceptionType.contains("WriteTimeoutException")) {
            return "写入超时（网络拥堵或发送缓冲区满）";
        } else if (message.contains("forcibly closed") || message.contains("远程主机强迫关闭")) {
            return "远程主机(服务端)强制关闭连接";
        } else if (message.contains("connection refused")) {
            return "连接被拒绝（服务端未启动或端口不可达）";
        } else if (message.contains("network is unreachable") || message.contains("no route to host")) {
            return "网络不可达（客户端网络问题）";
        } else if (exceptionType.contains("DecoderException") || exceptionType.contains("CodecException")) {
            return "消息解码异常（协议不匹配或数据损坏）";
        } else if (exceptionType.contains("IOException")) {
            // The generic IO reason embeds the lowercased message so the specific text is kept.
            return "IO异常（网络通信错误: " + message + "）";
        } else {
            return "其他异常: " + exceptionType + " - " + message;
        }
    }
    
    /**
     * 判断异常是否可重试
     */
    public final boolean isRetryable(Throwable throwable) {
        // Null counts as retryable; across the checks below, false is returned only when the class
        // name contains SSLException or DecoderException/CodecException without also containing
        // IOException, since the IOException test runs first.
        if (throwable == null) {
            return true;
        }
        
        String exceptionType = throwable.getClass().getName();
        String message = throwable.getMessage() != null ? throwable.getMessage().toLowerCase() : "";
        
        if (exceptionType.contains("IOException")) {
            return true;
        } else if (exceptionType.contains("ConnectTimeoutException")) {
            return true;
        } else if (exceptionType.contains("ReadTimeoutException")) {
            return true;
        } else if (exceptionType.contains("WriteTimeoutException")) {
            return true;
        } else if (exceptionType.contains("SSLException")) {
            return false;
        } else if (exceptionType.contains("DecoderException") || exceptionType.contains("CodecException")) {
            return false;
        } else if (message.contains("connection refused")) {
            return true;
        } else {
            return true; // 默认重试
        }
    }

    /**
     * Reads the active network from ConnectivityManager using the core's context, or the
     * application context if that is null, and returns null when neither exists.
     */
    public final java.util.Map<String, Object> getSystemNetworkInfo() {
        try {
            android.content.Context ctx = imClient.getImCore().getContext();
            if (ctx == null) {
                ctx = Utils.getApp();
            }
            if (ctx == null) {
                return null;
            }

            java.util.Map<String, Object> info = new java.util.HashMap<>();
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) 
                ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // Without a ConnectivityManager an empty map is returned, which the snapshot then
            // omits.
            if (cm != null) {
                android.net.NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    info.put("isConnected", ni.isConnected());
                    info.put("type", ni.getTypeName());
                    
                    // The subtype name is recorded only for mobile networks.
                    if (ni.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                        info.put("subtype", ni.getSubtypeName());
                    }
                } else {
                    info.put("status", "no_network");
                }
            }
            
            return info;
            
        } catch (Exception e) {
            SDKLogger.d("『TCPReadHandler』 getSystemNetworkInfo exception: " + e);
            java.util.Map<String, Object> errorInfo = new java.util.HashMap<>();
            errorInfo.put("error", e.toString());
            return errorInfo;
        }
    }

    /**
     * 智能分析断链原因
     */
    public final String analyzeSmartDisconnectReason(Channel channel, Throwable cause, long currentTime, 
                                              java.util.Map<String, Object> systemNetworkInfo) {
        // Checks cases in fixed order and returns the first matching reason, or null when an
        // exception matches none of the message rules.
        try {
            boolean sysNetConnected = false;
            // A null map or one without isConnected leaves this false, which the first check reads
            // as a client network failure.
            if (systemNetworkInfo != null) {
                Boolean isConnected = (Boolean) systemNetworkInfo.get("isConnected");
                sysNetConnected = isConnected != null && isConnected;
            }
            
            // Unset timestamps give 0 here, so with connectTime 0 a disconnect with no exception
            // and idle time up to 60 seconds lands in the short-connection case.
            long connDuration = this.connectTime > 0 ? currentTime - this.connectTime : 0;
            long idleDuration = this.lastActiveTime > 0 ? currentTime - this.lastActiveTime : 0;
            
            // A null channel counts as not writable for the abort check below.
            boolean channelWritable = channel != null && channel.isWritable();
            
            // 情况1：系统网络问题 - 客户端网络故障
            if (!sysNetConnected) {
                return "系统网络已断开，客户端网络故障";
            }
            
            // 情况2：服务端重置连接 - connection reset/broken pipe
            if (cause != null && cause.getMessage() != null) {
                // Exception messages are lowercased so Connection reset and connection reset match
                // alike.
                String msg = cause.getMessage().toLowerCase();
                if (msg.contains("connection reset") || msg.contains("broken pipe")) {
                    if (sysNetConnected) {
                        return "服务端主动断开或中间网络设备重置连接（系统网络正常）";
                    }
                }
                // An aborted connection is blamed on a full send buffer only when the channel is
                // also unwritable.
                if (msg.contains("connection abort") && !channelWritable) {
                    return "网络拥堵导致发送缓冲区满，连接被中断";
                }
            }
            
            // 情况3：空闲超时 - 长时间无消息 且 idleDuration > 60秒
            if (cause == null && idleDuration > 60000) {
                // Idle time is shown in whole seconds, so 75500 ms idle reads as 75 seconds; this
                // case runs before the short-connection check.
                return "长时间空闲(" + (idleDuration/1000) + "秒)，可能触发空闲超时";
            }
            
            // 情况4：连接建立后立即断链 - connDuration < 5秒
            if (cause == null && connDuration < 5000) {
                // Reached only with no exception and idle time at most 60 seconds; connectTime
                // 1000 at now 4000 gives 3000ms.
                return "连接建立后短时间(" + connDuration + "ms)内断开，可能是握手失败";
            }
            
            // 情况5：正常重连触发 - inactive事件无异常
            if (cause == null) {
                // Any remaining disconnect without an exception gets the general inactive reason.
                return "正常的channelInactive，可能是服务端主动断开或网络切换";
            }
            
            // Only reached when an exception is present but its message matched none of the rules
            // above.
            return null; // 无法判断
            
        } catch (Exception e) {
            SDKLogger.d("『TCPReadHandler』 analyzeSmartDisconnectReason exception: " + e);
            return "analysis_error:" + e;
        }
    }
}

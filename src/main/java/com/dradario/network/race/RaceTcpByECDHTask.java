/*
 * Checks that a TCP node is usable by connecting with Netty and waiting for
 * SimplifiedKeyExchangeHandler to complete a key exchange, not just for the socket to open.
 * execute() builds its own NioEventLoopGroup and pipeline for each run, then blocks on
 * keyExchangeLatch for up to 10000 ms. The key-exchange handler and a trailing handler report back
 * through the shared latch, completion flag and error reference. A success yields a
 * RaceTcpResultEntity holding only the URL, and the event loop is shut down on every exit, so the
 * connection is not kept. cancel() closes the channel recorded in channelActive and shuts the loop
 * down.
 */
package com.dradario.network.race;

import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.RaceTcpResultEntity;
import com.dradario.network.netty.SimplifiedKeyExchangeHandler;
import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.util.Utils;
import com.drasano.Logger;
import com.drasano.code.InitializationErrorTypes;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.concurrent.Future;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * TCP连接竞速（ECDH密钥交换）
 */
public class RaceTcpByECDHTask extends BaseRaceTask<RaceTcpResultEntity> {
    public final String name;
    public final String url;
    /**
     * Recorded by channelActive on the event-loop thread; volatile so that cancel() on another
     * thread sees it. It stays null if the connection never becomes active.
     */
    public volatile Channel channel;
    /**
     * Created anew in each execute(). Both cancel() and the finally block shut it down through
     * shutdownEventLoop().
     */
    public volatile EventLoopGroup eventLoopGroup;

    public RaceTcpByECDHTask(String name, String url, int priority, ConnectErrorEntity connectError) {
        super(priority, connectError);
        this.name = name;
        this.url = url;
    }

    @Override
    public void cancel() {
        // Only an active channel is closed. The loop shutdown runs in any case, and
        // shutdownEventLoop() accepts a group that is still null.
        if (channel != null && channel.isActive()) {
            channel.close();
        }
        shutdownEventLoop();
    }

    @Override
    public RaceTcpResultEntity execute() {
        // Shared with the pipeline handlers: connectionError holds a failure reported by either
        // handler, keyExchangeCompleted is set on success, and keyExchangeLatch releases the
        // waiting thread in either case.
        final AtomicReference<Throwable> connectionError = new AtomicReference<>();
        final CountDownLatch connectionLatch = new CountDownLatch(1);
        final AtomicBoolean keyExchangeCompleted = new AtomicBoolean(false);
        final CountDownLatch keyExchangeLatch = new CountDownLatch(1);

        Future<?> isError = null;
        try {
            // 解析URL
            String host;
            int port;
            Utils.HostPortInfo hostPortInfo;
            try {
                // A malformed URL, signalled by Utils.parseHostPort with IllegalArgumentException,
                // is reported as TCP_FAILURE before any network work.
                hostPortInfo = Utils.parseHostPort(url);
            } catch (IllegalArgumentException e) {
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE, "TcpRace failed, e= " + e + ", url= " + url);
            }
            host = hostPortInfo.getHost();
            port = hostPortInfo.getPort();

            // 配置并建立连接
            eventLoopGroup = new NioEventLoopGroup();
            // The group assigned just above belongs to this run only. The connect timeout is 10000
            // ms, the same as the wait on the latch below.
            Bootstrap bootstrap = new Bootstrap()
                    .group(eventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) {
                            // 添加读超时处理器
                            ch.pipeline().addLast(new ReadTimeoutHandler(10, TimeUnit.SECONDS));

                            // 添加密钥交换处理器
                            SimplifiedKeyExchangeHandler.addToPipeline(
                                    ch.pipeline(),
                                    keyExchangeLatch,
                                    keyExchangeCompleted,
                                    connectionError,
                                    10000L
                            );

                            // Added after the read-timeout and key-exchange handlers. It only
                            // records the channel, and it turns any pipeline exception into a set
                            // connectionError and a released latch; that includes the read timeout
                            // raised after 10 s without reads.
                            ch.pipeline().addLast(new SimpleChannelInboundHandler<Object>() {
                                @Override
                                public void channelActive(ChannelHandlerContext ctx) {
                                    // Published so that cancel() can close it.
                                    channel = ctx.channel();
                                    Logger.logDebugWithTag(TAG, "TCP连接建立成功，开始密钥交换验证, url= " + url);
                                }


                                @Override
                                public void channelRead0(ChannelHandlerContext ctx, Object msg) {
                                    // 此处不处理入站数据
                                }

                                @Override
                                public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                    Logger.logWarnWithTag(TAG, "连接异常: " + cause);
                                    connectionError.set(cause);
                                    keyExchangeLatch.countDown();
                                }
                            });
                        }
                    });

            // 连接到服务器

            isError = bootstrap.connect(host, port);

            // 等待密钥交换完成或连接错误
            boolean exchangeCompleted = keyExchangeLatch.await(10000, TimeUnit.MILLISECONDS);

            // The connect future is never awaited on its own; the outcome is learned only through
            // the latch. If the latch is still closed after 10000 ms, the pending connect is
            // cancelled and the run fails as a timeout.
            if (!exchangeCompleted) {
                // 超时处理
                isError.cancel(false);
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                        "TcpRace failed, key exchange timed out, url= " + url + ", timeout= " + 10000 + "ms");
            }

            // 检查是否有错误发生
            if (connectionError.get() != null) {
                // An error set by either handler takes precedence over the completion flag, even
                // when the latch was released in time.
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                        "TcpRace failed, key exchange failed, url= " + url + ", e= " + connectionError.get());
            }

            // 检查密钥交换是否成功
            if (!keyExchangeCompleted.get()) {
                // The latch can be released without success, so the flag is checked on its own.
                throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                        "TcpRace failed, key exchange not completed, url= " + url);
            }
            Logger.logDebugWithTag(TAG, "TcpRace success with key exchange completed, url= " +
                    url);

            // The result carries only the URL; the channel does not outlive this call because the
            // finally block shuts down its event loop.
            RaceTcpResultEntity result = new RaceTcpResultEntity();
            result.setUrl(url);
            return result;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, abandons the pending connect, and
            // reports with the false argument used for cancellation.
            Thread.currentThread().interrupt();
            if (isError != null) {
                isError.cancel(false);
            }
            throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                    "TcpRace failed, connection cancel, url= " + url + ", e= " + e, false);
        } catch (Exception e) {
            throw updateConnectError(InitializationErrorTypes.TCP_FAILURE,
                    "TcpRace failed, connection is throw exception, url= " + url + ", e= " + e);
        } finally {
            // 确保资源被清理
            shutdownEventLoop();
        }
    }

    /**
     * A quiet period of 0 and a timeout of 100 ms keep the shutdown short. The isShutdown() check
     * skips a group that is already shut down; both cancel() and the finally block in execute()
     * call this method.
     */
    public final void shutdownEventLoop() {
        if (eventLoopGroup != null && !eventLoopGroup.isShutdown()) {
            eventLoopGroup.shutdownGracefully(0, 100, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public List getFailureList() {
        // Failures go into the TCP list of connectError.
        return connectError.getTcpFailure();
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getTag() {
        return url;
    }
}

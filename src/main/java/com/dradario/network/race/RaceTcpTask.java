/*
 * Checks whether a TCP connection can be opened to the host and port parsed from url, using a new
 * Netty NIO event loop group for each execute call. execute builds a bootstrap whose handler
 * releases a one-count latch when the channel becomes active or an exception reaches it, and a
 * connect listener releases it when the connect fails. The calling thread waits up to ten seconds
 * on that latch and returns a result holding only the url. Each failure branch builds its
 * RaceException through updateConnectError. channel and eventLoopGroup are volatile because cancel
 * reads them from another thread while execute's finally also shuts the group down.
 */
package com.dradario.network.race;

import com.dradario.network.entity.RaceTcpResultEntity;
import com.dradario.network.race.base.BaseRaceTask;
import com.dradario.network.race.base.RaceFailure;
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
import java.util.concurrent.atomic.AtomicReference;

public class RaceTcpTask extends BaseRaceTask<RaceTcpResultEntity> {
    /**
     * Split into host and port by Utils.parseHostPort; a value it rejects fails the task before
     * any event loop group is created. getTag also returns it, so recorded failures are labelled
     * with it.
     */
    public String url;
    /**
     * Written on the event-loop thread in channelActive and read by cancel on another thread,
     * hence volatile; it stays null if the connection never becomes active.
     */
    public volatile Channel channel;
    /**
     * Replaced on each execute call and shared with cancel, so either side can shut it down;
     * shutdownEventLoop skips it while null.
     */
    public volatile EventLoopGroup eventLoopGroup;

    @Override
    public RaceTcpResultEntity execute() {
        // Set only by exceptionCaught or a failed connect, before the latch is released, so the
        // waiting thread sees it once await returns.
        AtomicReference<Throwable> connectError = new AtomicReference<>();
        // Released by whichever of channelActive, exceptionCaught or a failed connect runs first;
        // later countDown calls do nothing.
        CountDownLatch latch = new CountDownLatch(1);

        // The outer finally shuts the group down on every exit, whether execute returns a result
        // or throws.
        try {
            Future<?> nettyFuture = null;
            try {
                Utils.HostPortInfo hostPortInfo;
                try {
                    hostPortInfo = Utils.parseHostPort(this.url);
                } catch (IllegalArgumentException e) {
                    throw this.updateConnectError(InitializationErrorTypes.TCP_FAILURE, "TcpRace failed, " + e + ", url= " + this.url);
                }

                String host = hostPortInfo.getHost();
                int port = hostPortInfo.getPort();

                // Its threads are released only through shutdownEventLoop, which the finally block
                // below guarantees is called.
                eventLoopGroup = new NioEventLoopGroup();
                Bootstrap bootstrap = new Bootstrap()
                        .group(eventLoopGroup)
                        .channel(NioSocketChannel.class)
                        .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                        .handler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            public void initChannel(SocketChannel ch) {
                                // Fires a read timeout through exceptionCaught if the open channel
                                // reads nothing for 10 seconds.
                                ch.pipeline().addLast(new ReadTimeoutHandler(10, TimeUnit.SECONDS));
                                ch.pipeline().addLast(new SimpleChannelInboundHandler<Object>() {
                                    // Inbound data is discarded; SimpleChannelInboundHandler
                                    // releases each message after this returns.
                                    @Override
                                    public void channelRead0(ChannelHandlerContext ctx, Object msg) {
                                    }

                                    // Reaching the active state is enough: the probe only checks connectivity
                                    @Override
                                    public void channelActive(ChannelHandlerContext ctx) {
                                        // Stored so cancel can close the channel if it is still
                                        // active.
                                        RaceTcpTask.this.channel = ctx.channel();
                                        ctx.close();
                                        // The latch is released with connectError still null,
                                        // which the waiting thread treats as success.
                                        latch.countDown();
                                        ctx.close();
                                    }

                                    @Override
                                    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                        // The cause is set before countDown, so the thread woken
                                        // by await reads it.
                                        connectError.set(cause);
                                        latch.countDown();
                                    }
                                });
                            }
                        });

                nettyFuture = bootstrap.connect(host, port).addListener(f -> {
                    // Only failure is handled here; success is signalled by channelActive instead.
                    if (!f.isSuccess()) {
                        connectError.set(f.cause());
                        latch.countDown();
                    }
                });

                // await returns false when nothing released the latch within 10 seconds;
                // cancel(false) stops a pending connect without interrupting the event-loop
                // thread.
                if (!latch.await(10, TimeUnit.SECONDS)) {
                    nettyFuture.cancel(false);
                    throw this.updateConnectError(InitializationErrorTypes.TCP_FAILURE, "TcpRace failed, connection timed out, url= " + this.url);
                }

                // A non-null value means exceptionCaught or the failed connect released the latch.
                Throwable error = connectError.get();
                if (error != null) {
                    throw this.updateConnectError(InitializationErrorTypes.TCP_FAILURE, "TcpRace failed, connection failed, url= " + this.url + ", e= " + error);
                }

                Logger.logDebugWithTag(TAG, "TcpRace success, url= " + this.url);

                RaceTcpResultEntity resultEntity = new RaceTcpResultEntity();
                resultEntity.setUrl(this.url);
                return resultEntity;
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and passing false skips adding a failure or
                // changing the error code for a cancelled race.
                Thread.currentThread().interrupt();
                if (nettyFuture != null) {
                    nettyFuture.cancel(false);
                }
                throw this.updateConnectError(InitializationErrorTypes.TCP_FAILURE, "TcpRace failed, connection cancel, url= " + this.url + ", e= " + e, false);
            } catch (Exception e) {
                throw this.updateConnectError(InitializationErrorTypes.TCP_FAILURE, "TcpRace failed, connection is throw exception, url= " + this.url + ", e= " + e);
            }
        } finally {
            this.shutdownEventLoop();
        }
    }

    @Override
    public void cancel() {
        // Closes the channel only while it is still open, then shuts down the group that execute
        // may also be shutting down.
        if (this.channel != null && this.channel.isActive()) {
            this.channel.close();
        }
        this.shutdownEventLoop();
    }

    private void shutdownEventLoop() {
        if (this.eventLoopGroup != null && !this.eventLoopGroup.isShutdown()) {
            // The call is asynchronous; a zero quiet period and a 100 ms cap make the group stop
            // promptly even if tasks keep arriving.
            this.eventLoopGroup.shutdownGracefully(0, 100, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public String getTag() {
        return this.url;
    }

    @Override
    public List<RaceFailure> getFailureList() {
        // This is the inherited ConnectErrorEntity, not the AtomicReference local to execute;
        // updateConnectError appends its failures here.
        return this.connectError.getTcpFailure();
    }

    protected RaceTcpTask() {
        super(0, null);
    }
}

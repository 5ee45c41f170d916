/*
 * Sends one HTTP/1.1 GET over a fresh Netty event loop and blocks until the aggregated response,
 * an error or a timeout. sendGetRequest builds its own single-thread group on each call and shuts
 * it down in finally; the group and channel fields are there so that cancel, called from another
 * thread, can close them. The cancelled flag comes from the caller and may be shared, so setting
 * it stops every request that checks it. setUseSsl must be called before sendGetRequest for the
 * request to use TLS.
 */
package com.dradario.network.netty;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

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
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import javax.net.ssl.SSLParameters;

/** A one-request HTTP(S) GET client on Netty (a second DNS-over-HTTPS path beside OkHttp). */
public class NettyHttpClient {

    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final int writeTimeoutMillis;
    /**
     * Supplied by the caller; once it is true, every later sendGetRequest fails before connecting.
     */
    private final AtomicBoolean cancelled;
    private boolean useSsl;
    /**
     * Volatile because sendGetRequest writes these on the calling thread while cancel reads them
     * from another.
     */
    private volatile EventLoopGroup group;
    private volatile Channel channel;

    public NettyHttpClient(int connectTimeoutMillis, int readTimeoutMillis, int writeTimeoutMillis, AtomicBoolean cancelled) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.writeTimeoutMillis = writeTimeoutMillis;
        this.cancelled = cancelled;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public CustomHttpResponse sendGetRequest(String host, int port, String path) throws Exception {
        if (cancelled.get()) {
            throw new RequestCancelledException("cancelled before sending");
        }
        // A new client context with the JDK's default trusted CAs; none of HttpsManager's settings
        // apply to this path.
        SslContext ssl = useSsl ? SslContextBuilder.forClient().build() : null;
        CompletableFuture<CustomHttpResponse> result = new CompletableFuture<>();
        group = new NioEventLoopGroup(1);
        try {
            Bootstrap bootstrap = new Bootstrap()
                    .group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeoutMillis)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            if (ssl != null) {
                                // Passing host and port gives the engine a peer name for SNI and
                                // for the HTTPS identification set just below, so the handshake
                                // fails if the certificate does not name that host.
                                SslHandler sslHandler = ssl.newHandler(ch.alloc(), host, port);
                                SSLParameters sslParams = sslHandler.engine().getSSLParameters();
                                sslParams.setEndpointIdentificationAlgorithm("HTTPS");
                                sslHandler.engine().setSSLParameters(sslParams);
                                ch.pipeline().addLast(sslHandler);
                            }
                            // The timeouts sit before the codec, so they watch raw bytes; when
                            // either fires it raises an exception that exceptionCaught turns into
                            // a failed result.
                            ch.pipeline().addLast(new ReadTimeoutHandler(readTimeoutMillis, TimeUnit.MILLISECONDS));
                            ch.pipeline().addLast(new WriteTimeoutHandler(writeTimeoutMillis, TimeUnit.MILLISECONDS));
                            ch.pipeline().addLast(new HttpClientCodec());
                            // Joins the response parts into one FullHttpResponse of at most 1 MiB
                            // (1048576 bytes); a larger body ends in an error, not in a response.
                            ch.pipeline().addLast(new HttpObjectAggregator(1024 * 1024));
                            ch.pipeline().addLast(new SimpleChannelInboundHandler<FullHttpResponse>() {
                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, FullHttpResponse response) {
                                    // The body is decoded as UTF-8 whatever Content-Type says.
                                    // complete has no effect if the future has already finished.
                                    result.complete(new CustomHttpResponse(response.status().code(),
                                            response.status().reasonPhrase(),
                                            response.content().toString(StandardCharsets.UTF_8)));
                                    ctx.close();
                                }

                                @Override
                                public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                    result.completeExceptionally(cause);
                                    ctx.close();
                                }

                                @Override
                                public void channelInactive(ChannelHandlerContext ctx) {
                                    // Runs on every close, including the ctx.close after a
                                    // response, when the future is already complete and this does
                                    // nothing. It matters only when the server or cancel closes
                                    // the socket first.
                                    result.completeExceptionally(new IllegalStateException("connection closed without a response"));
                                }
                            });
                        }
                    });
            // sync blocks until the connection is made or CONNECT_TIMEOUT_MILLIS passes; a failed
            // connect is thrown from here, not through the future.
            channel = bootstrap.connect(host, port).sync().channel();
            FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, path);
            request.headers().set(HttpHeaderNames.HOST, host + ":" + port);
            request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
            channel.writeAndFlush(request);
            try {
                // Waits for the sum of all three limits, e.g. 3000 + 5000 + 5000 = 13000 ms, as an
                // outer bound on top of the handlers' own timeouts.
                return result.get(connectTimeoutMillis + readTimeoutMillis + writeTimeoutMillis, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                // cancel closes the channel, which fails the future; checking the flag first
                // reports that as a cancellation instead of as the close error.
                if (cancelled.get()) {
                    throw new RequestCancelledException("cancelled");
                }
                // Unwraps the handler's cause so callers see the original exception; a cause that
                // is not an Exception stays wrapped in the ExecutionException.
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            } catch (TimeoutException e) {
                throw new TimeoutException("no response from " + host + ":" + port);
            }
        } finally {
            // Runs on every path, a failed connect included, so each call's event-loop thread is
            // released.
            group.shutdownGracefully(0, 100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Can be called from any thread. Closing the channel makes a pending get fail at once; before
     * the channel exists, only the flag and the group shutdown take effect.
     */
    public void cancel() {
        cancelled.set(true);
        Channel current = channel;
        if (current != null) {
            current.close();
        }
        EventLoopGroup currentGroup = group;
        if (currentGroup != null) {
            currentGroup.shutdownGracefully(0, 100, TimeUnit.MILLISECONDS);
        }
    }
}

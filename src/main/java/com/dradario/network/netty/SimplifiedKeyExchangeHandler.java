/*
 * Callers install the handler with addToPipeline, passing a latch of count one, a completed flag
 * and an error holder, and then wait on the latch. Every path ends in finish, which counts the
 * latch down and closes the channel: success sets completed first, and a failure records its first
 * cause in error. The timeout task runs on the channel's executor, the same thread Netty uses to
 * call the handler, so the handler's own fields need no locking.
 */
package com.dradario.network.netty;

import com.owen.im.encrypt.ECDHKeyManager;
import com.owen.im.encrypt.KeyExchangeWrapper;

import java.net.SocketAddress;
import java.security.KeyPair;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.ScheduledFuture;

/**
 * The IM server's key exchange, done once to prove a node is a working IM server: on connect it
 * sends its ECDH public key (KeyExchangeWrapper, as the IM client does), reads the server's, derives
 * the shared key, then marks the exchange completed and closes the connection. A refused or failed
 * connect ends it at once with its cause.
 */
public class SimplifiedKeyExchangeHandler extends ChannelDuplexHandler {

    private static final int MAX_REPLY_BYTES = 4096;

    private final CountDownLatch latch;
    private final AtomicBoolean completed;
    private final AtomicReference<Throwable> error;
    private final long timeoutMillis;
    /**
     * Collects the reply across reads, since it may arrive in several chunks; it is released in
     * finish.
     */
    private final ByteBuf received = Unpooled.buffer();
    private KeyPair keyPair;
    private ScheduledFuture<?> timeout;

    private SimplifiedKeyExchangeHandler(CountDownLatch latch, AtomicBoolean completed,
                                         AtomicReference<Throwable> error, long timeoutMillis) {
        this.latch = latch;
        this.completed = completed;
        this.error = error;
        this.timeoutMillis = timeoutMillis;
    }

    public static void addToPipeline(ChannelPipeline pipeline, CountDownLatch latch, AtomicBoolean completed,
                                     AtomicReference<Throwable> error, long timeoutMillis) {
        pipeline.addLast(new SimplifiedKeyExchangeHandler(latch, completed, error, timeoutMillis));
    }

    @Override
    public void connect(ChannelHandlerContext ctx, SocketAddress remoteAddress, SocketAddress localAddress,
                        ChannelPromise promise) throws Exception {
        // A failed connect never reaches channelActive, so this listener is where its cause is
        // recorded and the latch released.
        promise.addListener(future -> {
            if (!future.isSuccess()) {
                fail(ctx, future.cause());
            }
        });
        super.connect(ctx, remoteAddress, localAddress, promise);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        keyPair = ECDHKeyManager.generateKeyPair();
        if (keyPair == null) {
            fail(ctx, new IllegalStateException("ECDH key pair unavailable"));
            return;
        }
        // Scheduled on the channel's own executor, so the timeout runs on the same thread as
        // channelRead and finish.
        timeout = ctx.executor().schedule(
                () -> fail(ctx, new TimeoutException("key exchange timed out")), timeoutMillis, TimeUnit.MILLISECONDS);
        ctx.writeAndFlush(KeyExchangeWrapper.wrap(keyPair.getPublic().getEncoded()));
        super.channelActive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // After finish the buffer has been released, so any read that arrives later is dropped
        // instead of being written into it.
        if (!(msg instanceof ByteBuf) || latch.getCount() == 0) {
            ReferenceCountUtil.release(msg);
            return;
        }
        try {
            received.writeBytes((ByteBuf) msg);
        } finally {
            ReferenceCountUtil.release(msg);
        }
        // Parses a duplicate so that received keeps all its bytes while the reply is still
        // partial; an empty result means there is not yet a full key reply.
        byte[] peerKey = KeyExchangeWrapper.unwrap(received.duplicate());
        if (peerKey.length == 0) {
            // Keeps waiting for more bytes up to 4096; past that, the peer is taken as not
            // speaking this exchange.
            if (received.readableBytes() > MAX_REPLY_BYTES) {
                fail(ctx, new IllegalStateException("not a key exchange reply"));
            }
            return;
        }
        try {
            // Only whether the derivation succeeds matters here: a peer key that does not fit the
            // local ECDH pair throws and is recorded as the failure.
            ECDHKeyManager.deriveAesKey(ECDHKeyManager.computeSharedSecret(keyPair.getPrivate(), peerKey));
            completed.set(true);
            finish(ctx);
        } catch (Exception e) {
            fail(ctx, e);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Also runs after a successful finish closes the channel; the latch is already zero by
        // then, so no error is recorded.
        fail(ctx, new IllegalStateException("connection closed before the key exchange"));
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        fail(ctx, cause);
    }

    private void fail(ChannelHandlerContext ctx, Throwable cause) {
        if (latch.getCount() > 0) {
            // Records a cause only while the exchange is still open, and compareAndSet keeps the
            // first one; e.g. after a timeout, the close it triggers adds nothing.
            error.compareAndSet(null, cause);
        }
        finish(ctx);
    }

    /**
     * Can run more than once, for example fail followed by channelInactive from the close. The
     * refCnt check prevents a second release, and the extra countDown and close calls do nothing.
     */
    private void finish(ChannelHandlerContext ctx) {
        if (timeout != null) {
            timeout.cancel(false);
        }
        if (received.refCnt() > 0) {
            received.release();
        }
        latch.countDown();
        ctx.close();
    }
}

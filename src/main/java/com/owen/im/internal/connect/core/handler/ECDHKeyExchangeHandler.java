/*
 * Runs an ECDH handshake when the channel becomes active: it generates a key pair, sends the
 * wrapped public key and starts a 25-second timeout. Until the handshake completes, the first
 * inbound buffer is treated as the peer's wrapped public key. From it the handler derives the AES
 * key and stores it, with key_exchanged=true, as channel attributes that the AES handlers read,
 * then calls imClient.reconnect(). After that, every read passes straight through. Each failure
 * path closes the channel and calls imClient.setReconnect(false): no key pair, a send error, an
 * empty or non-buffer reply, or the timeout.
 */
package com.owen.im.internal.connect.core.handler;

import com.owen.im.encrypt.ECDHKeyManager;
import com.owen.im.encrypt.KeyExchangeWrapper;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.logger.SDKLogger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.AttributeKey;

import java.security.KeyPair;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ECDHKeyExchangeHandler extends ChannelInboundHandlerAdapter {
    public volatile KeyPair localKeyPair;
    public static final AttributeKey<byte[]> aesKeyAttribute = AttributeKey.valueOf("aes_key");
    public static final AttributeKey<Boolean> keyExchangedAttribute = AttributeKey.valueOf("key_exchanged");
    public ImClient imClient;
    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> timeoutTask;

    public ECDHKeyExchangeHandler(ImClient client) {
        this.imClient = client;
        // Gives one scheduler thread to each handler instance. The initializer creates a new
        // instance per channel, and handlerRemoved shuts the thread down.
        this.scheduler = Executors.newScheduledThreadPool(1); // 创建一个调度线程池
    }

    public final void sendPublicKey(ChannelHandlerContext ctx, byte[] publicKeyBytes) {
        ByteBuf msg = null;
        try {
            msg = KeyExchangeWrapper.wrap(publicKeyBytes);
            // The write takes the extra reference from retain, and releaseBuf drops the wrapper's
            // own. The buffer is freed only when both are done.
            ctx.writeAndFlush(msg.retain());
            releaseBuf(msg);
            // 启动定时器
            timeoutTask = scheduler.schedule(() -> {
                Boolean keyExchanged = ctx.channel().attr(keyExchangedAttribute).get();
                if (keyExchanged == null || !keyExchanged) { // 如果keyExchanged为false或未设置，视为失败
                    failExchange(ctx);
                }

            }, 25, TimeUnit.SECONDS);
        } catch (Exception e) {
            failExchange(ctx);
        }
    }

    public final void failExchange(ChannelHandlerContext ctx) {
        //关闭了老通道后提前将超时检测的任务关闭,防止在通道重连过程中超时检测任务在重连后又延迟执行了
        if (timeoutTask != null && !timeoutTask.isCancelled()) {
            timeoutTask.cancel(false);
        }
        if (ctx.channel() != null) {
            ctx.channel().close();
            ctx.close();
        }
        SDKLogger.d("加密传输有错误准备重连.......");
        imClient.setReconnect(false);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        localKeyPair = ECDHKeyManager.generateKeyPair();
        if (localKeyPair != null) {
            sendPublicKey(ctx, localKeyPair.getPublic().getEncoded());
        } else {
            failExchange(ctx);
        }
        // The active event is forwarded even after failExchange has closed the channel.
        super.channelActive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Boolean keyExchanged = ctx.channel().attr(keyExchangedAttribute).get();

        if (keyExchanged != null && keyExchanged) {
            super.channelRead(ctx, msg);
            return;
        }

        if (msg instanceof ByteBuf) {
            ByteBuf in = (ByteBuf) msg;
            byte[] publicKeyBytes = KeyExchangeWrapper.unwrap(in);
            // Only a non-empty unwrap result is taken as the peer key. An empty array leads to
            // failExchange.
            if (publicKeyBytes.length > 0) {
                byte[] sharedKey = ECDHKeyManager.deriveAesKey(
                        ECDHKeyManager.computeSharedSecret(localKeyPair.getPrivate(), publicKeyBytes)
                );
                ctx.channel().attr(aesKeyAttribute).set(sharedKey);
                ctx.channel().attr(keyExchangedAttribute).set(true);

                if (timeoutTask != null && !timeoutTask.isCancelled()) {
                    timeoutTask.cancel(false);
                }

                imClient.reconnect();
                // The handshake reply is consumed here and not forwarded, so this handler releases
                // it.
                releaseBuf(in);
                return;
            }

            releaseBuf(in);
            failExchange(ctx);
        } else {
            failExchange(ctx);
        }
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        // shutdownNow also drops a pending timeout task, so it cannot fire after the handler is
        // gone.
        scheduler.shutdownNow();
        super.handlerRemoved(ctx);
    }

    public final void releaseBuf(ByteBuf buf) {
        if (buf != null && buf.refCnt() > 0) {
            buf.release();
        }
    }
}

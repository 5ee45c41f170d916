/*
 * Acts as a second IM client over a plain TCP socket, doing the client's handshake by hand. The
 * constructor sends its wrapped ECDH public key and reads the server's reply as three
 * length-prefixed blocks. It then derives the AES key from the shared secret. That key goes onto
 * an in-memory Netty channel holding the client's AES frame and encryption handlers and protobuf
 * varint framing. send pushes an IMMessage outbound through that channel and writes the bytes to
 * the socket. receive feeds socket bytes inbound and returns decoded messages. signedIn adds an
 * auth exchange on top and requires ack code 10000.
 */
package com.owen.im;

import com.owen.im.encrypt.ECDHKeyManager;
import com.owen.im.encrypt.KeyExchangeWrapper;
import com.owen.im.internal.connect.core.handler.AesEncryptedFrameHandler;
import com.owen.im.internal.connect.core.handler.AesEncryptionHandler;
import com.owen.im.internal.connect.core.handler.ECDHKeyExchangeHandler;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMMessage;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyPair;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/** A second IM user for tests: a plain socket whose bytes go through the client's own key
 *  exchange and frame handlers. */
public final class ImPeer implements AutoCloseable {
    private final Socket socket;
    /**
     * The channel never touches the network; send and receive copy bytes between it and the
     * socket.
     */
    private final EmbeddedChannel codec;

    public ImPeer(int port) throws Exception {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(200);
        KeyPair own = ECDHKeyManager.generateKeyPair();
        socket.getOutputStream().write(ByteBufUtil.getBytes(KeyExchangeWrapper.wrap(own.getPublic().getEncoded())));
        // Five seconds for the server's reply, which DataInputStream reads with blocking reads.
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteBuf packet = Unpooled.buffer();
        // Exactly three blocks are read, each an int length followed by that many bytes, and they
        // are rebuilt into one buffer in the same layout for unwrap.
        for (int i = 0; i < 3; i++) {
            byte[] block = new byte[in.readInt()];
            in.readFully(block);
            packet.writeInt(block.length).writeBytes(block);
        }
        byte[] key = ECDHKeyManager.deriveAesKey(ECDHKeyManager.computeSharedSecret(own.getPrivate(), KeyExchangeWrapper.unwrap(packet)));
        codec = new EmbeddedChannel(new AesEncryptedFrameHandler(), new AesEncryptionHandler(), new ProtobufVarint32FrameDecoder(),
                new ProtobufDecoder(IMMessage.getDefaultInstance()), new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder());
        // The key and the exchanged flag go on the channel's attributes under the keys defined by
        // the client's exchange handler, where the AES handlers look for them.
        codec.attr(ECDHKeyExchangeHandler.aesKeyAttribute).set(key);
        codec.attr(ECDHKeyExchangeHandler.keyExchangedAttribute).set(true);
        // After the handshake, reads time out after 100 ms so that receive's loop regains control
        // often enough to check its deadline.
        socket.setSoTimeout(100);
    }

    /** A peer signed in on the link as the user, with the token. */
    public static ImPeer signedIn(int port, String uid, String token) throws Exception {
        ImPeer peer = new ImPeer(port);
        peer.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMAuthMessage)
                .setAuthMessage(IMAuthMessage.newBuilder().setMsgId("auth").setToken(token).setUserId(uid)).build());
        IMMessage ack = peer.receive(IMMessage.DataType.IMAuthMessageAck, 5000);
        // No ack within five seconds and an ack with any code other than 10000 both end in this
        // exception.
        if (ack == null || ack.getAuthMessageAck().getCode() != 10000) {
            throw new IllegalStateException("the peer was not signed in");
        }
        return peer;
    }

    public void send(IMMessage message) throws Exception {
        codec.writeOutbound(message);
        // The encoder chain leaves the framed, encrypted message as an outbound buffer, which is
        // released once its bytes are on the socket.
        ByteBuf out = codec.readOutbound();
        socket.getOutputStream().write(ByteBufUtil.getBytes(out));
        out.release();
    }

    /** The next message of the given type within the timeout, or null. */
    public IMMessage receive(IMMessage.DataType type, long timeoutMillis) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[8192];
        while (System.currentTimeMillis() < deadline) {
            IMMessage message;
            // Messages already decoded are drained first, and those of other types are discarded
            // rather than kept for a later call.
            while ((message = codec.readInbound()) != null) {
                if (message.getDataType() == type) {
                    return message;
                }
            }
            try {
                // A read timeout lands in the catch below and the loop tries again until the
                // deadline; end of stream returns null at once.
                int n = in.read(buffer);
                if (n < 0) {
                    return null;
                }
                // The chunk is copied because the read array is reused, and a partial frame waits
                // in the frame decoder until the rest arrives.
                codec.writeInbound(Unpooled.copiedBuffer(buffer, 0, n));
            } catch (SocketTimeoutException ignored) {
                // nothing yet
            }
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        // Closing the socket ends the server's side of the link, and finishAndReleaseAll then
        // frees any buffers left in the channel.
        socket.close();
        codec.finishAndReleaseAll();
    }
}

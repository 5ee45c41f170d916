/*
 * Checks the IM link's encrypted framing end to end: two key pairs are made and their public keys
 * passed through KeyExchangeWrapper, and each side derives an AES key. framePipeline installs a
 * key on an EmbeddedChannel whose handlers encrypt outbound protobuf messages and decrypt inbound
 * frames. encode pushes a message through one channel, and the tests feed the resulting bytes to
 * another channel. The tests check three cases: frames split and joined across reads, a corrupted
 * ciphertext byte, and a key packet in a foreign format.
 */
package com.owen.im.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.owen.im.internal.connect.core.handler.AesEncryptedFrameHandler;
import com.owen.im.internal.connect.core.handler.AesEncryptionHandler;
import com.owen.im.internal.connect.core.handler.ECDHKeyExchangeHandler;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPingMessage;

import org.junit.Test;

import java.security.KeyPair;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/** The IM link's key exchange and encrypted frames, through the client's own pipeline handlers. */
public class FrameCodecTest {

    /** The client's frame pipeline (minus login/heartbeat/read handlers) on a negotiated key. */
    static EmbeddedChannel framePipeline(byte[] aesKey) {
        // Netty runs outbound writes from the last handler to the first, so a message is
        // protobuf-encoded and varint length-prefixed before it reaches the two AES handlers.
        // Inbound bytes take the reverse path: AES first, then varint framing and protobuf
        // decoding.
        EmbeddedChannel channel = new EmbeddedChannel(
                new AesEncryptedFrameHandler(),
                new AesEncryptionHandler(),
                new ProtobufVarint32FrameDecoder(),
                new ProtobufDecoder(IMMessage.getDefaultInstance()),
                new ProtobufVarint32LengthFieldPrepender(),
                new ProtobufEncoder());
        // The key and the exchanged flag are set straight on the channel attributes, so the AES
        // handlers act as if the ECDH handshake had already completed, without
        // ECDHKeyExchangeHandler in the pipeline.
        channel.attr(ECDHKeyExchangeHandler.aesKeyAttribute).set(aesKey);
        channel.attr(ECDHKeyExchangeHandler.keyExchangedAttribute).set(true);
        return channel;
    }

    /** Both ends derive the same key from the exchanged key packets. */
    static byte[][] negotiate() throws Exception {
        KeyPair client = ECDHKeyManager.generateKeyPair();
        KeyPair server = ECDHKeyManager.generateKeyPair();
        // Each public key is wrapped and unwrapped as if sent over the wire, so any loss in the
        // key packet format would show up as mismatched keys.
        byte[] serverSeen = KeyExchangeWrapper.unwrap(KeyExchangeWrapper.wrap(client.getPublic().getEncoded()));
        byte[] clientSeen = KeyExchangeWrapper.unwrap(KeyExchangeWrapper.wrap(server.getPublic().getEncoded()));
        // Each side combines its own private key with the other's public key. ECDH gives both the
        // same shared secret, and deriveAesKey turns it into the AES key, which the first test
        // expects to be 32 bytes.
        byte[] clientKey = ECDHKeyManager.deriveAesKey(ECDHKeyManager.computeSharedSecret(client.getPrivate(), clientSeen));
        byte[] serverKey = ECDHKeyManager.deriveAesKey(ECDHKeyManager.computeSharedSecret(server.getPrivate(), serverSeen));
        return new byte[][]{clientKey, serverKey};
    }

    static IMMessage ping(String id) {
        return IMMessage.newBuilder().setDataType(IMMessage.DataType.IMPingMessage)
                .setPingMessage(IMPingMessage.newBuilder().setMsgId(id).setUserId("100100")).build();
    }

    /**
     * The one ByteBuf read back is the whole encrypted frame produced for this message, since the
     * channel has no other outbound traffic.
     */
    static ByteBuf encode(EmbeddedChannel channel, IMMessage message) {
        channel.writeOutbound(message);
        return channel.readOutbound();
    }

    @Test
    public void framesRoundTripAcrossNegotiatedKeysEvenWhenSplitOrJoined() throws Exception {
        byte[][] keys = negotiate();
        assertEquals(32, keys[0].length);
        assertArrayEquals(keys[0], keys[1]);

        EmbeddedChannel sender = framePipeline(keys[0]);
        EmbeddedChannel receiver = framePipeline(keys[1]);
        ByteBuf first = encode(sender, ping("a"));
        ByteBuf second = encode(sender, ping("b"));
        // two frames (each followed by random scramble) arrive as one read, cut in the middle of the second
        ByteBuf all = Unpooled.wrappedBuffer(first, second);
        // The first read holds all of the first frame plus the first 5 bytes of the second. The
        // second read carries the rest, so the receiver must decode one frame and hold a partial
        // one across reads.
        int cut = first.readableBytes() + 5;
        // readRetainedSlice gives each slice its own reference, so releasing the composite buffer
        // afterwards does not free bytes the receiver was handed.
        receiver.writeInbound(all.readRetainedSlice(cut));
        receiver.writeInbound(all.readRetainedSlice(all.readableBytes()));
        all.release();

        assertEquals("a", ((IMMessage) receiver.readInbound()).getPingMessage().getMsgId());
        assertEquals("b", ((IMMessage) receiver.readInbound()).getPingMessage().getMsgId());
        // Exactly two messages come out; the trailing bytes after each frame yield no extra
        // message.
        assertNull(receiver.readInbound());
    }

    @Test
    public void tamperedCiphertextFailsTheHmacCheck() throws Exception {
        byte[] key = negotiate()[0];
        ByteBuf frame = encode(framePipeline(key), ping("x"));
        // magic(8) + length(4) + [16][iv 16][32][hmac 32][len] + ciphertext: flip a ciphertext byte
        int ciphertextStart = 12 + 4 + 16 + 4 + 32 + 4;
        frame.setByte(ciphertextStart, frame.getByte(ciphertextStart) ^ 1);
        EmbeddedChannel receiver = framePipeline(key);
        // The HMAC no longer matches, and the exception thrown inside the inbound pipeline
        // surfaces from writeInbound as a DecoderException.
        assertThrows(DecoderException.class, () -> receiver.writeInbound(frame));
    }

    @Test
    public void aKeyPacketOfAnotherFormatGivesNoKey() {
        // A 4-byte big-endian length of 3 followed by "abc" is well formed as a length-prefixed
        // blob but not a key packet, and unwrap returns an empty array rather than throwing.
        assertEquals(0, KeyExchangeWrapper.unwrap(Unpooled.wrappedBuffer(new byte[]{0, 0, 0, 3, 'a', 'b', 'c'})).length);
    }
}

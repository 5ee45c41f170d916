/*
 * Local server (stand-in for the app's backend): the IM link's key exchange and frame format, the
 * server side of what com.owen.im.encrypt does on the client (see PROTOCOL-NOTES of the IM core):
 * key packet = [int32 7]"OIM-KEX"[int32 14]"ECDH-secp256r1"[int32 n][X.509 EC P-256 public key];
 * aesKey = SHA-256(ECDH secret); frame = aesKey[0..7] | int32 len(W) | W, with
 * W = [int32 16][IV][int32 32][HmacSHA256(ct)][int32 len(ct)][AES-256/CBC/PKCS5(varint32 + IMMessage)].
 */
package localserver;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ImCrypto {

    static final byte[] MAGIC = "OIM-KEX".getBytes(StandardCharsets.US_ASCII);
    static final byte[] EXCHANGE_BODY = "ECDH-secp256r1".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    private ImCrypto() {
    }

    static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    static byte[] keyPacket(byte[] publicKey) {
        ByteBuffer out = ByteBuffer.allocate(12 + MAGIC.length + EXCHANGE_BODY.length + publicKey.length);
        out.putInt(MAGIC.length).put(MAGIC).putInt(EXCHANGE_BODY.length).put(EXCHANGE_BODY);
        out.putInt(publicKey.length).put(publicKey);
        return out.array();
    }

    /** The peer's public key from a whole key packet; null when it is not one. */
    static byte[] peerKey(byte[] packet) {
        ByteBuffer in = ByteBuffer.wrap(packet);
        byte[] magic = block(in, 32);
        byte[] body = block(in, 64);
        if (!Arrays.equals(magic, MAGIC) || !Arrays.equals(body, EXCHANGE_BODY)) {
            return null;
        }
        return block(in, in.remaining());
    }

    /** Bytes a key packet needs in total, or -1 while its length fields have not all arrived. */
    static int keyPacketLength(ByteBuffer in) {
        int pos = 0;
        for (int i = 0; i < 3; i++) {
            if (in.remaining() < pos + 4) {
                return -1;
            }
            int length = in.getInt(in.position() + pos);
            if (length < 0 || length > 4096) {
                return Integer.MAX_VALUE;
            }
            pos += 4 + length;
        }
        return pos;
    }

    private static byte[] block(ByteBuffer in, int max) {
        if (in.remaining() < 4) {
            return null;
        }
        int length = in.getInt();
        if (length < 0 || length > max || in.remaining() < length) {
            return null;
        }
        byte[] out = new byte[length];
        in.get(out);
        return out;
    }

    static byte[] aesKey(KeyPair own, byte[] peerPublicKey) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublicKey)), true);
        return MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
    }

    /** One frame around plain bytes (no scramble). */
    static byte[] seal(byte[] key, byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] ct = cipher.doFinal(plain);
        byte[] hmac = hmac(key, ct);
        int wrapperLength = 12 + iv.length + hmac.length + ct.length;
        ByteBuffer out = ByteBuffer.allocate(12 + wrapperLength);
        out.put(key, 0, 8).putInt(wrapperLength);
        out.putInt(iv.length).put(iv).putInt(hmac.length).put(hmac).putInt(ct.length).put(ct);
        return out.array();
    }

    /** The plain bytes of a wrapper W; throws when the HMAC or the layout is wrong. */
    static byte[] open(byte[] key, byte[] wrapper) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(wrapper);
        byte[] iv = block(in, 16);
        byte[] mac = block(in, 64);
        byte[] ct = block(in, in.remaining());
        if (iv == null || iv.length != 16 || mac == null || ct == null
                || !MessageDigest.isEqual(hmac(key, ct), mac)) {
            throw new SecurityException("bad frame");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(ct);
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }
}

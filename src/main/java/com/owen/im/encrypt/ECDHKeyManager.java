/*
 * Carries out the key-agreement step of setting up an encrypted connection. generateKeyPair makes
 * the local pair, and computeSharedSecret combines its private key with the peer's encoded public
 * key. deriveAesKey then hashes the result into the single key that AesEncryptionManager uses for
 * both AES and HMAC.
 */
package com.owen.im.encrypt;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

/**
 * ECDH 密钥协商：P-256 (secp256r1) 密钥对，公钥以 X.509 编码交换，
 * 共享密钥经 SHA-256 得到 32 字节 AES 密钥。
 */
public class ECDHKeyManager {

    /**
     * KeyExchangeWrapper builds its exchange body from this name, so changing the curve changes
     * what a peer's frame must match.
     */
    public static final String CURVE = "secp256r1";

    /**
     * 生成本端密钥对，失败返回 null
     */
    public static KeyPair generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec(CURVE));
            return generator.generateKeyPair();
        } catch (Exception e) {
            // Callers must check for null; the exception is discarded.
            return null;
        }
    }

    /**
     * 用本端私钥与对端 X.509 编码的公钥计算共享密钥
     */
    public static byte[] computeSharedSecret(PrivateKey privateKey, byte[] peerPublicKey) throws Exception {
        // Throws InvalidKeySpecException when the bytes are not a valid X.509 public key.
        PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublicKey));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        return agreement.generateSecret();
    }

    /**
     * 由共享密钥导出 32 字节 AES 密钥
     */
    public static byte[] deriveAesKey(byte[] sharedSecret) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(sharedSecret);
    }
}

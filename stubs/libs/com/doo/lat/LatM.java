/*
 * Stand-in for com.doo.lat.LatM, the app's private native signer/decrypter (not served, native only).
 * Only the members the project calls. The local server (stubs/server) uses the same format:
 *
 *   key(scope)  = first 16 bytes of SHA-256(UTF-8("LatM:" + scope))
 *   ciphertext  = Base64 (standard alphabet, padded, no line breaks) of IV(16 random bytes) || AES-128/CBC/PKCS5Padding(UTF-8 text)
 *   signature   = lower-case hex of HMAC-SHA256(key(scope), UTF-8(path + "\n" + timestamp))
 *
 * Scopes: ep = "ep" (the app encrypts passwords and codes for the server); dis = "getSystemConfig"
 * (system config data); dos = the tenant code ("" when none); dq = "qr" (QR payloads); dsw = "sw"
 * (sensitive words). isv signs with the scope it is given. dis, dos, dq and dsw decrypt what the server
 * encrypted the same way and return "" for text that is not such a ciphertext.
 */
package com.doo.lat;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LatM {

    private static final LatM INSTANCE = new LatM();

    private final SecureRandom random = new SecureRandom();

    public static LatM getInstance() {
        return INSTANCE;
    }

    /** Encrypts text (a password or code) for the server. */
    public String ep(Context context, String text) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key("ep"), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a request path at a timestamp for a scope (a tenant code, or "getSystemConfig"). */
    public String isv(Context context, String scope, String path, long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(scope), "HmacSHA256"));
            byte[] sign = mac.doFinal((path + "\n" + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sign) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts the system config data. */
    public String dis(Context context, String data) {
        return decrypt("getSystemConfig", data);
    }

    /** Decrypts data for a tenant. */
    public String dos(Context context, String tenantCode, String data) {
        return decrypt(tenantCode == null ? "" : tenantCode, data);
    }

    /** Decrypts a QR code payload. */
    public String dq(Context context, String data) {
        return decrypt("qr", data);
    }

    /** Decrypts a sensitive word. */
    public String dsw(Context context, String data) {
        return decrypt("sw", data);
    }

    private static String decrypt(String scope, String data) {
        try {
            byte[] in = Base64.getDecoder().decode(data.trim());
            if (in.length < 32) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(scope), "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }

    private static byte[] key(String scope) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("LatM:" + scope).getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(digest, 16);
    }
}

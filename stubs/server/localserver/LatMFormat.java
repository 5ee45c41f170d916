/*
 * Local server (stand-in for the app's backend): the server side of the LatM format (the stand-in
 * in stubs/libs/com/doo/lat/LatM.java describes it): key(scope) = first 16 bytes of
 * SHA-256("LatM:" + scope); sealed text = Base64(IV(16) || AES-128/CBC/PKCS5Padding(UTF-8 text)).
 * String data is sealed with the tenant code (the system config with "getSystemConfig"); passwords
 * and codes arrive sealed with "ep".
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LatMFormat {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LatMFormat() {
    }

    public static String seal(String scope, String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(scope), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sealConfig(String text) {
        return seal("getSystemConfig", text);
    }

    /** Text the app sealed with scope "ep" (LatM.ep); null when it is not such a ciphertext. */
    public static String openPassword(String sealed) {
        return open("ep", sealed);
    }

    public static String open(String scope, String sealed) {
        try {
            byte[] in = Base64.getDecoder().decode(sealed.trim());
            if (in.length < 32) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(scope), "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** LatM.isv: lower-case hex of HmacSHA256(key(scope), path + "\n" + timestamp). */
    public static String sign(String scope, String path, String timestamp) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(scope), "HmacSHA256"));
            return SystemApi.hex(mac.doFinal((path + "\n" + timestamp).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] key(String scope) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("LatM:" + scope).getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(digest, 16);
    }
}

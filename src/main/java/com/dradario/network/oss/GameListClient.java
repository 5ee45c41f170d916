/*
 * Downloads the encrypted game list for an appId over HTTPS and returns it as a JSON string.
 * fetchGameList builds the URL and runs a blocking GET on the shared httpClient. It passes the
 * non-empty body to decryptGameList, which checks the header and decrypts with AES-GCM under a key
 * derived from the appId. fetchGameListAsync runs the same path on the shared daemon executor and
 * reports the result through Callback.
 */
package com.dradario.network.oss;

import android.text.TextUtils;

import com.dradario.network.util.Utils;
import com.drasano.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 拉取并解密 OSS gamelist.dat。url 由 {@code appId} 拼出。
 * <p>
 * 响应体 = MAGIC({@code GLST}) + Version(1) + IV(12) + AES-GCM(ciphertext || tag)，
 * AAD = MAGIC + Version。密钥 {@code SHA-256("gamelist:v1:" + appId)}。
 */
public final class GameListClient {

    private static final String TAG = "NetWork->GameListClient";

    /**
     * The four header sizes give a minimum file length of 4 + 1 + 12 + 16 = 33 bytes. A file of
     * exactly 33 bytes decrypts to an empty string.
     */
    private static final int MAGIC_SIZE = 4;
    private static final int VERSION_SIZE = 1;
    private static final int IV_SIZE = 12;
    private static final int GCM_TAG_SIZE = 16;
    private static final String DECRYPTED_LOG = "[gamelist] 解密成功，JSON 长度=";

    /**
     * One client serves all fetches. Connect, read and write each get their own 15 s limit, so a
     * single request can take longer than 15 s in total.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .writeTimeout(15000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Reuses an idle thread when one exists and starts a new one otherwise. Daemon threads do not
     * keep the process alive once the other threads end.
     */
    public static final ExecutorService executor =
            Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "GameListClient");
                t.setDaemon(true);
                return t;
            });

    /**
     * 由 {@code appId} 推导 gamelist.dat 完整 URL。
     */
    public static String buildGameListUrl(String appId) {
        return Utils.redirectFixedHost("https://gamelist-oss.example/" + appId + "/gamelist.dat");
    }

    // 异步请求回调：成功/失败
    public interface Callback {
        /**
         * For each request it accepts, fetchGameListAsync calls one of these methods. It calls
         * them on an executor thread after a fetch, or synchronously on the caller's thread when
         * appId is empty.
         */
        void onSuccess(String json);

        void onFailure(Exception e);
    }

    /** 构造请求，下载并解密，返回 JSON。url 由 appId 拼出。 */
    public static String fetchGameList(String appId)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String url = buildGameListUrl(appId);
        Logger.logInfoWithTag(TAG, "[gamelist] 开始拉取: " + url);

        Request request = new Request.Builder().url(url).get().build();
        // Blocks the calling thread. Try-with-resources closes the response on every exit,
        // including the IOExceptions thrown below.
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                String msg = "[gamelist] HTTP 请求失败: " + response.code() + " " + url;
                Logger.logErrorWithTag(TAG, msg);
                throw new IOException(msg);
            }
            ResponseBody body = response.body();
            if (body == null) {
                String msg = "[gamelist] 响应 body 为 null";
                Logger.logErrorWithTag(TAG, msg);
                throw new IOException(msg);
            }

            // The whole body is read into memory here. The 33-byte minimum is enforced later by
            // decryptGameList, which throws IllegalArgumentException rather than IOException.
            byte[] raw = body.bytes();
            if (raw == null || raw.length == 0) {
                String msg = "[gamelist] 响应内容为空（0 字节）";
                Logger.logErrorWithTag(TAG, msg);
                throw new IOException(msg);
            }

            Logger.logInfoWithTag(TAG, "[gamelist] 下载完成，大小=" + raw.length + " bytes");

            return decryptGameList(raw, appId);
        }
    }

    public static String decryptGameList(byte[] data, String appId)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Rejects null input and anything shorter than the header plus the tag. The first four
        // bytes appear as characters only when they exist: a 10-byte file logs len=10 and those
        // characters, while a 2-byte file logs len=2 (too short).
        if (data == null || data.length < MAGIC_SIZE + VERSION_SIZE + IV_SIZE + GCM_TAG_SIZE) {
            String detail = (data == null) ? "null"
                    : "len=" + data.length + (data.length >= MAGIC_SIZE
                    ? " magic=" + (char) data[0] + (char) data[1] + (char) data[2] + (char) data[3]
                    : " (too short)");
            Logger.logWarnWithTag(TAG, "[gamelist] bad gamelist.dat: " + detail);
            throw new IllegalArgumentException("bad gamelist.dat: " + detail);
        }

        // 文件头魔数 "GLST"
        boolean magicOk = data[0] == 'G'
                && data[1] == 'L'
                && data[2] == 'S'
                && data[3] == 'T';
        if (!magicOk) {
            String detail = "len=" + data.length
                    + " magic=" + (char) data[0] + (char) data[1] + (char) data[2] + (char) data[3];
            Logger.logWarnWithTag(TAG, "[gamelist] bad gamelist.dat: " + detail);
            throw new IllegalArgumentException("bad gamelist.dat: " + detail);
        }

        // SHA-256 yields 32 bytes, so the cipher runs as AES-256, and the same appId always gives
        // the same key.
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        byte[] key = sha256.digest(("gamelist:v1:" + appId).getBytes(StandardCharsets.UTF_8));

        // Indexes 0-4 are the AAD, 5-16 the IV, and the rest is ciphertext plus the 16-byte tag,
        // so a 100-byte file gives a 67-byte plaintext. The version byte is not compared here, but
        // because it is in the AAD, altering it fails authentication.
        byte[] aad = Arrays.copyOfRange(data, 0, MAGIC_SIZE + VERSION_SIZE);
        byte[] iv = Arrays.copyOfRange(data, MAGIC_SIZE + VERSION_SIZE, MAGIC_SIZE + VERSION_SIZE + IV_SIZE);
        byte[] ciphertextAndTag = Arrays.copyOfRange(data, MAGIC_SIZE + VERSION_SIZE + IV_SIZE, data.length);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The 128-bit tag length matches GCM_TAG_SIZE. A wrong appId or altered data makes doFinal
        // throw AEADBadTagException, which is a BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, iv));
        cipher.updateAAD(aad);
        String json = new String(cipher.doFinal(ciphertextAndTag), StandardCharsets.UTF_8);
        Logger.logDebugWithTag(TAG, DECRYPTED_LOG + json.length());
        return json;
    }

    /** 异步拉取，回调在后台线程触发。appId 为空直接走失败回调，不发起请求。 */
    public static void fetchGameListAsync(String appId, Callback callback) {
        // With a null callback the call returns at once and no fetch is made.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            callback.onFailure(new IllegalArgumentException("appId 为空，无法拉取 gamelist.dat"));
            return;
        }
        // Any exception from the fetch or the decrypt is logged and passed to onFailure. An
        // exception thrown by onSuccess is caught here too, so onFailure then runs after
        // onSuccess.
        executor.execute(() -> {
            try {
                String json = fetchGameList(appId);
                callback.onSuccess(json);
            } catch (Exception e) {
                Logger.logWarnWithTag(TAG, "[gamelist] 拉取/解密失败: " + e);
                callback.onFailure(e);
            }
        });
    }
}

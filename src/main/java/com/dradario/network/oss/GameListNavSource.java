/*
 * Turns the encrypted game list into an IM server list, or into a recorded failure. resolveNavSync
 * starts GameListClient's async fetch and blocks on a latch for up to 20 s. It then parses the
 * JSON, validates it and converts it through OssNavEncClient. Each failing step logs, appends a
 * RaceFailure through addOssFailure and returns null. probeGameList runs the fetch on the caller's
 * thread and lets exceptions propagate.
 */
package com.dradario.network.oss;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.RaceOssResultEntity;
import com.dradario.network.race.base.RaceFailure;
import com.drasano.Logger;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 接入侧从 OSS {@code gamelist.dat} 取导航 JSON。
 * 解密、校验走 {@link GameListClient} / {@link OssNavEncClient}。
 */
public final class GameListNavSource {

    private static final String TAG = "NetWork->GameListNavSource";
    /**
     * When this wait runs out, the fetch keeps running on the executor and its later result is
     * dropped.
     */
    private static final long FETCH_TIMEOUT_MS = 20_000L;

    /**
     * 同步拉取并解密 {@code gamelist.dat}，校验后转换为 IM 服务器列表；失败返回 null 并记入 {@code ossFailures}。
     */
    public static IMServerListEntity resolveNavSync(String appId, String region, ConnectErrorEntity ossFailures) {
        if (TextUtils.isEmpty(appId)) {
            addOssFailure(ossFailures, "appId 为空，跳过 gamelist.dat");
            return null;
        }
        Logger.logDebugWithTag(TAG, "[gamelist nav] 开始同步拉取, appId=" + appId);
        // The latch and the two references carry the callback's result from the executor thread
        // back to this waiting thread with safe visibility.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<String> jsonRef = new AtomicReference<>();
        AtomicReference<Exception> errRef = new AtomicReference<>();

        GameListClient.fetchGameListAsync(appId, new GameListClient.Callback() {
            @Override
            public void onSuccess(String json) {
                jsonRef.set(json);
                latch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                errRef.set(e);
                latch.countDown();
            }
        });

        try {
            // await returns false only when the timeout passes; true means one of the callbacks
            // counted down.
            if (!latch.await(FETCH_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                String msg = "[gamelist nav] 等待超时 (" + FETCH_TIMEOUT_MS + " ms)";
                Logger.logErrorWithTag(TAG, msg);
                addOssFailure(ossFailures, msg);
                return null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up can still see it.
            Thread.currentThread().interrupt();
            String msg = "[gamelist nav] 等待被中断: " + e;
            Logger.logErrorWithTag(TAG, msg);
            addOssFailure(ossFailures, msg);
            return null;
        }

        // The error is checked first. Only onFailure sets errRef, so a non-null value means the
        // fetch or the decrypt failed.
        Exception failure = errRef.get();
        if (failure != null) {
            String msg = "[gamelist nav] 拉取或解密失败: " + failure;
            Logger.logErrorWithTag(TAG, msg);
            addOssFailure(ossFailures, msg);
            return null;
        }

        String json = jsonRef.get();
        // A minimum-size 33-byte file decrypts to an empty string, which is rejected here.
        if (TextUtils.isEmpty(json)) {
            String msg = "[gamelist nav] 解密结果为空 JSON";
            Logger.logErrorWithTag(TAG, msg);
            addOssFailure(ossFailures, msg);
            return null;
        }

        RaceOssResultEntity navJson;
        try {
            // Any parse exception is caught here. A JSON literal null yields a null entity, which
            // validateNav then rejects.
            navJson = GsonUtils.fromJson(json, RaceOssResultEntity.class);
        } catch (Exception e) {
            String msg = "[gamelist nav] JSON 解析失败: " + e;
            Logger.logErrorWithTag(TAG, msg);
            addOssFailure(ossFailures, msg);
            return null;
        }

        if (!OssNavEncClient.validateNav(navJson, appId)) {
            String msg = "[gamelist nav] 导航配置无效或 appKey 不一致";
            Logger.logErrorWithTag(TAG, msg);
            addOssFailure(ossFailures, msg);
            return null;
        }

        IMServerListEntity nav = OssNavEncClient.buildNavEntity(appId, navJson, region);
        // This check is still needed after validation. validateNav counts raw list entries, but
        // buildNavEntity skips null, blank and unparseable addresses, so the list can come out
        // empty.
        if (nav == null || nav.getImServers() == null || nav.getImServers().isEmpty()) {
            String msg = "[gamelist nav] 转换后 IM 节点列表为空";
            Logger.logErrorWithTag(TAG, msg);
            addOssFailure(ossFailures, msg);
            return null;
        }
        Logger.logDebugWithTag(TAG, "[gamelist nav] 成功，IM服务器数=" + nav.getImServers().size());
        return nav;
    }

    /**
     * 阻塞拉取并返回解密后的 gamelist 原始 JSON。
     * <p>
     * appId 由 {@link GameListClient#buildGameListUrl} 拼出 url、并作为解密的密钥材料。
     * 任何拉取或 AES-GCM 解密失败，均直接向上抛出异常。
     *
     * @param appId 企业标识
     * @return 解密后的原始 JSON 串
     */
    public static String probeGameList(String appId)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String json = GameListClient.fetchGameList(appId);
        // Applies the same empty-result rule as resolveNavSync, but reports it by throwing.
        if (TextUtils.isEmpty(json)) {
            throw new IOException("[gamelist probe] 解密结果为空 JSON");
        }
        return json;
    }

    public static void addOssFailure(ConnectErrorEntity err, String msg) {
        // A null collector drops the entry, leaving only the caller's log. Each entry wraps the
        // message in a RuntimeException labelled with this class's TAG.
        if (err != null) {
            err.getOssFailure().add(new RaceFailure(TAG, new RuntimeException(msg)));
        }
    }
}

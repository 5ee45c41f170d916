package com.fenrovio.base.audio;

import android.content.Context;
import android.text.TextUtils;

import com.fenrovio.jimsdk.utils.ZimFileLocalCacheHelper;

import java.io.File;
import java.io.IOException;

/**
 * Fetches voice files through the local file cache.
 */
public final class VoiceDownloadHelper {
    /**
     * Asynchronously fetch the voice file at the given url through the local cache
     * and hand the resulting File to the callback.
     */
    public static void downloadVoice(Context context, String url, Callback callback) {
        // With no callback there is no one to report to, so nothing is fetched.
        if (callback == null) {
            return;
        }
        // Bad arguments are reported through onError right away, on the caller's thread.
        if (context == null || TextUtils.isEmpty(url)) {
            callback.onError(new IOException("VoiceDownloadHelper invalid args"));
            return;
        }
        // 使用现有的 ZimFileLocalCacheHelper 来完成真正下载 + 缓存逻辑
        ZimFileLocalCacheHelper.getFileAsync(context, url, "voice", ".mp3", new ZimFileLocalCacheHelper.Callback() {
            @Override
            public void onSuccess(File file) {
                // The cached file and any error are passed through unchanged.
                callback.onDownloaded(file);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public interface Callback {
        void onDownloaded(File file);
        void onError(Exception e);
    }
}

/*
 * Downloads a remote URL into a file under the app cache directory and returns the cached file on
 * later calls. getFileAsync runs getFile on a shared cached thread pool and posts the result or
 * error back to the main thread. getFile names the file with cacheFile, returns it if it exists
 * and is non-empty, and otherwise takes a per-URL lock from loadingTasks, downloads into a unique
 * temp file through downloadTo, and renames it into place. downloadTo sends either a multipart
 * POST or a plain GET, depending on ZimFileDownloadAuthHelper, and rejects responses that look
 * like JSON.
 */
package com.fenrovio.jimsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 将 zim-file 等远程 URL 下载并缓存为应用内文件。
 */
public final class ZimFileLocalCacheHelper {

    public interface Callback {
        void onSuccess(File file);

        void onError(Exception e);
    }

    /**
     * Shared by every call; the cached pool lets several downloads run at once.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each URL to the lock object that concurrent getFile calls for that URL synchronize on;
     * entries are removed once a download attempt finishes.
     */
    public static final ConcurrentHashMap<String, Object> loadingTasks = new ConcurrentHashMap<>();

    public static void getFileAsync(Context context, String imageUrl, String cacheFolderName,
                                    String defaultExtension, Callback callback) {
        // A null callback makes the call a silent no-op.
        if (callback == null) {
            return;
        }
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            // Invalid arguments are reported synchronously on the caller's thread, not posted
            // through mainHandler.
            callback.onError(new IOException("ZimFileLocalCacheHelper invalid args"));
            return;
        }
        // The application context is captured so the background task does not hold on to a
        // shorter-lived context.
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            try {
                File file = getFile(appContext, imageUrl, cacheFolderName, defaultExtension);
                mainHandler.post(() -> callback.onSuccess(file));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    public static File getFile(Context context, String imageUrl, String cacheFolderName,
                               String defaultExtension) throws IOException {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            throw new IOException("ZimFileLocalCacheHelper invalid args");
        }
        File cachedFile = cacheFile(context.getApplicationContext(), imageUrl, cacheFolderName, defaultExtension);
        // Fast path without locking; a zero-length file counts as missing and is downloaded again.
        if (cachedFile.exists() && cachedFile.length() > 0) {
            return cachedFile;
        }

        // 同一 URL 的并发下载共用一把锁
        Object lock = loadingTasks.computeIfAbsent(imageUrl, k -> new Object());
        synchronized (lock) {
            try {
                // Checked again under the lock because another thread may have finished the same
                // URL while this one waited.
                if (cachedFile.exists() && cachedFile.length() > 0) {
                    return cachedFile;
                }
                // A random suffix gives each attempt its own temp file, so a partial write never
                // sits at the final name.
                File tempFile = new File(cachedFile.getParentFile(),
                                cachedFile.getName() + ".tmp." + UUID.randomUUID());
                try {
                    downloadTo(imageUrl, tempFile);
                } catch (IOException | RuntimeException e) {
                    tempFile.delete();
                    throw e;
                }
                if (!tempFile.exists() || tempFile.length() <= 0) {
                    tempFile.delete();
                    throw new IOException("download empty: " + imageUrl);
                }
                // If the rename fails, the temp file is returned instead; it is not at the cache
                // name, so the next call downloads again.
                if (tempFile.renameTo(cachedFile)) {
                    return cachedFile;
                }
                return tempFile;
            } finally {
                // The two-argument remove only drops the entry if it still maps to this lock,
                // leaving any newer lock for the URL alone.
                loadingTasks.remove(imageUrl, lock);
            }
        }
    }

    public static void downloadTo(String imageUrl, File dest) throws IOException {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            boolean postRequired = ZimFileDownloadAuthHelper.isDownloadUrl(imageUrl);
            String requestUrl;
            if (postRequired) {
                requestUrl = ZimFileDownloadAuthHelper.trimToDownloadPath(imageUrl);
            } else {
                requestUrl = imageUrl;
            }
            // Proxy.NO_PROXY makes the connection bypass any system proxy.
            conn = (HttpURLConnection) new URL(requestUrl).openConnection(Proxy.NO_PROXY);
            conn.setConnectTimeout(20_000);
            conn.setReadTimeout(120_000);
            conn.setDoInput(true);
            if (postRequired) {
                String path = ZimFileDownloadAuthHelper.extractPathFromUrl(imageUrl);
                if (TextUtils.isEmpty(path)) {
                    throw new IOException("zim-file download missing uri: " + imageUrl);
                }
                // For POST, doOutput is enabled, caching is turned off, and headers are taken from
                // buildDownloadHeaders before the body is sent.
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                for (Map.Entry<String, String> entry : ZimFileDownloadAuthHelper.buildDownloadHeaders(imageUrl).entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
                String boundary = UUID.randomUUID().toString();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                byte[] body = buildMultipartBody(boundary, path);
                // The body is built first so its exact length can be declared; the connection then
                // streams without buffering.
                conn.setFixedLengthStreamingMode(body.length);
                os = conn.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
                // Nulling os after closing it keeps the finally block from closing it a second
                // time.
                os = null;
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download http " + code + " for " + requestUrl);
            }
            String contentType = conn.getContentType();
            // Any Content-Type containing "json" is treated as an error response rather than file
            // data.
            if (contentType != null && contentType.contains("json")) {
                throw new IOException("download returned json for " + requestUrl);
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[32 * 1024];
            int read;
            boolean validated = false;
            while ((read = is.read(buffer)) != -1) {
                if (!validated && read > 0) {
                    validated = true;
                    // Only the first non-empty chunk is checked; a body whose first byte is '{' is
                    // rejected even when the Content-Type did not say JSON.
                    if (buffer[0] == '{') {
                        throw new IOException("download returned json error body");
                    }
                }
                fos.write(buffer, 0, read);
            }
            fos.flush();
        } finally {
            closeQuietly(os);
            closeQuietly(is);
            closeQuietly(fos);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * For boundary B and path /x the result is: --B CRLF, Content-Disposition: form-data;
     * name="uri" CRLF, CRLF, /x CRLF, --B-- CRLF, encoded as UTF-8.
     */
    public static byte[] buildMultipartBody(String boundary, String path) {
        String crlf = "\r\n";
        String field = "--" + boundary + crlf
                + "Content-Disposition: form-data; name=\"uri\"" + crlf
                + crlf
                + path + crlf
                + "--" + boundary + "--" + crlf;
        return field.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Used in finally blocks so a failing close cannot replace the exception that is already
     * propagating.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The name is "f_" plus the hex of the URL's hashCode plus the extension; a hashCode of -1
     * gives f_ffffffff.png for a .png URL. Different URLs with equal hashCodes and extensions
     * share a file.
     */
    public static File cacheFile(Context context, String imageUrl, String cacheFolderName,
                                  String defaultExtension) {
        File dir = new File(context.getCacheDir(), cacheFolderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String ext = getFileExtension(imageUrl, defaultExtension);
        return new File(dir, "f_" + Integer.toHexString(imageUrl.hashCode()) + ext);
    }

    public static String getFileExtension(String url, String defaultExtension) {
        String extension = defaultExtension;
        if (TextUtils.isEmpty(extension)) {
            extension = ".bin";
        }
        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }
        try {
            String pathOnly = Uri.parse(url).getPath();
            if (!TextUtils.isEmpty(pathOnly)) {
                int index = pathOnly.lastIndexOf('.');
                if (index >= 0 && index > pathOnly.lastIndexOf('/') && index < pathOnly.length() - 1) {
                    String fromPath = pathOnly.substring(index);
                    if (fromPath.length() <= 8) {
                        return fromPath;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return extension;
    }
}

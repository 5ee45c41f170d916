/*
 * Receives upload events, each keyed by the model's tag; onProgress gets the total size first,
 * then the bytes sent so far.
 */
package com.fenrovio.base.oss.core.internal;

import com.fenrovio.base.oss.core.UploadResult;

public interface UploadCallback {
    void onStart(String tag);
    void onSuccess(String tag, UploadResult result);
    void onError(String tag,Exception e);
    void onProgress(String tag,long totalSize, long uploadSize);
}

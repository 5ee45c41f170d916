/*
 * Callbacks for one upload, identified by its tag string: start, progress in bytes, success with a
 * result, and failure.
 */
package com.fenrovio.base.oss;

import com.fenrovio.base.oss.core.UploadResult;

public interface UploadListener {

    void onFailure(String identification, Exception exception);

    void onSuccess(String identification, UploadResult result);

    void onProgress(String identification, long bytesWritten, long totalSize);

    void onStart(String identification);
}

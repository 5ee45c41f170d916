/*
 * Single-method contract: start an upload and send its events to the given callback.
 */
package com.fenrovio.base.oss.core;

import com.fenrovio.base.oss.core.internal.UploadCallback;

public interface Uploader {
    void upload(UploadCallback callback);
}

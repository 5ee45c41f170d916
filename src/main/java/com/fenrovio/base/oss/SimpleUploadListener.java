/*
 * No-op upload listener, where every callback is empty, so a subclass overrides only the events it
 * cares about.
 */
package com.fenrovio.base.oss;

import com.fenrovio.base.oss.core.UploadResult;

public class SimpleUploadListener implements UploadListener{
    @Override
    public void onFailure(String identification, Exception exception) {

    }

    @Override
    public void onSuccess(String identification, UploadResult result) {

    }

    @Override
    public void onProgress(String identification, long bytesWritten, long totalSize) {

    }

    @Override
    public void onStart(String identification) {

    }
}

/*
 * The contract for the image library that ImageLoader drives: one loadImage call per request with
 * its LoaderOptions, pause and stop calls tied to a Context, and release to drop shared state.
 */
package com.fenrovio.jimsdk.imageloader;

import android.content.Context;

/**
 * The image library behind ImageLoader (GlideLoader).
 */
public interface ILoaderStrategy {
    void loadImage(LoaderOptions options);

    void pauseAllRequests(Context context);

    void pauseRequests(Context context);

    void stop(Context context);

    void release();
}

/*
 * Reads a video file's duration with Android's MediaMetadataRetriever and releases the retriever
 * whether or not the read succeeds.
 */
package com.fenrovio.jimsdk.jetim.utils;

import android.media.MediaMetadataRetriever;

public class MediaUtils {

    /**
     * The video's length in milliseconds, 0 when it cannot be read.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing key yields null; a non-numeric value throws NumberFormatException, a
            // RuntimeException caught below. Both give 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Errors from release are swallowed so they cannot replace the value being
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}

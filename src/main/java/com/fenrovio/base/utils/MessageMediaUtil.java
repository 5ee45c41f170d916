package com.fenrovio.base.utils;

/**
 * Size limit of pictures and videos sent as media, in megabytes from the role settings (200 when
 * unset or not a number).
 */
public class MessageMediaUtil {

    public static boolean isFileSizeExceeded(long sizeBytes) {
        long maxMb = 200;
        try {
            long configured = Long.parseLong(SpManager.getInstance().getMaxUpImageVideoFileSize());
            if (configured > 0) {
                maxMb = configured;
            }
        } catch (Exception ignored) {
        }
        return sizeBytes > maxMb * 1024L * 1024L;
    }
}

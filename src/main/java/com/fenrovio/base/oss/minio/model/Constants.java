/*
 * Maps an upload type code to the storage path prefix for the object.
 */
package com.fenrovio.base.oss.minio.model;

import android.text.format.DateFormat;

public class Constants {
    /**
     * Types 1, 2, 3 and 10 get fixed folders, and 11 gets no prefix. All other codes get a dated
     * folder whose subfolder is picked by the switch. Any unlisted code, including 4 and 9, falls
     * back to image/.
     */
    public static String getPathForType(int type) {
        if (type == 1) {
            return "/zim/avatar/";
        } else if (type == 2) {
            return "/zim/avatar_group/";
        } else if (type == 3) {
            return "/zim/background/";
        } else if (type == 10) {
            return "/zim/universal/";
        }else if (type == 11) {
            return "";
        }
        String basePath = "/zim/{date}/";
        switch (type) {
            case 5:
                basePath += "shortvideo/";
                break;
            case 6:
                basePath += "voice/mp3/";
                break;
            case 7:
                basePath += "file/";
                break;
            case 8:
                basePath += "stickers/";
                break;
            default:
                basePath += "image/";
                break;
        }
        return replaceDatePlaceholder(basePath);
    }

    /**
     * Puts the output of DateFormat.format for the current time in place of {date}. A path without
     * the placeholder comes back unchanged.
     */
    public static String replaceDatePlaceholder(String basePath) {
        return basePath.replace("{date}", DateFormat.format("", System.currentTimeMillis()).toString());
    }

}

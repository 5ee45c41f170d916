/*
 * Builds the object-key directory for an upload. A numeric upload type picks a fixed folder, chat
 * media folders get today's date filled in for their date placeholder, and getUploadPath prepends
 * an "attachment" prefix when the OSS config type is "2".
 */
package com.fenrovio.base.oss;

import android.text.format.DateFormat;

public class OssPathFactory {

    /**
     * 替换日期占位符为当前日期
     * @param path 包含 {date} 占位符的路径
     * @return 替换后的路径
     */
    public static String resolveDatePlaceholder(String path) {
        // Uses the device clock and local time zone at call time, so chat/{date}/image/ becomes
        // chat/ followed by eight digits (year, month, day) and then /image/.
        return path.replace("{date}", DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString());
    }

    /**
     * 根据上传类型获取目录路径（含日期占位符解析）
     */
    public static String getDirectoryForType(int type) {
        switch (type) {
            case 1:
                return "avatar/";
            case 2:
                return "avatar_group/";
            case 3:
                return "background/";
            case 4:
                return resolveDatePlaceholder("chat/{date}/image/");
            case 7:
                return resolveDatePlaceholder("chat/{date}/file/");
            case 6:
                return resolveDatePlaceholder("chat/{date}/voice/mp3/");
            case 5:
                return resolveDatePlaceholder("chat/{date}/shortvideo/");
            case 8:
                return resolveDatePlaceholder("chat/{date}/stickers/");
            case 10:
                return "universal/";
            case 11:
                return "tag/";
            // Any unlisted type, such as 0 or 9, falls back to the dated chat image folder, so no
            // type yields an empty directory.
            default:
                return resolveDatePlaceholder("chat/{date}/image/");
        }
    }

    /**
     * 在路径前面拼接前缀
     * @param ossConfigType OSS配置类型，为 "2" 时加 attachment 前缀
     * @param type 上传类型
     * @return 上传路径
     */
    public static String getUploadPath(String ossConfigType, @OssUploadType.Type int type) {
        String basePath = "";
        // Null or any config type other than "2" leaves no prefix; no slash is inserted, so "2"
        // with type 1 yields attachmentavatar/.
        if ("2".equals(ossConfigType)) {
            basePath = "attachment";
        }
        return basePath + getDirectoryForType(type);
    }
}
